/*
 * Checks MainActivity's user tab and the screens it leads to, such as settings, about, user info,
 * share, custom invite code and service centre, both for a guest and for logged-in accounts. Tests
 * log in through base-class helpers, start MainActivity and open the user tab. They then wait
 * until the tab's text shows the server's account, tap rows, and check which activity was started
 * through the shadow's started-activity queue. Native graphics mode gives bitmaps real pixels,
 * which assertRoundAvatar relies on to test transparency. One test changes server.release and puts
 * it back before it ends.
 */
package com.velverel.youhui.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.velverel.youhui.R;
import com.velverel.youhui.activity.*;
import com.velverel.youhui.model.UserInfo;
import com.velverel.youhui.prefs.AppPrefs;
import com.velverel.youhui.util.FileCleaner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6-8 of the account issue: the user tab, settings, and the small screens they open. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserTabTest extends AccountTestBase {

    @Test
    public void guestHeaderAndRows() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = startMain();
        View tab = openUserTab(main).getView();
        assertEquals("未登录", text(tab, R.id.user_name_tv));
        // The version row shows the app version, "1.1.1"; the update test below uses the same
        // string.
        assertEquals("1.1.1", text(tab, R.id.user_version_tv));
        assertShown(tab, true, R.id.user_login_ll);
        assertShown(tab, false, R.id.user_level_iv, R.id.user_level_tv, R.id.user_income_ll, R.id.user_generalize_rl,
                R.id.user_team_rl, R.id.user_order_rl, R.id.user_invite_more_tip_tv);
        // login-only rows send a guest to WeChat login; the others open their screens
        opens(main, tab, R.id.user_login_ll, LoginForWxActivity.class);
        // Share is a login-only row, so a guest goes to WeChat login.
        opens(main, tab, R.id.user_share_rl, LoginForWxActivity.class);
        opens(main, tab, R.id.user_about_rl, AboutActivity.class);
        opens(main, tab, R.id.user_history_rl, LookHistoryActivity.class);
        opens(main, tab, R.id.user_service_rl, ServiceCentreActivity.class);

        // a guest's settings: no profile or exit, the account rows go to WeChat login too
        click(tab.findViewById(R.id.user_setting_iv));
        SettingActivity settings = nextStarted(main, SettingActivity.class);
        // A guest's settings hide the profile header and the exit label.
        assertShown(settings.getWindow().getDecorView(), false, R.id.user_login_ll, R.id.setting_exit_tv);
        assertEquals("未绑定", text(settings, R.id.set_bank_tv));
        for (int row : new int[]{R.id.withdraw_account_rl, R.id.bind_mobile_ll, R.id.set_modify_pw_ll, R.id.set_pw_ll}) {
            opens(settings, null, row, LoginForWxActivity.class);
        }
        // Remembering the latest dialog lets the test show that the exit row opened no new one for
        // a guest.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        click(settings.findViewById(R.id.setting_exit_ll));
        assertSame("no exit confirm", before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void accountHeaderRowsRefreshAndUpdate() {
        UserInfo user = login(MOBILE, PASSWORD);
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = startMain();
        // Init config must be loaded first, because the level icon's link below is read from it.
        waitFor("init config", () -> AppPrefs.getInitInfo() != null);
        View tab = openUserTab(main).getView();
        waitFor("account shown", () -> "优惠达人".equals(text(tab, R.id.user_name_tv)));
        assertEquals("团长", text(tab, R.id.user_level_tv));
        // Header texts must equal the values in the UserInfo that login returned.
        assertEquals(user.getInvite_tips(), text(tab, R.id.user_invite_tip_tv));
        assertEquals(user.getToday_paid_commission(), text(tab, R.id.user_today_income_tv));
        assertEquals(user.getToday_order_num(), text(tab, R.id.user_today_order_tv));
        assertEquals(user.getCurrent_month_paid_commission(), text(tab, R.id.user_month_income_tv));
        assertShown(tab, true, R.id.user_level_iv, R.id.user_level_tv, R.id.user_income_ll, R.id.user_generalize_rl,
                R.id.user_team_rl, R.id.user_order_rl);
        assertShown(tab, false, R.id.user_login_ll, R.id.user_invite_more_tip_tv);
        assertRoundAvatar((ImageView) tab.findViewById(R.id.user_avatar_iv));

        opens(main, tab, R.id.user_generalize_rl, GeneralizeProfitActivity.class);
        opens(main, tab, R.id.user_team_rl, MyTeamActivity.class);
        opens(main, tab, R.id.user_order_rl, OrderActivity.class);
        opens(main, tab, R.id.user_share_rl, ShareAppActivity.class);
        // The level icon opens a WebViewActivity whose "url" extra is the grade page URL from init
        // config.
        assertEquals(AppPrefs.getInitInfo().getH5_user_grade(),
                opens(main, tab, R.id.user_level_iv, WebViewActivity.class).getStringExtra("url"));

        // pull to refresh reloads from the server
        ((TextView) tab.findViewById(R.id.user_name_tv)).setText("");
        // The name was cleared first, so seeing it again proves the pull reloaded it rather than
        // leaving old text.
        pullDown(tab.findViewById(R.id.refresh_srl));
        waitFor("refreshed", () -> "优惠达人".equals(text(tab, R.id.user_name_tv)));

        // the update row: a newer release shows its dialog, none gives a tip
        click(tab.findViewById(R.id.user_update_rl));
        // A newer release on the server makes the update row show an AlertDialog.
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        String release = server.release;
        // Setting release to the app's own version means no update, so the tap gives the
        // up-to-date tip; the old value is restored afterwards.
        server.release = "1.1.1";
        click(tab.findViewById(R.id.user_update_rl));
        waitToast(string(R.string.newlyVersion));
        server.release = release;
    }

    /** Level "0" hides the earning rows but keeps name and level. */
    @Test
    public void levelZeroHidesEarnings() {
        login("13800000003", PASSWORD);
        View tab = openUserTab(startMain()).getView();
        waitFor("account shown", () -> "阿杰".equals(text(tab, R.id.user_name_tv)));
        assertShown(tab, true, R.id.user_level_tv, R.id.user_level_iv);
        // Level "0" hides the income block and the generalize, team and order rows.
        assertShown(tab, false, R.id.user_income_ll, R.id.user_generalize_rl, R.id.user_team_rl, R.id.user_order_rl);
    }

    /** Settings rows (the layout puts each id on the row whose handler does that row's work), About, UserInfo. */
    @Test
    public void settingsRows() throws Exception {
        login(MOBILE, PASSWORD);
        // A 2048-byte file in the cache dir makes the cache row show a KB size; the clean row must
        // delete it and show the size computed again.
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.tmp");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[2048]);
        }
        MainActivity main = startMain();
        click(openUserTab(main).getView().findViewById(R.id.user_setting_iv));
        SettingActivity settings = nextStarted(main, SettingActivity.class);
        assertEquals(MOBILE, text(settings, R.id.set_mobile_tv));
        assertEquals("工商银行 6222020200112233445", text(settings, R.id.set_bank_tv));
        assertTrue(text(settings, R.id.setting_cache_tv).endsWith("KB"));
        click(settings.findViewById(R.id.setting_cache_ll));
        assertFalse(junk.exists());
        assertEquals(FileCleaner.getFormattedSize(settings.getCacheDir()), text(settings, R.id.setting_cache_tv));

        while (shadowOf(settings).getNextStartedActivity() != null) ;
        click(settings.findViewById(R.id.withdraw_account_rl));
        // With a mobile already bound, the withdraw-account row starts nothing.
        assertNull("mobile already bound", shadowOf(settings).getNextStartedActivity());
        // The bind-mobile row opens the bank list for this account.
        opens(settings, null, R.id.bind_mobile_ll, BankListActivity.class);
        opens(settings, null, R.id.set_modify_pw_ll, ModifyPasswordActivity.class);

        // set password: the bound mobile, locked
        click(settings.findViewById(R.id.set_pw_ll));
        RegisterTwoActivity setPw = nextStarted(settings, RegisterTwoActivity.class);
        assertEquals(string(R.string.setPassword), text(setPw, R.id.title_tv));
        assertEquals(MOBILE, text(setPw, R.id.phone_et));
        // Set-password uses the reset form with the bound mobile filled in and the field disabled.
        assertFalse(setPw.findViewById(R.id.phone_et).isEnabled());

        click(settings.findViewById(R.id.about_rl));
        assertEquals("1.1.1", text(nextStarted(settings, AboutActivity.class), R.id.version_tv));
        click(settings.findViewById(R.id.user_login_ll));
        // The header row of settings opens the profile screen showing nickname, sex and avatar.
        UserInfoActivity info = nextStarted(settings, UserInfoActivity.class);
        assertEquals("优惠达人", text(info, R.id.user_info_nick_tv));
        assertEquals("女", text(info, R.id.user_info_sex_tv));
        assertRoundAvatar((ImageView) info.findViewById(R.id.user_info_avatar_iv));
    }

    /** The clipboard check is on until switched off; the row flips it, a tap on the switch keeps its new state. */
    @Test
    public void clipSwitch() {
        // The clip preference defaults to on before any settings screen is opened.
        assertTrue(AppPrefs.isShowClip());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Switch sw = settings.findViewById(R.id.set_clip_switch_sw);
        assertTrue(sw.isChecked());
        // Tapping the row flips both the switch and the stored preference.
        click(settings.findViewById(R.id.set_clip_switch_rl));
        assertFalse(sw.isChecked());
        assertFalse(AppPrefs.isShowClip());
        // Tapping the switch itself must store its new state too.
        click(sw);
        assertTrue(sw.isChecked());
        assertTrue(AppPrefs.isShowClip());
        click(settings.findViewById(R.id.set_clip_switch_rl));
        // A new settings screen reads the preference, so the last flip to off must show unchecked.
        assertFalse(Robolectric.buildActivity(SettingActivity.class).setup().get()
                .<Switch>findViewById(R.id.set_clip_switch_sw).isChecked());
    }

    /** Logout after the confirm clears token, user, poster and link; a later login shows the level icon again. */
    @Test
    public void logoutClearsSessionAndNextLoginShowsLevelIcon() {
        login(MOBILE, PASSWORD);
        // A poster and link are stored so the logout can be seen clearing them.
        AppPrefs.setPoster("/sdcard/poster.png");
        AppPrefs.setLinkedMeUrl("https://lkme.example/abc");
        MainActivity main = startMain();
        View tab = openUserTab(main).getView();
        waitFor("account shown", () -> "优惠达人".equals(text(tab, R.id.user_name_tv)));
        click(tab.findViewById(R.id.user_setting_iv));
        SettingActivity settings = nextStarted(main, SettingActivity.class);
        List<String> sent = listen("user_exit");
        click(settings.findViewById(R.id.setting_exit_ll));
        // Exit asks for confirmation in an AlertDialog; only its positive button logs out.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("[user_exit]", sent.toString());
        assertEquals("", AppPrefs.getToken());
        assertNull(AppPrefs.getUserInfo().getMobile());
        assertEquals("", AppPrefs.getPoster());
        assertEquals("", AppPrefs.getLinkedMeUrl());
        assertTrue(settings.isFinishing());
        // Closing settings starts MainActivity again.
        nextStarted(settings, MainActivity.class);
        // The tab held from before the logout is the one updated to the guest header.
        assertEquals("未登录", text(tab, R.id.user_name_tv));
        assertShown(tab, false, R.id.user_level_iv);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_phone_et, MOBILE);
        type(login, R.id.login_pw_et, PASSWORD);
        click(login.findViewById(R.id.login_tv));
        // Logging in from the login screen must refresh the same tab and bring the level icon
        // back.
        waitFor("account shown again", () -> "优惠达人".equals(text(tab, R.id.user_name_tv)));
        assertShown(tab, true, R.id.user_level_iv);
    }

    /** From the share screen: a custom invite code is checked by the server, then set once. */
    @Test
    public void customInviteCode() {
        login("13800000012", PASSWORD);
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = startMain();
        View tab = openUserTab(main).getView();
        click(tab.findViewById(R.id.user_share_rl));
        ShareAppActivity share = nextStarted(main, ShareAppActivity.class);
        click(share.findViewById(R.id.share_app_custom_iv));
        CustomCodeActivity custom = nextStarted(share, CustomCodeActivity.class);
        type(custom, R.id.code_et, "ab");
        click(custom.findViewById(R.id.code_confirm_tv));
        // "ab" is refused with a message about 4 to 12 letters or digits, and the screen stays
        // open.
        waitToast("邀请码须为4-12位字母或数字");
        List<String> sent = listen("update_invite_code");
        // listen started before this tap, so sent holds only the accepted request.
        type(custom, R.id.code_et, "Mine2024");
        click(custom.findViewById(R.id.code_confirm_tv));
        waitFor("code set", custom::isFinishing);
        assertEquals("邀请码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[update_invite_code]", sent.toString());
        // the user tab reloads the account with its new code
        waitFor("stored user reloaded", () -> "MINE2024".equals(AppPrefs.getUserInfo().getInvite_code()));
    }

    @Test
    public void serviceCentreContacts() {
        MainActivity main = startMain();
        waitFor("init config", () -> AppPrefs.getInitInfo() != null);
        click(openUserTab(main).getView().findViewById(R.id.user_service_rl));
        ServiceCentreActivity service = nextStarted(main, ServiceCentreActivity.class);
        // The WeChat contact list has two rows from init config.
        assertEquals(2, ((RecyclerView) service.findViewById(R.id.service_wx_rv)).getAdapter().getItemCount());

        // Tapping a WeChat row copies its id to the clipboard and shows a toast.
        click(row(service, R.id.service_wx_rv, 1));
        ClipboardManager clip = (ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("youhui_kf02", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());

        click(row(service, R.id.service_qq_rv, 0));
        Intent qq = shadowOf(service).getNextStartedActivity();
        // The QQ row starts an intent with an mqqwpa URI carrying the service number.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800800800", qq.getDataString());

        click(row(service, R.id.service_tel_rv, 0));
        // Without CALL_PHONE the tap asks for the permission and starts no call intent.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(service).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(Intent.ACTION_CALL.equals(shadowOf(service).getNextStartedActivity().getAction()));
        grant(Manifest.permission.CALL_PHONE);
        click(row(service, R.id.service_tel_rv, 0));
        Intent call = shadowOf(service).getNextStartedActivity();
        // With the permission granted, the same tap starts ACTION_CALL with a tel: URI.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-800-8000", call.getDataString());
    }

    /**
     * Returns the operation button of the child at position in the given RecyclerView; it relies
     * on that row having been laid out.
     */
    private static View row(Activity activity, int list, int position) {
        RecyclerView rv = activity.findViewById(list);
        return rv.getChildAt(position).findViewById(R.id.service_operation_tv);
    }

    /** Waits for Picasso to put the avatar through AvatarTransform: a circle, transparent in its corners. */
    private static void assertRoundAvatar(ImageView view) {
        // Loading is asynchronous; a bitmap 200 pixels wide marks the transformed image, not a
        // placeholder.
        waitFor("avatar", () -> {
            android.graphics.drawable.Drawable d = view.getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 200;
        });
        Bitmap avatar = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Shifting an ARGB pixel right by 24 leaves its alpha: the corner (0,0) must be fully
        // transparent and the centre (100,100) fully opaque.
        assertEquals(0, avatar.getPixel(0, 0) >>> 24);
        assertEquals(0xff, avatar.getPixel(100, 100) >>> 24);
    }
}
