/*
 * Phone-and-password sign-in screen. The login button checks that both fields are non-empty and
 * sends them to the server. A successful reply stores the returned token and user profile, then
 * hands off to MainActivity. onResume runs the same hand-off whenever a token is already stored.
 * Other controls clear the fields, open RegisterOneActivity, or open RegisterTwoActivity in
 * "forget" mode carrying the typed phone number.
 */
package com.velverel.youhui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.velverel.youhui.R;
import com.velverel.youhui.api.ResultCallback;
import com.velverel.youhui.model.ApiResponse;
import com.velverel.youhui.model.UserInfo;
import com.velverel.youhui.prefs.AppPrefs;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These fields are package-visible so the generated binding can fill them during
     * ButterKnife.bind; they stay null until onCreate has called it.
     */
    @BindView(R.id.login_phone_et)
    EditText login_phone_et;

    @BindView(R.id.login_pw_et)
    EditText login_pw_et;

    @BindView(R.id.login_tv)
    TextView login_tv;

    @BindView(R.id.forget_tv)
    TextView forget_tv;

    @BindView(R.id.register_tv)
    TextView register_tv;

    @BindView(R.id.login_clear_iv)
    ImageView login_clear_iv;

    private String loginState = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // bind must follow setContentView, because the views are found in the inflated layout. It
        // must also precede init(), which uses them.
        ButterKnife.bind(this);
        onCreateToolbar(getString(R.string.login));
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A stored non-empty token counts as signed in, whether from an earlier session or a login
        // just made here, so the screen forwards to MainActivity and closes.
        if (!TextUtils.isEmpty(getToken())) {
            onLoginSuccess();
        }
    }

    private void init() {
        login_clear_iv.setOnClickListener(this);
        login_tv.setOnClickListener(this);
        forget_tv.setOnClickListener(this);
        register_tv.setOnClickListener(this);

        login_phone_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Only the phone field drives these. The clear icon and the active button
                // background appear once it holds a character and revert when it is emptied,
                // whatever the password holds.
                login_clear_iv.setVisibility(TextUtils.isEmpty(charSequence) ? View.GONE : View.VISIBLE);
                login_tv.setBackgroundResource(TextUtils.isEmpty(charSequence) ? R.drawable.shape_bg_cc : R.drawable.selector_whole_default);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Phone is checked before password and only the first empty field is reported. Content is not
     * otherwise checked, so any non-empty phone passes.
     */
    private boolean checkInput() {
        String phone = login_phone_et.getText().toString();
        String pw = login_pw_et.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            showToastShort(this.getString(R.string.phoneNumError));
            return false;
        }

        if (TextUtils.isEmpty(pw)) {
            showToastShort(this.getString(R.string.inputPwTips));
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_clear_iv:
                login_phone_et.setText("");
                login_pw_et.setText("");
                break;
            case R.id.forget_tv:
                Intent intent = new Intent(this, RegisterTwoActivity.class);

                intent.putExtra("action", "forget");
                intent.putExtra("phone", login_phone_et.getText().toString());
                startActivity(intent);
                break;
            case R.id.register_tv:
                launchActivity(RegisterOneActivity.class);
                break;
            case R.id.login_tv:
                // The keyboard is hidden on every tap, even when validation then stops the
                // request.
                hideKeyboard();
                if (checkInput()) {
                    login(login_phone_et.getText().toString(), login_pw_et.getText().toString());
                }
                break;
        }
    }

    /**
     * The login_success broadcast is local and limited to this package. The screen then opens
     * MainActivity and finishes, so Back does not return here.
     */
    private void onLoginSuccess() {
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction("login_success");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        launchActivity(MainActivity.class);
        this.finish();
    }

    /**
     * The TypeToken supplies the full generic type ApiResponse<UserInfo>, so the reply is parsed
     * as that type and the cast in onSuccess matches it.
     */
    public void login(String phone, String pw) {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((ApiResponse<UserInfo>)response);
            }

            public void handleResponse(ApiResponse<UserInfo> response) {
                // The token is saved before onLoginSuccess, so the next screen sees the user as
                // signed in.
                AppPrefs.setToken(response.getData().getToken());
                AppPrefs.saveUserInfo(response.getData());
                onLoginSuccess();
            }

            @Override
            public void onError(String code, Throwable e) {
                // Failures only show the exception's message, and the fields keep their input for
                // another try.
                showToastShort(e.getMessage());
            }
        }, new TypeToken<ApiResponse<UserInfo>>() {
        }.getType())
                .passwordLogin(phone, pw);
    }

}
