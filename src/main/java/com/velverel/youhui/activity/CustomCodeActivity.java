/*
 * Lets the user enter a custom invite code and send it to the server with the stored token. A
 * click on the confirm view does nothing while the field is empty. Otherwise the request runs: on
 * success the server's message is shown, a local "update_invite_code" broadcast goes out and the
 * screen closes; on failure only the error message is shown.
 */
package com.velverel.youhui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.velverel.youhui.R;
import com.velverel.youhui.api.ResultCallback;
import com.velverel.youhui.model.ApiResponse;

public class CustomCodeActivity extends BaseActivity {
    @BindView(R.id.code_et)
    EditText code_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_code);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        onCreateToolbar(getString(R.string.customCode));
    }

    @OnClick(R.id.code_confirm_tv)
    public void confirmUpdate() {
        // TextUtils.isEmpty checks only the length, so text made only of spaces is still sent.
        if (!TextUtils.isEmpty(code_et.getText())) {
            updateInviteCode(code_et.getText().toString());
        }
    }

    private void updateInviteCode(String inviteCode) {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                ApiResponse response = (ApiResponse) result;
                CustomCodeActivity.this.showToastShort(response.getMsg());
                // The broadcast is sent before finish(), so receivers registered for this action
                // hear of the change before the screen goes away.
                Intent intent = new Intent();
                intent.setAction("update_invite_code");
                LocalBroadcastManager.getInstance(CustomCodeActivity.this).sendBroadcast(intent);
                CustomCodeActivity.this.finish();
            }

            @Override
            public void onError(String code, Throwable throwable) {
                CustomCodeActivity.this.showToastShort(throwable.getMessage());
            }
        }, new TypeToken<ApiResponse>() {
        }.getType()).updateInviteCode(getToken(), inviteCode);
    }
}
