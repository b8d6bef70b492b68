/*
 * Lets a user change their password: three fields are checked on screen, a valid old and new pair
 * is sent to the server, and success clears the stored session and closes the screen. The text
 * watcher only recolours the confirm button as the fields fill up. confirm() does the real checks
 * in a fixed order before requestModify() calls updatePassword with the stored token. On success
 * the token and user info preferences are overwritten with null, and a local broadcast with action
 * "modify_pw" goes out before the activity finishes.
 */
package com.velverel.youhui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.velverel.youhui.AppApplication;
import com.velverel.youhui.R;
import com.velverel.youhui.api.ResultCallback;
import com.velverel.youhui.model.ApiResponse;
import com.velverel.youhui.prefs.PrefKeys;
import com.velverel.youhui.util.PrefsUtil;

public class ModifyPasswordActivity extends BaseActivity {

    @BindView(R.id.old_pw_et)
    EditText old_pw_et;

    @BindView(R.id.new_pw_et)
    EditText new_pw_et;

    @BindView(R.id.re_pw_et)
    EditText re_pw_et;

    @BindView(R.id.confirm_tv)
    TextView confirm_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        init();
    }

    /**
     * One watcher is shared by all three fields, so an edit in any field rechecks every field. It
     * is a field initializer, so it already exists when init() attaches it.
     */
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String oldPw = old_pw_et.getText().toString();
            String newPw = new_pw_et.getText().toString();
            String rePw = re_pw_et.getText().toString();
            // The background is gray while any field is empty and the normal selector once all
            // three have text. The button stays clickable either way.
            if(TextUtils.isEmpty(oldPw) || TextUtils.isEmpty(newPw) || TextUtils.isEmpty(rePw)){
                confirm_tv.setBackgroundResource(R.drawable.shape_bg_gray_radius5);
            }else {
                confirm_tv.setBackgroundResource(R.drawable.selector_whole_default);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void init() {
        ButterKnife.bind(this);
        onCreateToolbar(getString(R.string.modifyPw));
        old_pw_et.addTextChangedListener(passwordWatcher);
        new_pw_et.addTextChangedListener(passwordWatcher);
        re_pw_et.addTextChangedListener(passwordWatcher);
    }

    @OnClick(R.id.confirm_tv)
    public void confirm(){
        String oldPw = old_pw_et.getText().toString();
        String newPw = new_pw_et.getText().toString();
        String rePw = re_pw_et.getText().toString();
        // The checks run in order and stop at the first failure: old empty, new empty, repeat
        // empty or different, then length. Example: old "abc123" with new and repeat both "pass1"
        // passes the match check but fails on length, since 5 < 6.
        if(TextUtils.isEmpty(oldPw)){
            showToastShort(getString(R.string.inputOldPwTip));
        }else if (TextUtils.isEmpty(newPw)){
            showToastShort(getString(R.string.inputNewPwTip));
        }else if (TextUtils.isEmpty(rePw) || !newPw.equals(rePw)){
            showToastShort(getString(R.string.inputRePwTip));
        }else {
            if(newPw.length() < 6){
                showToastShort(getString(R.string.inputPwErrorTip));
            }else {
                requestModify(oldPw,newPw);
            }
        }
    }

    private void requestModify(String oldPw,String newPw){
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((ApiResponse) o);
            }

            public void handleResponse(ApiResponse response) {
                showToastShort(getString(R.string.modifyPwSuccess));
                PrefsUtil.putObject(AppApplication.getInstance().getApplicationContext(), PrefKeys.PREF_TOKEN_NAME, PrefKeys.PREF_TOKEN_DATA, null);
                PrefsUtil.putObject(AppApplication.getInstance().getApplicationContext(), PrefKeys.PREF_NAME, PrefKeys.PREF_USER_INFO, null);
                Intent intent = new Intent();
                // Sent through LocalBroadcastManager, so only receivers in this process registered
                // for this action get it.
                intent.setAction("modify_pw");
                LocalBroadcastManager.getInstance(ModifyPasswordActivity.this).sendBroadcast(intent);
                finish();
            }

            @Override
            public void onError(String errorCode, Throwable e) {
                // Only the exception message is shown, and the fields keep their contents for
                // another try.
                showToastShort(e.getMessage());
            }
        }, new TypeToken<ApiResponse>() {
        }.getType()).updatePassword(getToken(),oldPw,newPw);
    }
}
