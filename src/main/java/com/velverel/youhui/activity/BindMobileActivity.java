/*
 * Binds a phone number to the signed-in account: the user enters a number, taps to get an SMS
 * code, then confirms with phone, code and password. sendCode is gated by the countdown value and
 * by any pending handler tick, so no new code can be requested while one is in flight or counting
 * down. After a successful bind, the user details are refreshed, the withdrawal-account screen
 * opens if this screen was started with a non-empty "data" extra, and the activity finishes.
 */
package com.velverel.youhui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import java.lang.ref.WeakReference;

/**
 * 绑定手机号
 */
public class BindMobileActivity extends BaseActivity {
    @BindView(R.id.phone_et)
    EditText phone_et;
    @BindView(R.id.code_et)
    EditText code_et;
    @BindView(R.id.password_et)
    EditText password_et;
    @BindView(R.id.send_code_tv)
    TextView send_code_tv;
    @BindView(R.id.confirm_tv)
    TextView confirm_tv;

    /**
     * 60 means idle and ready to send. While a code is requested it is 0, while counting it runs
     * 59 down to 1, and sendCode does nothing unless it is exactly 60 with no tick pending.
     */
    private int countdown = 0;
    /**
     * True when the launching intent carried a non-empty "data" extra; a successful bind then
     * continues to WithdrawAccountActivity.
     */
    private boolean isLogin;
    private final CountdownHandler countdownHandler = new CountdownHandler(this);

    /**
     * Runs once a second through the handler. Example: after a code is sent, countdown is 60 and
     * the first tick shows 59; the tick that takes it to 0 resets it to 60, restores the normal
     * label and colour, and schedules no further tick.
     */
    private void tickCountdown() {
        countdown--;
        send_code_tv.setText("重新获取" + countdown);
        send_code_tv.setTextColor(getResources().getColor(R.color.txt_color_normal));
        if (countdown < 1) {
            countdown = 60;
            send_code_tv.setText("获取验证码");
            send_code_tv.setTextColor(getResources().getColor(R.color.wholeColor));
        } else {
            countdownHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    /**
     * Holds the activity weakly so delayed ticks do not keep a finished screen in memory; a tick
     * that arrives after the activity is gone is dropped. Only messages with what equal to 1 are
     * handled.
     */
    private static class CountdownHandler extends Handler {
        private final WeakReference<BindMobileActivity> activityRef;

        public CountdownHandler(BindMobileActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BindMobileActivity activity = this.activityRef.get();
            if (msg.what == 1 && activity != null) {
                activity.tickCountdown();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        onCreateToolbar(getString(R.string.bindMobile));
        send_code_tv.setText(Html.fromHtml("<u>获取验证码</u>"));
        // Starting at 60 puts the send button in its ready state.
        countdown = 60;
        phone_et.addTextChangedListener(phoneTextWatcher);
        isLogin = !TextUtils.isEmpty(getIntent().getStringExtra("data"));
    }

    @OnClick(R.id.send_code_tv)
    public void sendCode() {
        if (TextUtils.isEmpty(phone_et.getText().toString())) {
            showToastShort(getString(R.string.phoneNumError));
        } else {
            // Both checks are needed: countdown is 60 both when idle and right after a successful
            // send, and only the pending tick tells those two apart.
            if (countdown == 60 && !countdownHandler.hasMessages(1)) {
                sendVerificationCode(phone_et.getText().toString());
            }
        }
    }

    @OnClick(R.id.confirm_tv)
    public void confirm() {
        String phone = phone_et.getText().toString();
        String verCode = code_et.getText().toString();
        // The password is passed as entered, even when empty; only phone and code are checked.
        String password = password_et.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToastShort(getString(R.string.phoneNumError));
            return;
        }
        if (TextUtils.isEmpty(verCode)) {
            showToastShort(getString(R.string.inputCodeTip));
            return;
        }
        bindMobile(phone, verCode, password);
    }

    /**
     * 发送验证码
     */
    private void sendVerificationCode(String phone) {
        // Set to 0 before the request so taps during the call are ignored; both callbacks set it
        // back to 60.
        countdown = 0;
        ApiClient request = getApiRetrofit(new ResultCallback<ApiResponse>() {
            void handleCodeSent(ApiResponse response) {
                countdown = 60;
                // The first tick starts the visible countdown.
                countdownHandler.sendEmptyMessageDelayed(1, 1000);
            }

            @Override
            public void onSuccess(ApiResponse response) {
                handleCodeSent(response);
            }

            @Override
            public void onError(String code, Throwable e) {
                // No tick is scheduled on error, so the button can be used again at once.
                countdown = 60;
                showToastShort(e.getMessage());
            }
        }, new TypeToken<ApiResponse>() {
        }.getType());

        request.sendSmsCode(phone);
    }

    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only changes the confirm button's background; confirm still validates the fields
            // itself.
            if (!TextUtils.isEmpty(s) && s.toString().length() > 0) {
                confirm_tv.setBackgroundResource(R.drawable.selector_whole_radius99);
            } else {
                confirm_tv.setBackgroundResource(R.drawable.shape_bg_cc_radius99);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    private void bindMobile(String phone, String verCode, String pwd) {
        ApiClient request = getApiRetrofit(new ResultCallback<ApiResponse>() {
            void handleBindSuccess(ApiResponse data) {
                // Refreshes the stored user details without a loading dialog, then finishes,
                // opening the withdrawal-account screen first when isLogin is set.
                requestUserInfo(false);
                if (isLogin)
                    launchActivity(WithdrawAccountActivity.class);
                finish();
            }

            @Override
            public void onSuccess(ApiResponse data) {
                handleBindSuccess(data);
            }

            @Override
            public void onError(String code, Throwable e) {
                showToastShort(e.getMessage());
            }
        }, new TypeToken<ApiResponse>() {
        }.getType());

        request.updateMobile(getToken(), phone, verCode, pwd);
    }

}
