/*
 * Handles the first registration step: it reads an invite code, pre-filled from the stored
 * LinkedMe code when one exists, and asks the server to check it. On success it opens
 * RegisterTwoActivity with the code and closes itself.
 */
package com.velverel.youhui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.velverel.youhui.R;
import com.velverel.youhui.api.ResultCallback;
import com.velverel.youhui.model.ApiResponse;
import com.velverel.youhui.prefs.AppPrefs;

public class RegisterOneActivity extends BaseActivity{

    @BindView(R.id.input_code_et)
    EditText input_code_et;
    @BindView(R.id.next_tv)
    TextView next_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_one);
        init();
    }

    private void init(){
        ButterKnife.bind(this);
        onCreateToolbar(getString(R.string.register));
        if(!TextUtils.isEmpty(AppPrefs.getLinkedMeCode()))input_code_et.setText(AppPrefs.getLinkedMeCode());
    }

    @OnClick(R.id.next_tv)
    public void next(){
        String inputCode = input_code_et.getText().toString();
        if(!TextUtils.isEmpty(inputCode))checkInviteCode(inputCode);
    }

    private void checkInviteCode(String inviteCode){
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object model) {
                proceedToRegisterTwo((ApiResponse)model);
            }

            public void proceedToRegisterTwo(ApiResponse apiResponse){
                Intent intent = new Intent(RegisterOneActivity.this, RegisterTwoActivity.class);
                // The code travels under the "data" extra, and finish removes this step so
                // pressing back does not return to it.
                intent.putExtra("data", inviteCode);
                startActivity(intent);
                finish();
            }
            @Override
            public void onError(String code, Throwable e) {
                // A failed check shows the error's message and stays on this screen so the code
                // can be edited.
                showToastShort(e.getMessage());
            }
        }, new TypeToken<ApiResponse>(){}.getType()).checkInviteCode(inviteCode);
    }
}
