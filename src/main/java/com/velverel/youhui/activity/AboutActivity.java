/*
 * Shows the about screen with a toolbar title and a fixed version string in version_tv. It also
 * logs the stored LinkedME code at error level.
 */
package com.velverel.youhui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.velverel.youhui.R;
import com.velverel.youhui.prefs.AppPrefs;
import com.velverel.youhui.util.Logger;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        onCreateToolbar(getString(R.string.aboutUs));
        TextView tv = (TextView) findViewById(R.id.version_tv);
        tv.setText("1.1.1");
        Logger.error("SharedPreferenceData.getLinkedMeCode() == " + AppPrefs.getLinkedMeCode());
    }
}
