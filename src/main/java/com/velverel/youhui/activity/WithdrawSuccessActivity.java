/*
 * After a withdrawal succeeds, offers three ways on: the record list, the profit screen, or the
 * main screen. Each one launches its screen and finishes this one, so going back never returns
 * here; going home also sets the go-home flag first.
 */
package com.velverel.youhui.activity;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velverel.youhui.R;
import com.velverel.youhui.prefs.FeatureFlags;

public class WithdrawSuccessActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_success);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        onCreateToolbar(getString(R.string.withdrawSuccess), getString(R.string.withdrawRecord));
    }

    @OnClick(R.id.right_tv)
    public void withdrawRecord() {
        launchActivity(WithdrawRecordActivity.class);
        finish();
    }

    @OnClick(R.id.profit_tv)
    public void lookProfit() {
        launchActivity(GeneralizeProfitActivity.class);
        finish();
    }

    @OnClick(R.id.go_home_tv)
    public void goHome() {
        // Set before MainActivity starts, so the flag is already true when it opens.
        FeatureFlags.setGoHome(true);
        launchActivity(MainActivity.class);
        finish();
    }
}
