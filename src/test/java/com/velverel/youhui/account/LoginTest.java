package com.velverel.youhui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.velverel.youhui.R;
import com.velverel.youhui.activity.LoginActivity;
import com.velverel.youhui.activity.LoginForWxActivity;
import com.velverel.youhui.activity.MainActivity;
import com.velverel.youhui.fragment.UserFragment;
import com.velverel.youhui.prefs.AppPrefs;
import com.velverel.youhui.wxapi.WXEntryActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 and 2 of the account issue: phone login and WeChat login, from the user tab. */
public class LoginTest extends AccountTestBase {

    @Test
    public void phoneLoginFromUserTab() {
        MainActivity main = startMain();
        UserFragment tab = openUserTab(main);
        assertEquals("未登录", text(tab.getView(), R.id.user_name_tv));
        click(tab.getView().findViewById(R.id.user_login_ll));
        LoginForWxActivity wx = nextStarted(main, LoginForWxActivity.class);
        click(wx.findViewById(R.id.login_mobile_tv));
        LoginActivity login = nextStarted(wx, LoginActivity.class);

        List<String> sent = listen("login_success");
        type(login, R.id.login_phone_et, MOBILE);
        type(login, R.id.login_pw_et, PASSWORD);
        click(login.findViewById(R.id.login_tv));
        waitFor("login", login::isFinishing);
        assertFalse(AppPrefs.getToken().isEmpty());
        assertEquals(MOBILE, AppPrefs.getUserInfo().getMobile());
        assertEquals("[login_success]", sent.toString());
        nextStarted(login, MainActivity.class);
        // the user tab hears the login and shows the account
        waitFor("user tab reloaded", () -> "优惠达人".equals(text(tab.getView(), R.id.user_name_tv)));
    }

    /** Tips in field order (phone before password), then the server's own messages. */
    @Test
    public void loginFieldChecksAndServerMessages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        click(login.findViewById(R.id.login_tv));
        assertEquals(string(R.string.phoneNumError), ShadowToast.getTextOfLatestToast());
        type(root, R.id.login_pw_et, PASSWORD);
        click(login.findViewById(R.id.login_tv));
        assertEquals(string(R.string.phoneNumError), ShadowToast.getTextOfLatestToast());
        type(root, R.id.login_phone_et, MOBILE);
        type(root, R.id.login_pw_et, "");
        click(login.findViewById(R.id.login_tv));
        assertEquals(string(R.string.inputPwTips), ShadowToast.getTextOfLatestToast());

        type(root, R.id.login_phone_et, "12345");
        type(root, R.id.login_pw_et, PASSWORD);
        click(login.findViewById(R.id.login_tv));
        waitToast("手机号格式不正确");
        type(root, R.id.login_phone_et, MOBILE);
        type(root, R.id.login_pw_et, "654321");
        click(login.findViewById(R.id.login_tv));
        waitToast("密码错误");
        assertEquals("", AppPrefs.getToken());
        assertFalse(login.isFinishing());
    }

    /**
     * WeChat login with a typed invite code: a wrong code is refused by the server, a right one
     * sends the auth request to WeChat; WeChat's answer with another state is ignored, the answer
     * to this request logs in.
     */
    @Test
    public void weChatLoginWithTypedInviteCode() throws Exception {
        installWeChat();
        MainActivity main = startMain();
        click(openUserTab(main).getView().findViewById(R.id.user_login_ll));
        LoginForWxActivity wx = nextStarted(main, LoginForWxActivity.class);

        click(wx.findViewById(R.id.login_wx_tv));
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.getWindow().getDecorView(), R.id.input_et, "NOPE");
        click(dialog.findViewById(R.id.confirm_tv));
        waitToast("邀请码不存在");
        assertNull(peekWeChatRequest());

        click(wx.findViewById(R.id.login_wx_tv));
        dialog = ShadowDialog.getLatestDialog();
        type(dialog.getWindow().getDecorView(), R.id.input_et, "YH8888");
        click(dialog.findViewById(R.id.confirm_tv));
        waitFor("auth request sent to WeChat", () -> peekWeChatRequest() != null);
        SendAuth.Req req = new SendAuth.Req(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getExtras());
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("YH8888", AppPrefs.getLinkedMeCode());

        List<String> sent = listen("login_success");
        WXEntryActivity entry = answerAsWeChat("wx-user-1", "not-" + req.state);
        assertTrue(entry.isFinishing());
        assertFalse("no login request under way", ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("", AppPrefs.getToken());
        assertTrue(sent.isEmpty());

        answerAsWeChat("wx-user-1", req.state);
        waitFor("WeChat login", wx::isFinishing);
        assertFalse(AppPrefs.getToken().isEmpty());
        assertTrue(AppPrefs.getUserInfo().getNickname().startsWith("微信用户"));
        assertEquals("[login_success]", sent.toString());
        nextStarted(wx, MainActivity.class);
    }

    /** A code stored by a LinkedME landing skips the dialog; a code the server rejects is cleared. */
    @Test
    public void storedInviteCodeSkipsDialogAndRejectedOneIsCleared() throws Exception {
        installWeChat();
        AppPrefs.setLinkedMeCode("GONE99");
        LoginForWxActivity wx = Robolectric.buildActivity(LoginForWxActivity.class).setup().get();
        click(wx.findViewById(R.id.login_wx_tv));
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(peekWeChatRequest());
        SendAuth.Req req = new SendAuth.Req(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getExtras());
        answerAsWeChat("wx-user-2", req.state);
        waitFor("rejected code cleared", () -> "".equals(AppPrefs.getLinkedMeCode()));
        assertEquals("", AppPrefs.getToken());
        assertFalse(wx.isFinishing());
    }

    /** Puts a WeChat app on the device, signed as the OpenSDK checks before it sends a request. */
    static void installWeChat() throws Exception {
        Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.signatures = new Signature[]{new Signature((String) sig.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static Intent peekWeChatRequest() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return next != null && next.getComponent() != null
                && "com.tencent.mm".equals(next.getComponent().getPackageName()) ? next : null;
    }

    /**
     * Plays the WeChat app: answers the app's WXEntryActivity the way WeChat does, through the
     * SDK's own response and message classes (checksum and token included).
     */
    static WXEntryActivity answerAsWeChat(String code, String state) {
        final Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = state;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        Context weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        assertTrue(MMessageActV2.send(weChat, args));
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        return Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
    }
}
