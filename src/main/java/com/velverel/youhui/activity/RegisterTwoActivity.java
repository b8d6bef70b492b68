/*
 * Lets the user set a new password with an SMS code. The phone number comes either from stored
 * user info or from the launching intent. Tapping the send link requests a code and starts a
 * 60-second resend countdown, and the submit button checks the fields and posts them. The
 * countdown runs through a Handler that re-posts message 1 every second and calls back into the
 * activity. countdownSeconds also acts as the send lock: 60 means idle, 0 means a request is in
 * flight, and anything between means counting down.
 */
package com.velverel.youhui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.velverel.youhui.R;
import com.velverel.youhui.api.ApiClient;
import com.velverel.youhui.api.ResultCallback;
import com.velverel.youhui.model.ApiResponse;
import com.velverel.youhui.prefs.AppPrefs;

import java.lang.ref.WeakReference;

/**
 * 注册 第二页面 找回密码后的重新设置
 */
public class RegisterTwoActivity extends BaseActivity {

    @BindView(R.id.code_et)
    EditText code_et;
    @BindView(R.id.pw_et)
    EditText pw_et;
    @BindView(R.id.re_pw_et)
    EditText re_pw_et;
    @BindView(R.id.phone_et)
    EditText phone_et;
    @BindView(R.id.send_code_tv)
    TextView send_code_tv;
    @BindView(R.id.agreement_tv)
    TextView agreement_tv;
    @BindView(R.id.register_tv)
    TextView register_tv;

    private String extraData;
    private final String typeCodeOne = "1";
    private final String typeCodeTwo = "2";
    private final String agreementPath = "Public/registerAgreement";
    private boolean forgetMode = false;
    private int countdownSeconds = 0;
    private final CountdownHandler countdownHandler = new CountdownHandler(this);

    /**
     * Holds the activity only through a weak reference, so a delayed tick still queued does not
     * keep a finished activity reachable; if the activity has been collected, the tick is dropped
     * and the countdown stops. Only message 1 is treated as a tick.
     */
    private static class CountdownHandler extends Handler {
        private final WeakReference<RegisterTwoActivity> activityRef;

        public CountdownHandler(RegisterTwoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RegisterTwoActivity activity = activityRef.get();
            if (msg.what == 1 && activity != null) {
                activity.onCountdownTick();
            }
        }
    }

    /**
     * Each tick decrements and shows the value, then either schedules the next tick or resets.
     * Traced from 60 after a successful send, the ticks show 59, 58 and so on down to 1. The tick
     * that reaches 0 restores 60 and the idle text and color without posting again, about 60
     * seconds in all.
     */
    private void onCountdownTick() {
        countdownSeconds--;
        send_code_tv.setText("重新获取" + countdownSeconds);
        send_code_tv.setTextColor(getResources().getColor(R.color.txt_color_normal));
        if (countdownSeconds < 1) {
            countdownSeconds = 60;
            send_code_tv.setText("获取验证码");
            send_code_tv.setTextColor(getResources().getColor(R.color.wholeColor));
        } else {
            countdownHandler.sendEmptyMessageDelayed(1, 1000L);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_two);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        extraData = getIntent().getStringExtra("data");
        // True only when the action extra equals "forget"; a missing or different extra selects
        // the set-password title and the stored-number branch below.
        forgetMode = !TextUtils.isEmpty(getIntent().getStringExtra("action")) && "forget".equals(getIntent().getStringExtra("action"));
        onCreateToolbar(forgetMode ? getString(R.string.forgetPw) : getString(R.string.setPassword));
        send_code_tv.setText(Html.fromHtml("<u>获取验证码</u>"));
        // 60 is the idle value that sendCode checks before it requests a code.
        countdownSeconds = 60;
        // Outside forgot mode the number comes from the stored user info and, once there is one,
        // cannot be edited; in forgot mode it is the phone typed on the login screen.
        if (!forgetMode) {
            phone_et.setText(AppPrefs.getUserInfo().getMobile());
            phone_et.setEnabled(TextUtils.isEmpty(phone_et.getText()));
        } else phone_et.setText(getIntent().getStringExtra("phone"));
    }

    /**
     * Checks run in a fixed order and only the first problem is shown: empty phone, empty code,
     * empty password, then the retyped password must be non-empty and equal. Example: password
     * "abc" with retype "abd" or blank reaches the last branch and shows the retype tip instead of
     * submitting.
     */
    @OnClick(R.id.register_tv)
    public void register(){
        String code = code_et.getText().toString();
        String pw   = pw_et.getText().toString();
        String rePw = re_pw_et.getText().toString();
        String phone = phone_et.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToastShort(getString(R.string.phoneNumError));
        } else if (TextUtils.isEmpty(code)) {
            showToastShort(getString(R.string.inputCodeTip));
        } else if (TextUtils.isEmpty(pw)) {
            showToastShort(getString(R.string.inputPwTip));
        } else if (!TextUtils.isEmpty(rePw) && pw.equals(rePw)) {
            submitRegister(phone,code,pw);
        } else {
            showToastShort(getString(R.string.inputRePwTip));
        }
    }

    @OnClick(R.id.agreement_tv)
    public void agreement(){
        Intent intent = new Intent(this, WebViewActivity.class);
        // The agreement is a web page under the API base URL, shown in WebViewActivity.
        intent.putExtra("url", ApiClient.baseUrl() + agreementPath);
        startActivity(intent);
    }

    @OnClick(R.id.send_code_tv)
    public void sendCode(){
        String phone = phone_et.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToastShort(getString(R.string.phoneNumError));
        } else if (countdownSeconds == 60 && !countdownHandler.hasMessages(1)) {
            // 60 with no tick pending is idle; sendVerifyCode holds it at 0 until the reply.
            sendVerifyCode(phone);
        }
    }

    /**
     * Submits through forgetPassword in both modes. On success it toasts and finishes the
     * activity; on error it only toasts the throwable's message and leaves the form filled so the
     * user can retry.
     */
    private void submitRegister(String phone,String code,String pw) {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                onResult((ApiResponse) o);
            }

            // Plain helper, not an override: onSuccess casts the result to ApiResponse, matching
            // the TypeToken passed below, and hands it here.
            public void onResult(ApiResponse response) {
                showToastShort(getString(R.string.updateSuccess));
                finish();
            }

            @Override
            public void onError(String errCode, Throwable errorThrowable) {
                showToastShort(errorThrowable.getMessage());
            }
        }, new TypeToken<ApiResponse>() {
        }.getType()).forgetPassword(phone, code, pw);
    }

    private void sendVerifyCode(String phone) {
        // Setting 0 before the request makes the idle check in sendCode fail, so repeated taps
        // cannot send a second code while this one is pending.
        countdownSeconds = 0;
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                onResult((ApiResponse) o);
            }

            public void onResult(ApiResponse response) {
                // start the resend countdown once the code was sent
                countdownSeconds = 60;
                countdownHandler.sendEmptyMessageDelayed(1, 1000L);
            }

            // A failed send never starts the countdown and puts the count back to 60, so the user
            // can tap again at once.
            @Override
            public void onError(String errCode, Throwable errorThrowable) {
                countdownSeconds = 60;
                showToastShort(errorThrowable.getMessage());
            }
        }, new TypeToken<ApiResponse>() {
        }.getType()).sendSmsCode(phone);
    }
}
