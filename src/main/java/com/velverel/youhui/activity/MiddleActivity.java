/*
 * Reads deep-link properties from the launching intent, logs them, reports their channel as an
 * analytics event under the key "code" and stores a non-empty channel in preferences. It finishes
 * right away, whether or not properties were present, so it shows no screen of its own.
 */
package com.velverel.youhui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.microquation.linkedme.android.util.LinkProperties;
import com.velverel.youhui.prefs.AppPrefs;

import java.util.HashMap;

/**
 * LinkedME 中间页
 */
public class MiddleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            Intent intent = getIntent();
            final LinkProperties lmLinkProperties = intent.getParcelableExtra("lmLinkProperties");
            if (lmLinkProperties != null) {
                Log.e("LinkedME-Demo", "Channel " + lmLinkProperties.getChannel());
                Log.e("LinkedME-Demo", "control params " + lmLinkProperties.getControlParams());
                Log.e("LinkedME-Demo", "link(深度链接) " + lmLinkProperties.getLMLink());
                Log.e("LinkedME-Demo", "是否为新安装 " + lmLinkProperties.isLMNewUser());

                HashMap<String, String> map = new HashMap<>();
                map.put("code", lmLinkProperties.getChannel());
                // The event is sent even when the channel is null or empty; only saving it checks
                // that it is non-empty.
                MobclickAgent.onEvent(this, "1", map);

                if (!TextUtils.isEmpty(lmLinkProperties.getChannel())) {
                    AppPrefs.setLinkedMeCode(lmLinkProperties.getChannel());
                }
            }
        }
        finish();
    }
}
