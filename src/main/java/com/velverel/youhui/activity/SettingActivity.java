/*
 * Runs the settings screen. On creation it binds the views and shows the cache size, the
 * clipboard-switch preference and the signed-in user's mobile and bank details. It hides the
 * account row and the exit row when no token is stored. Most click handlers check the token first
 * and send a signed-out user to LoginForWxActivity instead of the requested screen. A local
 * broadcast receiver, registered in init and removed in onDestroy, closes the screen on a
 * "modify_pw" action, and the exit dialog sends a "user_exit" broadcast and clears the stored
 * session.
 */
package com.velverel.youhui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velverel.youhui.AppApplication;
import com.velverel.youhui.R;
import com.velverel.youhui.prefs.AppPrefs;
import com.velverel.youhui.prefs.PrefKeys;
import com.velverel.youhui.util.FileCleaner;
import com.velverel.youhui.util.PrefsUtil;
import com.velverel.youhui.model.UserInfo;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.user_login_ll)
    LinearLayout user_login_ll;
    @BindView(R.id.set_mobile_tv)
    TextView set_mobile_tv;
    @BindView(R.id.mobile_iv)
    ImageView mobile_iv;
    @BindView(R.id.set_bank_tv)
    TextView set_bank_tv;
    @BindView(R.id.set_clip_switch_sw)
    Switch set_clip_switch_sw;
    @BindView(R.id.setting_cache_tv)
    TextView setting_cache_tv;
    @BindView(R.id.setting_exit_tv)
    TextView setting_exit_tv;
    /**
     * Obtained in init; used to register the receiver, to send the exit broadcast and to
     * unregister in onDestroy.
     */
    private LocalBroadcastManager localBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        onCreateToolbar(getString(R.string.setting));
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("modify_pw"); //可添加多个
        // receiver is already non-null here because field initializers run when the activity is
        // constructed, before onCreate.
        localBroadcastManager.registerReceiver(receiver,intentFilter);
        setting_cache_tv.setText(calculateCacheSize());
        set_clip_switch_sw.setChecked(AppPrefs.isShowClip());
        // Both rows depend only on whether a token is stored: with an empty or absent token, the
        // exit row and the account row are hidden.
        setting_exit_tv.setVisibility(TextUtils.isEmpty(getToken()) ? View.GONE : View.VISIBLE);
        user_login_ll.setVisibility(TextUtils.isEmpty(getToken()) ? View.GONE : View.VISIBLE);
        showAccountInfo(AppPrefs.getUserInfo());
    }
    /**
     * Closes this screen when another component broadcasts "modify_pw" through the same local
     * broadcast manager; only actions added to the filter in init are delivered.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        if ("modify_pw".equals(intent.getAction())) {
               finish();
            }
        }
    };
    /**
     * 显示个人信息
     */
    private void showAccountInfo(UserInfo userInfo) {
        // Details are shown only when both user info and a token exist; stored user info without a
        // token falls to the placeholder branch.
        if ((userInfo != null && !TextUtils.isEmpty(getToken()))) {
            // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
            // between the two states.
            mobile_iv.setVisibility(View.INVISIBLE);
            set_mobile_tv.setText(userInfo.getMobile());
            set_bank_tv.setText(userInfo.getBank_name() + " " + userInfo.getBank_account());
        } else {
            set_mobile_tv.setText("");
            set_bank_tv.setText("未绑定");
            mobile_iv.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 切换开关状态
     */
    @OnClick(R.id.set_clip_switch_rl)
    public void clipSwitch() {
        // Clicking the row flips the switch's current state. A click on the switch itself has
        // already toggled it, so saveClipSwitch saves the state as it is.
        setClipSwitch(!set_clip_switch_sw.isChecked());
    }

    /**
     * 保存开关当前状态
     */
    @OnClick(R.id.set_clip_switch_sw)
    public void saveClipSwitch() {
        setClipSwitch(set_clip_switch_sw.isChecked());
    }

    /**
     * 修改密码
     */
    @OnClick(R.id.set_modify_pw_ll)
    public void modifyPw() {
       if (TextUtils.isEmpty(getToken())){
           launchActivity(LoginForWxActivity.class);
       }else {
           launchActivity(ModifyPasswordActivity.class);
       }
    }

    /**
     * 个人资料
     */
    @OnClick(R.id.user_login_ll)
    public void userInfo() {
        if (TextUtils.isEmpty(getToken()))
            launchActivity(LoginForWxActivity.class);
        else
            launchActivity(UserInfoActivity.class);
    }

    /**
     * 绑定手机
     */
    @OnClick(R.id.withdraw_account_rl)
    public void bindMobile() {
        // Bound to the withdraw_account_rl row. When the user is signed in and a mobile number is
        // already stored, the click does nothing.
        if (TextUtils.isEmpty(getToken())){
            launchActivity(LoginForWxActivity.class);
        }else {
            if (TextUtils.isEmpty(AppPrefs.getUserInfo().getMobile())){
                launchActivity(BindMobileActivity.class);
            }
        }
    }

    /**
     * 收款设置
     */
    @OnClick(R.id.bind_mobile_ll)
    public void withdrawSet() {
        // Bound to the bind_mobile_ll row. A signed-in user without a mobile number is sent to
        // mobile binding first. With a mobile number and a bank account, the bank list opens; with
        // a mobile number but no bank account, WithdrawAccountActivity opens.
        if (TextUtils.isEmpty(getToken())){
            launchActivity(LoginForWxActivity.class);
        }else {
            if (TextUtils.isEmpty(AppPrefs.getUserInfo().getMobile())){
                // Passes the extra "data"="bank"; the launch in bindMobile passes none.
                Intent intent = new Intent(SettingActivity.this,BindMobileActivity.class);
                intent.putExtra("data","bank");
                startActivity(intent);
            }else {
                if (!TextUtils.isEmpty(AppPrefs.getUserInfo().getBank_account())){
                    launchActivity(BankListActivity.class);
                }else {
                    launchActivity(WithdrawAccountActivity.class);
                }
            }
        }
    }
    /**
     * 设置密码
     */
    @OnClick(R.id.set_pw_ll)
    public void setPw() {
        if (TextUtils.isEmpty(getToken())){
            launchActivity(LoginForWxActivity.class);
        }else {
            launchActivity(RegisterTwoActivity.class);
        }
    }

    /**
     * 关于
     */
    @OnClick(R.id.about_rl)
    public void about() {
        launchActivity(AboutActivity.class);
    }

    /**
     * 清除缓存
     */
    @OnClick(R.id.setting_cache_ll)
    public void clearCache() {
        FileCleaner.clearAll(AppApplication.getInstance());
        AppPrefs.setPoster("");
        FileCleaner.clearShareSave();
        // Recomputed only after both file clears, so the text reflects what remains in the cache
        // directory.
        setting_cache_tv.setText(calculateCacheSize());
    }

    /**
     * 退出
     */
    @OnClick(R.id.setting_exit_ll)
    public void exit() {
        // Does nothing when signed out; init already hides this row in that case.
        if (!TextUtils.isEmpty(getToken())){
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.exitConfirm))
                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            // Notifies other screens listening for "user_exit" on the local
                            // broadcast manager. The token and user info are then cleared by
                            // storing null under their preference keys.
                            intent.setAction("user_exit");
                            localBroadcastManager.sendBroadcast(intent);
                            PrefsUtil.putObject(AppApplication.getInstance().getApplicationContext(), PrefKeys.PREF_TOKEN_NAME, PrefKeys.PREF_TOKEN_DATA, null);
                            PrefsUtil.putObject(AppApplication.getInstance().getApplicationContext(), PrefKeys.PREF_NAME, PrefKeys.PREF_USER_INFO, null);
                            AppPrefs.setPoster("");
                            AppPrefs.setLinkedMeUrl("");
                            launchActivity(MainActivity.class);
                            finish();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        // Cancel only closes the dialog; nothing is cleared.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create();
            dialog.show();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init, so the manager no longer holds this activity's
        // receiver after it is destroyed.
        localBroadcastManager.unregisterReceiver(receiver);
    }

    /**
     * 保存并显示开关状态
     */
    private void setClipSwitch(boolean setShowClip) {
        // Saves the value first, then makes the switch display it. Both click handlers use this,
        // so the preference and the switch stay in step.
        AppPrefs.setShowClip(setShowClip);
        set_clip_switch_sw.setChecked(setShowClip);
    }

    /**
     * 计算缓存大小
     */
    private String calculateCacheSize() {
        // Falls back to "0KB" when measuring the cache directory throws; the exception is only
        // printed.
        String cacheSize = "0KB";
        try {
            cacheSize = FileCleaner.getFormattedSize(getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheSize;
    }

}
