/*
 * Checks the login screens against the test server from AppTestBase, using the account helpers to
 * tap, type, wait for toasts and listen for the "login_success" local broadcast. Phone login goes
 * from the user tab through LoginForWxActivity to LoginActivity. It must store a token and user,
 * broadcast once, start MainActivity and let the open user tab show the account name. The WeChat
 * tests install a signed WeChat package, read the auth request the app starts, and answer through
 * WXEntryActivity; an answer with another state must not log in.
 */
package com.velverel.youhui.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.velverel.youhui.R;
import com.velverel.youhui.activity.LoginActivity;
import com.velverel.youhui.activity.LoginForWxActivity;
import com.velverel.youhui.activity.MainActivity;
import com.velverel.youhui.fragment.UserFragment;
import com.velverel.youhui.prefs.AppPrefs;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1 and 2 of the account issue: phone login and WeChat login, from the user tab. */
public class LoginTest extends AccountTestBase {

    @Test
    public void phoneLoginFromUserTab() {
        MainActivity main = startMain();
        UserFragment tab = openUserTab(main);
        // Before login the name field shows the logged-out label.
        assertEquals("未登录", text(tab.getView(), R.id.user_name_tv));
        click(tab.getView().findViewById(R.id.user_login_ll));
        LoginForWxActivity wx = nextStarted(main, LoginForWxActivity.class);
        click(wx.findViewById(R.id.login_mobile_tv));
        LoginActivity login = nextStarted(wx, LoginActivity.class);

        // Registered before the tap, so the broadcast sent while the reply is handled is captured.
        List<String> sent = listen("login_success");
        type(login, R.id.login_phone_et, MOBILE);
        type(login, R.id.login_pw_et, PASSWORD);
        click(login.findViewById(R.id.login_tv));
        // waitFor keeps idling the main looper until the reply is handled and the screen finishes.
        waitFor("login", login::isFinishing);
        assertFalse(AppPrefs.getToken().isEmpty());
        assertEquals(MOBILE, AppPrefs.getUserInfo().getMobile());
        // Comparing the list's text checks both the action and that it arrived exactly once.
        assertEquals("[login_success]", sent.toString());
        // Also asserts that the finished login screen started the main screen.
        nextStarted(login, MainActivity.class);
        // the user tab hears the login and shows the account
        waitFor("user tab reloaded", () -> "优惠达人".equals(text(tab.getView(), R.id.user_name_tv)));
    }

    /** Tips in field order (phone before password), then the server's own messages. */
    @Test
    public void loginFieldChecksAndServerMessages() {
        // Built on its own, since the field checks run before any request is made.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.login_tv));
        // Both fields are empty, so the phone tip comes first. With only the password filled it is
        // still the phone tip, and with the phone filled but no password it is the password tip.
        assertToast(R.string.phoneNumError);
        type(login, R.id.login_pw_et, PASSWORD);
        click(login.findViewById(R.id.login_tv));
        assertToast(R.string.phoneNumError);
        type(login, R.id.login_phone_et, MOBILE);
        type(login, R.id.login_pw_et, "");
        click(login.findViewById(R.id.login_tv));
        assertToast(R.string.inputPwTips);

        // Five digits pass the local check and reach the server, whose format message arrives
        // asynchronously, hence waitToast.
        type(login, R.id.login_phone_et, "12345");
        type(login, R.id.login_pw_et, PASSWORD);
        click(login.findViewById(R.id.login_tv));
        waitToast("手机号格式不正确");
        type(login, R.id.login_phone_et, MOBILE);
        type(login, R.id.login_pw_et, "654321");
        click(login.findViewById(R.id.login_tv));
        waitToast("密码错误");
        // A refused password stores no token and leaves the screen open.
        assertEquals("", AppPrefs.getToken());
        assertFalse(login.isFinishing());
    }

    /**
     * A typed invite code: a wrong one is refused by the server, a right one sends the auth request
     * to WeChat; an answer with another state is ignored, the answer to this request logs in.
     */
    @Test
    public void weChatLoginWithTypedInviteCode() throws Exception {
        // Installed before the tap, so the SDK finds a WeChat package with the signature it
        // checks.
        installWeChat();
        MainActivity main = startMain();
        click(openUserTab(main).getView().findViewById(R.id.user_login_ll));
        LoginForWxActivity wx = nextStarted(main, LoginForWxActivity.class);

        click(wx.findViewById(R.id.login_wx_tv));
        // The tap opens the invite-code dialog, the newest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.getWindow().getDecorView(), R.id.input_et, "NOPE");
        click(dialog.findViewById(R.id.confirm_tv));
        waitToast("邀请码不存在");
        // A refused code starts nothing in the WeChat package.
        assertNull(peekWeChatRequest());

        click(wx.findViewById(R.id.login_wx_tv));
        dialog = ShadowDialog.getLatestDialog();
        type(dialog.getWindow().getDecorView(), R.id.input_et, "YH8888");
        click(dialog.findViewById(R.id.confirm_tv));
        // The accepted code is checked by the server first, so the request appears only after that
        // reply.
        waitFor("code checked", () -> peekWeChatRequest() != null);
        // Reading the request consumes the started intent it came from.
        SendAuth.Req req = weChatRequest();
        assertEquals("snsapi_userinfo", req.scope);
        // The accepted code is kept in prefs for the login that follows.
        assertEquals("YH8888", AppPrefs.getLinkedMeCode());

        List<String> sent = listen("login_success");
        // The entry screen finishes for any answer; the mismatched state must start no login, so
        // the latest dialog is not showing.
        assertTrue(answerAsWeChat("wx-user-1", "not-" + req.state).isFinishing());
        assertFalse("no login request under way", ShadowDialog.getLatestDialog().isShowing());
        // Half a second of looper time for any stray reply, after which the token must still be
        // empty and no broadcast heard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("", AppPrefs.getToken());
        assertTrue(sent.isEmpty());

        // The matching state logs in, and LoginForWxActivity finishes once the reply is handled.
        answerAsWeChat("wx-user-1", req.state);
        waitFor("WeChat login", wx::isFinishing);
        assertFalse(AppPrefs.getToken().isEmpty());
        // The new account's nickname comes from the server, prefixed as a WeChat user.
        assertTrue(AppPrefs.getUserInfo().getNickname().startsWith("微信用户"));
        assertEquals("[login_success]", sent.toString());
        nextStarted(wx, MainActivity.class);
    }

    /** A code stored by a LinkedME landing skips the dialog; a code the server rejects is cleared. */
    @Test
    public void storedInviteCodeSkipsDialogAndRejectedOneIsCleared() throws Exception {
        installWeChat();
        // Stored as a LinkedME landing would leave it, before the screen opens.
        AppPrefs.setLinkedMeCode("GONE99");
        LoginForWxActivity wx = Robolectric.buildActivity(LoginForWxActivity.class).setup().get();
        click(wx.findViewById(R.id.login_wx_tv));
        // With a stored code, no dialog is shown and the auth request goes out directly.
        assertNull(ShadowDialog.getLatestDialog());
        answerAsWeChat("wx-user-2", weChatRequest().state);
        // The server rejects the stored code after WeChat answers, so the code is cleared, no
        // token is stored and the screen stays open.
        waitFor("rejected code cleared", () -> "".equals(AppPrefs.getLinkedMeCode()));
        assertEquals("", AppPrefs.getToken());
        assertFalse(wx.isFinishing());
    }
}
