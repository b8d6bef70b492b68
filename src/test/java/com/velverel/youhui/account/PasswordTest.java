/*
 * Drives the forgotten-password, registration, mobile-binding and change-password screens under
 * Robolectric, against the test server that the base class exposes as server. Each test starts a
 * screen from its entry point, types into fields, taps buttons, then waits until an activity
 * finishes, a toast shows or the server holds an SMS code. A form's send tap must come before its
 * code is typed, because the code is read back from server.smsCode and typed into the same form.
 * Results are confirmed end to end by logging in with the new password. openForget opens the reset
 * form, and expectTips walks a form's field checks.
 */
package com.velverel.youhui.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;

import com.velverel.youhui.R;
import com.velverel.youhui.activity.*;
import com.velverel.youhui.fragment.UserFragment;
import com.velverel.youhui.prefs.AppPrefs;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 3-5 of the account issue: passwords, registration, binding a mobile, changing a password. */
public class PasswordTest extends AccountTestBase {

    @Test
    public void forgottenPasswordIsResetAndThenLogsIn() {
        // openForget types the phone on the login screen first, so the reset form must show it
        // prefilled.
        RegisterTwoActivity reg = openForget("13800000002");
        assertEquals(string(R.string.forgetPw), text(reg, R.id.title_tv));
        assertEquals("13800000002", text(reg, R.id.phone_et));
        click(reg.findViewById(R.id.send_code_tv));
        // The code exists only once the server has received the send request, so the test waits
        // and then reads the code the app would have texted.
        waitFor("SMS code", () -> server.smsCode("13800000002") != null);
        type(reg, R.id.code_et, server.smsCode("13800000002"));
        type(reg, R.id.pw_et, "abc123");
        type(reg, R.id.re_pw_et, "abc123");
        click(reg.findViewById(R.id.register_tv));
        // The form finishing marks the reset as done; the toast is checked only after that, since
        // it comes with the server's reply.
        waitFor("reset", reg::isFinishing);
        assertToast(R.string.updateSuccess);
        // A login with the new password shows the server stored it, not only that the screen
        // reported success.
        assertEquals("13800000002", login("13800000002", "abc123").getMobile());
    }

    /** 60 s countdown after a code is sent; no second code while it runs; a new one after it ends. */
    @Test
    public void smsCountdown() {
        // An empty phone means the first tap must stop at the phone check and show its tip.
        RegisterTwoActivity reg = openForget("");
        click(reg.findViewById(R.id.send_code_tv));
        assertToast(R.string.phoneNumError);
        type(reg, R.id.phone_et, "13800000014");
        click(reg.findViewById(R.id.send_code_tv));
        waitFor("SMS code", () -> server.smsCode("13800000014") != null);
        String first = server.smsCode("13800000014");
        // The send reply arrives asynchronously, so the test waits for the first label value, 59,
        // before it starts counting time.
        waitFor("first tick", () -> "重新获取59".equals(text(reg, R.id.send_code_tv)));
        // Uptime on Robolectric's clock, which idleFor advances; took is measured from this first
        // tick.
        long firstTick = SystemClock.uptimeMillis();
        // One second on the main looper must fire exactly one tick, taking the label from 59 to
        // 58.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新获取58", text(reg, R.id.send_code_tv));
        // A tap mid-countdown: after 1 + 56 = 57 seconds the label still counts and the server
        // still holds the first code, so the tap sent nothing.
        click(reg.findViewById(R.id.send_code_tv));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(56));
        assertTrue(text(reg, R.id.send_code_tv).startsWith("重新获取"));
        assertEquals(first, server.smsCode("13800000014"));
        waitFor("countdown over", () -> "获取验证码".equals(text(reg, R.id.send_code_tv)));
        // From the first tick, 59 more one-second ticks take 59000 ms; the range allows up to
        // 60999 ms.
        long took = SystemClock.uptimeMillis() - firstTick;
        assertTrue("59 more ticks of a second: " + took, took >= 59000 && took < 61000);
        click(reg.findViewById(R.id.send_code_tv));
        // Once the label is back to its idle text, a tap must send again, seen as a code different
        // from the first.
        waitFor("second SMS code", () -> !first.equals(server.smsCode("13800000014")));
    }

    /** A second tap on send, while the code is asked for or before the first tick, sends no second code nor speeds the count. */
    @Test
    public void quickSecondTapSendsNoSecondCode() {
        // The phone is typed before the loop, because the loop body only taps.
        BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class).setup().get();
        type(bind, R.id.phone_et, "13700000002");
        // The same tap sequence runs on both screens that have a send button: the reset form
        // (phone prefilled) and the bind form.
        for (Activity screen : new Activity[]{openForget("13800000015"), bind}) {
            // Counting requests made so far keeps each screen's check relative to its own taps.
            int before = sent("Public/sendCode").size();
            android.view.View send = screen.findViewById(R.id.send_code_tv);
            click(send);
            // The second tap comes at once, while the first request is still unanswered.
            click(send);
            waitFor("code sent", () -> sent("Public/sendCode").size() > before);
            // A third tap after the request went out but possibly before the first tick.
            click(send);
            waitFor("first tick", () -> text(send).startsWith("重新获取"));
            // Three taps must add exactly one request.
            assertEquals(before + 1, sent("Public/sendCode").size());
            idle(1000);
            // One second later the label must read 58; a second countdown started by an extra tap
            // would have moved it further.
            assertEquals("重新获取58", text(send));
        }
    }

    /** Each form shows the tip of its first failing field, in the order the fields are checked. */
    @Test
    public void fieldChecksComeInOrder() {
        RegisterTwoActivity reg = openForget("");
        // expectTips fills the fields in order and expects one tip per step: phone, then code,
        // then password, then repeat.
        expectTips(reg, R.id.register_tv, new int[]{R.id.phone_et, R.id.code_et, R.id.pw_et, R.id.re_pw_et},
                R.string.phoneNumError, R.string.inputCodeTip, R.string.inputPwTip, R.string.inputRePwTip);
        // After expectTips the first three fields hold "111111" and the repeat is empty; "other1"
        // mismatches, and the same repeat tip covers the mismatch.
        type(reg, R.id.re_pw_et, "other1");
        click(reg.findViewById(R.id.register_tv));
        assertToast(R.string.inputRePwTip);
        // Matching passwords pass every local check, so the request reaches the server, which
        // rejects the code "111111" with its own message.
        type(reg, R.id.re_pw_et, "111111");
        click(reg.findViewById(R.id.register_tv));
        waitToast("验证码错误");

        BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class).setup().get();
        // The bind form checks only phone and code.
        expectTips(bind, R.id.confirm_tv, new int[]{R.id.phone_et, R.id.code_et},
                R.string.phoneNumError, R.string.inputCodeTip);

        // Logs in first so the change form works on a known account; the server's
        // wrong-old-password reply below depends on it.
        login(MOBILE, PASSWORD);
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        expectTips(modify, R.id.confirm_tv, new int[]{R.id.old_pw_et, R.id.new_pw_et, R.id.re_pw_et},
                R.string.inputOldPwTip, R.string.inputNewPwTip, R.string.inputRePwTip);
        // Left by expectTips, the new password is "111111"; "12345y" in the repeat field
        // mismatches it and brings back the repeat tip.
        type(modify, R.id.re_pw_et, "12345y");
        click(modify.findViewById(R.id.confirm_tv));
        assertToast(R.string.inputRePwTip);
        // A five-character pair matches but fails the password rule with inputPwErrorTip; the
        // six-character pair below passes it.
        type(modify, R.id.new_pw_et, "12345");
        type(modify, R.id.re_pw_et, "12345");
        click(modify.findViewById(R.id.confirm_tv));
        assertToast(R.string.inputPwErrorTip);
        type(modify, R.id.new_pw_et, "123456");
        type(modify, R.id.re_pw_et, "123456");
        click(modify.findViewById(R.id.confirm_tv));
        // The server rejects the old password "111111", and the screen must stay open for another
        // try.
        waitToast("原密码错误");
        assertFalse(modify.isFinishing());
    }

    /** Registration from the login screen's link: the invite code is checked, then a new phone gets a password and logs in; the agreement opens. */
    @Test
    public void registrationFromInviteCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(string(R.string.register), text(login, R.id.register_tv));
        click(login.findViewById(R.id.register_tv));
        // The register link on the login screen leads to step one, the invite-code screen.
        RegisterOneActivity one = nextStarted(login, RegisterOneActivity.class);
        type(one, R.id.input_code_et, "NOPE");
        click(one.findViewById(R.id.next_tv));
        // An unknown code keeps step one open and shows the server's message.
        waitToast("邀请码不存在");
        type(one, R.id.input_code_et, "YH8888");
        click(one.findViewById(R.id.next_tv));
        waitFor("code checked", one::isFinishing);
        RegisterTwoActivity reg = nextStarted(one, RegisterTwoActivity.class);
        // A valid invite code is handed to step two as the "data" extra, and the phone field stays
        // editable, unlike the locked set-password form.
        assertEquals("YH8888", reg.getIntent().getStringExtra("data"));
        assertTrue(reg.findViewById(R.id.phone_et).isEnabled());

        click(reg.findViewById(R.id.agreement_tv));
        WebViewActivity page = nextStarted(reg, WebViewActivity.class);
        // The URL the WebView was told to load is read from its shadow, then fetched directly to
        // check the page the server serves.
        String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "Public/registerAgreement", url);
        try (InputStream in = new URL(url).openStream()) {
            // With the \A delimiter the Scanner returns the whole stream as one token.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("用户注册协议"));
        }

        type(reg, R.id.phone_et, "13700000000");
        click(reg.findViewById(R.id.send_code_tv));
        waitFor("SMS code", () -> server.smsCode("13700000000") != null);
        type(reg, R.id.code_et, server.smsCode("13700000000"));
        type(reg, R.id.pw_et, "reg123");
        type(reg, R.id.re_pw_et, "reg123");
        click(reg.findViewById(R.id.register_tv));
        waitFor("registered", reg::isFinishing);
        // The new account must log in with the password chosen on the form.
        assertEquals("13700000000", login("13700000000", "reg123").getMobile());
    }

    /** A WeChat account has no mobile: the payment-account row binds one, then goes on to the bank account. */
    @Test
    public void bindMobileFromPaymentRow() throws Exception {
        // The WeChat reply is answered with the state taken from the app's own request, so the
        // answer has to come after the login tap.
        installWeChat();
        AppPrefs.setLinkedMeCode("YH8888");
        LoginForWxActivity wx = Robolectric.buildActivity(LoginForWxActivity.class).setup().get();
        click(wx.findViewById(R.id.login_wx_tv));
        answerAsWeChat("wx-bind", weChatRequest().state);
        waitFor("WeChat login", wx::isFinishing);
        // A WeChat login stores a user whose mobile is empty; that empty mobile decides where the
        // settings rows lead.
        assertEquals("", AppPrefs.getUserInfo().getMobile());
        MainActivity main = startMain();
        click(openUserTab(main).getView().findViewById(R.id.user_setting_iv));
        SettingActivity settings = nextStarted(main, SettingActivity.class);
        click(settings.findViewById(R.id.withdraw_account_rl));
        // The withdraw-account row, with no mobile bound, opens the bind screen with no "data"
        // extra.
        Intent mobileRow = shadowOf(settings).getNextStartedActivity();
        assertEquals(BindMobileActivity.class.getName(), mobileRow.getComponent().getClassName());
        assertNull(mobileRow.getStringExtra("data"));

        click(settings.findViewById(R.id.bind_mobile_ll));
        BindMobileActivity bind = nextStarted(settings, BindMobileActivity.class);
        // The bind-mobile row passes "bank", which after binding sends the user on to the withdraw
        // account screen.
        assertEquals("bank", bind.getIntent().getStringExtra("data"));
        type(bind, R.id.phone_et, "13700000001");
        click(bind.findViewById(R.id.send_code_tv));
        waitFor("SMS code", () -> server.smsCode("13700000001") != null);
        type(bind, R.id.code_et, server.smsCode("13700000001"));
        click(bind.findViewById(R.id.confirm_tv));
        waitFor("bound", bind::isFinishing);
        nextStarted(bind, WithdrawAccountActivity.class);
        // The stored user is refreshed after the screen closes, so the new mobile is waited for
        // rather than read at once.
        waitFor("stored user refreshed", () -> "13700000001".equals(AppPrefs.getUserInfo().getMobile()));
    }

    /** Change password from settings: logs out locally, closes settings, the new password logs in. */
    @Test
    public void modifyPasswordFromSettings() {
        // A separate account, because this test changes its password.
        login("13800000013", PASSWORD);
        MainActivity main = startMain();
        UserFragment tab = openUserTab(main);
        // Waiting for the account's name proves the tab loaded the account before the change.
        waitFor("user tab", () -> "七七".equals(text(tab.getView(), R.id.user_name_tv)));
        click(tab.getView().findViewById(R.id.user_setting_iv));
        SettingActivity settings = nextStarted(main, SettingActivity.class);
        click(settings.findViewById(R.id.set_modify_pw_ll));
        ModifyPasswordActivity modify = nextStarted(settings, ModifyPasswordActivity.class);
        // listen starts before the tap so the event is caught; afterwards sent holds exactly one
        // "modify_pw".
        List<String> sent = listen("modify_pw");
        type(modify, R.id.old_pw_et, PASSWORD);
        type(modify, R.id.new_pw_et, "654321");
        type(modify, R.id.re_pw_et, "654321");
        click(modify.findViewById(R.id.confirm_tv));
        waitFor("changed", modify::isFinishing);
        assertToast(R.string.modifyPwSuccess);
        assertEquals("[modify_pw]", sent.toString());
        // A successful change logs out locally: empty token, stored user without a mobile,
        // settings closed.
        assertEquals("", AppPrefs.getToken());
        assertNull(AppPrefs.getUserInfo().getMobile());
        assertTrue(settings.isFinishing());
        // The tab already open in MainActivity must fall back to the guest header.
        waitFor("user tab reloaded", () -> "未登录".equals(text(tab.getView(), R.id.user_name_tv)));
        assertEquals("13800000013", login("13800000013", "654321").getMobile());
    }

    /**
     * Opens a fresh login screen, types the phone into it and taps the forget link, then returns
     * the reset form that the login screen started.
     */
    private static RegisterTwoActivity openForget(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_phone_et, phone);
        click(login.findViewById(R.id.forget_tv));
        return nextStarted(login, RegisterTwoActivity.class);
    }

    /** Fills the fields one by one: each tap shows the tip of the first field still empty. */
    private static void expectTips(Activity form, int button, int[] fields, int... tips) {
        // Round i fills fields before i with "111111" and empties field i onward, so its tap must
        // fail at field i; with four fields, round 2 fills phone and code and expects the password
        // tip. tips needs one entry per field.
        for (int i = 0; i < fields.length; i++) {
            for (int f = 0; f < fields.length; f++) type(form, fields[f], f < i ? "111111" : "");
            click(form.findViewById(button));
            assertToast(tips[i]);
        }
    }
}
