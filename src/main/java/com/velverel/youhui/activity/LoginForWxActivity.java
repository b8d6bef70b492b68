/*
 * WeChat sign-in screen that ties each login to an invite code. Tapping the WeChat button uses the
 * invite code stored in preferences; without one, a dialog asks for a code and the server checks
 * it first. With a code in hand, the screen sends a WeChat authorization request tagged with a
 * random state. The reply arrives as a local wx_login_result broadcast and is acted on only when
 * its state matches. Its code then goes to the server with the invite code in exchange for a
 * token. A rejected invite code is erased so the dialog appears next time.
 */
package com.velverel.youhui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velverel.youhui.R;
import com.velverel.youhui.api.ResultCallback;
import com.velverel.youhui.model.ApiResponse;
import com.velverel.youhui.model.UserInfo;
import com.velverel.youhui.prefs.AppPrefs;
import com.velverel.youhui.util.Logger;
import com.velverel.youhui.util.StringUtil;

import java.util.HashMap;

public class LoginForWxActivity extends BaseActivity {
    /**
     * Random state of the latest authorization request. A reply is acted on only when its state
     * equals this value, so the value must be set before sendReq.
     */
    private String wxState = "";

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_wx);
        ButterKnife.bind(this);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(getToken())) {
            onLoginSuccess();
        }
    }

    private void init() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wx_login_result");
        // Registered once here from onCreate and removed in onDestroy. The receiver therefore
        // stays registered for the whole life of the activity, including while WeChat is in front.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);

        findViewById(R.id.login_wx_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<>();

                // The analytics event records the stored invite code as it stands, even when none
                // has been saved yet.
                map.put("code", AppPrefs.getLinkedMeCode());
                MobclickAgent.onEvent(LoginForWxActivity.this, "2", map);

                Logger.error("SharedPreferenceData.getLinkedMeCode() == " + AppPrefs.getLinkedMeCode());
                // without a stored invite code the user has to enter one first
                if(!TextUtils.isEmpty(AppPrefs.getLinkedMeCode())){
                    requestWxAuth(AppPrefs.getLinkedMeCode());
                }else{
                    showInviteCodeDialog();
                }
            }
        });
        findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginForWxActivity.this.finish();
            }
        });

    }

    @OnClick(R.id.login_mobile_tv)
    public void loginForMobile() {
        launchActivity(LoginActivity.class);
    }

    private void requestWxAuth(String linkedMeCode){
        // Storing the code here means loginWithWxCode, which runs later from the broadcast, reads
        // this same code, including one just typed into the dialog.
        AppPrefs.setLinkedMeCode(linkedMeCode);

        // Each request gets a fresh 12-character state, so a reply to an older request no longer
        // matches.
        wxState = StringUtil.randomString(12);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = wxState;
        wxApi.sendReq(req);
    }

    private void loginWithWxCode(String wxCode) {
        // Read from preferences rather than passed in, since requestWxAuth saved it before
        // authorization started.
        String inviteCode = AppPrefs.getLinkedMeCode();
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((ApiResponse<UserInfo>)response);
            }

            public void handleResponse(ApiResponse<UserInfo> response) {
                AppPrefs.setToken(response.getData().getToken());
                AppPrefs.saveUserInfo(response.getData());
                onLoginSuccess();
            }

            @Override
            public void onError(String code, Throwable e) {
                // On invite_code_error the stored code is cleared, so the next tap shows the
                // invite dialog instead of reusing the rejected code. Other error codes change
                // nothing here.
                if ("invite_code_error".equals(code)) {
                    AppPrefs.setLinkedMeCode("");
                }
            }
        }, new TypeToken<ApiResponse<UserInfo>>() {
        }.getType())
                .weixinLogin(inviteCode, wxCode);
    }

    private void bindInviteCode(final String inviteCode) {
        // The server checks the typed code first, and only a successful check starts WeChat
        // authorization with that code.
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object ret) {
                handleResponse((ApiResponse)ret);
            }

            public void handleResponse(ApiResponse ret) {
                requestWxAuth(inviteCode);
            }

            @Override
            public void onError(String code, Throwable e) {
                showToastShort(e.getMessage());
                // Shows the server's message, and on invite_code_error also clears any stored
                // code.
                if ("invite_code_error".equals(code)) {
                    AppPrefs.setLinkedMeCode("");
                }
            }
        }, new TypeToken<ApiResponse>() {
        }.getType())
                .checkInviteCode(inviteCode);
    }

    private void showInviteCodeDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        View view = LayoutInflater.from(this).inflate(R.layout.view_invite_code, null);
        final EditText inputEt = view.findViewById(R.id.input_et);
        View confirmTv = view.findViewById(R.id.confirm_tv);
        // An empty input is ignored and the dialog stays open. A non-empty one starts the server
        // check and closes the dialog at once, before the answer arrives.
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String inviteCode = inputEt.getText().toString();

                if (!TextUtils.isEmpty(inviteCode)) {
                    bindInviteCode(inviteCode);
                    dialog.dismiss();
                }
            }
        });

        dialog.setTitle("请输入邀请码");
        dialog.setView(view);
        dialog.show();

    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Handles only wx_login_result; the state and code arrive as string extras of the
            // intent.
            switch (action) {
                case "wx_login_result": {
                    String state = intent.getStringExtra("state");
                    String wxCode = intent.getStringExtra("code");

                    // only accept the answer to our own auth request
                    if (wxState.equals(state)) {

                        loginWithWxCode(wxCode);
                    }
                }
            }
        }
    };

    /**
     * Same hand-off as the phone login: a package-limited local login_success broadcast, then
     * MainActivity, then finish.
     */
    private void onLoginSuccess() {
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction("login_success");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        launchActivity(MainActivity.class);

        this.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init(); without it the receiver would keep referring to
        // this destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }
}
