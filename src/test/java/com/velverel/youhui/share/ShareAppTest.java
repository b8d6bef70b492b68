/*
 * Drives the invite-poster screens, ShareAppActivity and ShareApp1Activity, end to end under
 * Robolectric: a logged-in user opens a screen, the posters are drawn and saved, and the test
 * decodes the QR code and samples the pixels of the saved files to see what was drawn. Each test
 * starts from the state set in grantStorage: broadcast and Picasso singletons cleared, no failing
 * server paths and the link service up. Tests then vary the account, which server paths fail and
 * whether LinkedME can make a link, and check reuse, redrawing, sharing, preview and error
 * handling.
 */
package com.velverel.youhui.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.microquation.linkedme.android.LinkedME;
import com.squareup.picasso.Picasso;
import com.velverel.youhui.AppTestBase;
import com.velverel.youhui.R;
import com.velverel.youhui.activity.CustomCodeActivity;
import com.velverel.youhui.activity.ImagePreviewActivity;
import com.velverel.youhui.activity.MainActivity;
import com.velverel.youhui.activity.MyTeamActivity;
import com.velverel.youhui.activity.ShareApp1Activity;
import com.velverel.youhui.activity.ShareAppActivity;
import com.velverel.youhui.model.UserInfo;
import com.velverel.youhui.prefs.AppPrefs;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode makes Canvas drawing produce real pixels, which the QR decoding and pixel
 * sampling below depend on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareAppTest extends AppTestBase {

    @Before
    public void grantStorage() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A fresh process: screens of earlier tests (never destroyed) must not hear "update_invite_code",
        // and Picasso's memory cache holds none of their posters.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        // Both fields are private statics, so they are made accessible and set to null with a null
        // target; the next getInstance or Picasso use builds a new one.
        instance.setAccessible(true);
        instance.set(null, null);
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        // Tests add server paths to missing to make those requests fail, and switch link making on
        // and off; both are put back here so no test inherits another's setting.
        server.missing.clear();
        LinkedME.linkServiceUp = true;
    }

    /** The QR code in a poster, read where the stand-in server's config puts it (left 35%, top 68%, width 30%). */
    static String qrAt(Bitmap b) throws Exception {
        // The square is widened by 8 pixels on each side for a quiet margin; e.g. a 750 x 1334
        // poster gives x 254, y 899, side 241.
        return qr(b, b.getWidth() * 35 / 100 - 8, b.getHeight() * 68 / 100 - 8, b.getWidth() * 30 / 100 + 16);
    }

    static String qr(Bitmap b, int x, int y, int s) throws Exception {
        int[] px = new int[s * s];
        // Copies the s x s block with stride s; the block must lie inside the bitmap or getPixels
        // throws.
        b.getPixels(px, 0, s, x, y, s, s);
        // TRY_HARDER makes ZXing search more thoroughly; decode throws if no code is found, which
        // fails the test with that exception.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(s, s, px))),
                Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
    }

    /** Whether dark text lies in the invite-code box of a poster (left 20%, width 60%, top 58%, height 5%). */
    static boolean inviteTextIn(Bitmap b) {
        for (int y = b.getHeight() * 58 / 100; y < b.getHeight() * 63 / 100; y++) {
            for (int x = b.getWidth() * 20 / 100; x < b.getWidth() * 80 / 100; x++) {
                // The low byte of an ARGB pixel is blue; anything below 0x60 (96 of 255) counts as
                // dark, and the first such pixel ends the scan.
                if ((b.getPixel(x, y) & 0xff) < 0x60) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits for the pager to show the posters; returns the stored poster files. */
    static List<String> posters(Activity screen) {
        ViewPager pager = screen.findViewById(R.id.image_vp);
        // Returns as soon as the pager has an adapter; the paths are read from prefs at that
        // point.
        waitFor("posters", () -> pager.getAdapter() != null);
        return AppPrefs.getPosterPaths();
    }

    static ShareAppActivity fromUserTab() {
        MainActivity main = mainScreen().get();
        // Position 2 is the user tab; its share row is waited for before the click because it may
        // not exist yet.
        tab(main, 2);
        waitFor("user tab", () -> main.findViewById(R.id.user_share_rl) != null);
        click(main.findViewById(R.id.user_share_rl));
        return nextStarted(main, ShareAppActivity.class);
    }

    static ShareAppActivity fromMyTeam() {
        MyTeamActivity team = Robolectric.buildActivity(MyTeamActivity.class).setup().get();
        team.findViewById(R.id.team_share_tv).performClick();
        return nextStarted(team, ShareAppActivity.class);
    }

    static View page(Activity screen, int position) {
        ViewPager pager = screen.findViewById(R.id.image_vp);
        // instantiateItem gives the view the adapter builds for that position, which the tests
        // click to open the preview or close the platform panel.
        return (View) pager.getAdapter().instantiateItem(pager, position);
    }

    /** Opens the platform panel and picks the platform at the given grid position. */
    static void shareTo(Activity screen, int platform) {
        screen.findViewById(R.id.share_select_app_tv).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.share_platform_ll).getVisibility());
        RecyclerView grid = screen.findViewById(R.id.share_app_platform_rv);
        // The grid holds three platforms; positions 1 and 2 are WeChat Moments and QQ in the tests
        // below.
        waitFor("platforms", () -> grid.getChildCount() == 3);
        // Cleared so the wait below sees only the toast raised by this share.
        ShadowToast.reset();
        grid.getChildAt(platform).performClick();
        waitFor("share result", () -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void postersCarryTheStoredLinkAsQrCode() throws Exception {
        login(MOBILE, PASSWORD);
        ShareAppActivity share = fromUserTab();
        List<String> paths = posters(share);
        // Three posters, all carrying the same LinkedME link built with the invite code as
        // channel.
        assertEquals(3, paths.size());
        String link = AppPrefs.getLinkedMeUrl();
        assertTrue(link, link.startsWith(LinkedME.LINK_BASE) && link.contains("channel=YH8888agwhwetht"));
        for (String path : paths) {
            Bitmap poster = BitmapFactory.decodeFile(path);
            assertEquals(link, qrAt(poster));
            assertTrue(inviteTextIn(poster));
        }
        assertEquals("YH8888", text(share, R.id.share_app_code_tv));
        assertEquals(3, ((ViewPager) share.findViewById(R.id.image_vp)).getAdapter().getCount());
        assertNotNull(((ImageView) share.findViewById(R.id.share_bg_iv)).getDrawable());
        // The on-screen QR image is read from its top-left 200 x 200 pixels and must match the
        // posters.
        assertEquals(link, qr(((BitmapDrawable) ((ImageView) share.findViewById(R.id.share_app_qr_iv)).getDrawable()).getBitmap(), 0, 0, 200));
        assertEquals(View.VISIBLE, share.findViewById(R.id.share_select_ll).getVisibility());
    }

    @Test
    public void inviteCodeIsEditedOnceThenCopied() throws Exception {
        login("13800000002", PASSWORD);
        ShareAppActivity share = fromMyTeam();
        List<String> old = posters(share);
        assertEquals(View.VISIBLE, share.findViewById(R.id.share_app_tips_tv).getVisibility());
        share.findViewById(R.id.share_app_custom_iv).performClick();
        CustomCodeActivity custom = nextStarted(share, CustomCodeActivity.class);
        ((EditText) custom.findViewById(R.id.code_et)).setText("lin2024");
        // The lowercase entry comes back uppercase, as the label and link below expect.
        custom.findViewById(R.id.code_confirm_tv).performClick();
        // Waits until the stored list is a different one holding all three posters.
        waitFor("new posters", () -> AppPrefs.getPosterPaths() != null && !AppPrefs.getPosterPaths().equals(old)
                && AppPrefs.getPosterPaths().size() == 3);
        assertTrue(custom.isFinishing());
        assertEquals("LIN2024", text(share, R.id.share_app_code_tv));
        String link = AppPrefs.getLinkedMeUrl();
        assertTrue(link, link.contains("channel=LIN2024agwhwetht"));
        assertEquals(link, qrAt(BitmapFactory.decodeFile(AppPrefs.getPosterPaths().get(0))));
        // Posters drawn for the old code are deleted once replaced.
        for (String path : old) {
            assertFalse(new File(path).exists());
        }

        login("13800000002", PASSWORD);   // the code can change only once: now it is copied
        share = fromMyTeam();
        posters(share);
        // After the one change the hint is hidden and the same icon copies the code instead of
        // opening the editor.
        assertEquals(View.GONE, share.findViewById(R.id.share_app_tips_tv).getVisibility());
        share.findViewById(R.id.share_app_custom_iv).performClick();
        ClipboardManager clip = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("LIN2024", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("邀请码已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesTheShownPosterAndTheMiniProgram() {
        login(MOBILE, PASSWORD);
        ShareAppActivity share = fromMyTeam();
        List<String> paths = posters(share);
        ((ViewPager) share.findViewById(R.id.image_vp)).setCurrentItem(1);
        shareTo(share, 1);
        assertEquals(WechatMoments.NAME, Platform.getLastPlatform());
        assertEquals(paths.get(1), Platform.getLastShare().getImagePath());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        share.findViewById(R.id.share_select_mini_tv).performClick();
        waitFor("WeChat request", () -> shadowOf(share).peekNextStartedActivity() != null);
        Intent wx = shadowOf(share).getNextStartedActivity();
        assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
        assertEquals("YOUR_MINI_PROGRAM_ID", wx.getStringExtra("_wxminiprogram_username"));
        assertEquals("/pages/index/index?invite_code=YH8888", wx.getStringExtra("_wxminiprogram_path"));
        assertEquals("优惠达人邀请你一起领券省钱", wx.getStringExtra("_wxobject_title"));
        // Integer division: the thumbnail must be under 128 x 1024 = 131,072 bytes, since 131,071
        // / 1024 is 127.
        assertTrue(wx.getByteArrayExtra("_wxobject_thumbdata").length / 1024 <= 127);
    }

    @Test
    public void previewShowsThePosterAndCloses() throws Exception {
        login(MOBILE, PASSWORD);
        ShareAppActivity share = fromMyTeam();
        List<String> paths = posters(share);
        page(share, 0).performClick();
        ImagePreviewActivity preview = nextStarted(share, ImagePreviewActivity.class);
        assertEquals(paths.get(0), preview.getIntent().getStringExtra("path"));
        ImageView image = preview.findViewById(R.id.image_iv);
        // The preview shows the same poster file, so its QR holds the stored link.
        assertEquals(AppPrefs.getLinkedMeUrl(), qrAt(((BitmapDrawable) image.getDrawable()).getBitmap()));
        image.performClick();
        assertTrue(preview.isFinishing());
        // The first preview has finished, so a new one is built from its intent to test the close
        // button.
        preview = Robolectric.buildActivity(ImagePreviewActivity.class, preview.getIntent()).setup().get();
        preview.findViewById(R.id.close_iv).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void otherVersionWorksWhenStarted() throws Exception {
        login(MOBILE, PASSWORD);
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), ShareApp1Activity.class.getName()));
        LinkedME.linkServiceUp = false;   // no link can be made: the posters carry the download url
        List<String> paths = posters(Robolectric.buildActivity(ShareApp1Activity.class, intent).setup().get());
        // The download URL is the server base plus the invite page with the code as query.
        assertEquals(server.baseUrl() + "h5/invite.html?invite_code=YH8888", qrAt(BitmapFactory.decodeFile(paths.get(0))));

        LinkedME.linkServiceUp = true;    // the next visit makes the link and draws the posters again
        ShareApp1Activity share = Robolectric.buildActivity(ShareApp1Activity.class, intent).setup().get();
        // Waits for a redraw, since the stored paths still hold the download-URL posters when the
        // screen opens.
        waitFor("new posters", () -> !paths.equals(AppPrefs.getPosterPaths()));
        List<String> now = posters(share);
        String link = AppPrefs.getLinkedMeUrl();
        // This screen's link puts the code alone in channel, followed by another parameter, unlike
        // ShareAppActivity's.
        assertTrue(link, link.contains("channel=YH8888&"));
        for (String path : now) {
            assertEquals(link, qrAt(BitmapFactory.decodeFile(path)));
        }
        shareTo(share, 2);
        assertEquals(QQ.NAME, Platform.getLastPlatform());
        // No page was swiped, so the shown poster and the shared file are the first.
        assertEquals(now.get(0), Platform.getLastShare().getImagePath());
        page(share, 0).performClick();   // the first tap closes the platform panel
        page(share, 0).performClick();
        assertEquals(now.get(0), nextStarted(share, ImagePreviewActivity.class).getIntent().getStringExtra("path"));
        share.findViewById(R.id.share_select_mini_tv).performClick();
        waitFor("WeChat request", () -> shadowOf(share).peekNextStartedActivity() != null);
        assertEquals("com.tencent.mm", shadowOf(share).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void withoutALinkTheDownloadUrlIsDrawn() throws Exception {
        login(MOBILE, PASSWORD);
        LinkedME.linkServiceUp = false;
        ShareAppActivity share = fromMyTeam();
        List<String> paths = posters(share);
        String download = server.baseUrl() + "h5/invite.html?invite_code=YH8888";
        // With no link, the third poster and the on-screen QR both carry the download URL, and the
        // stored link stays empty.
        assertEquals(download, qrAt(BitmapFactory.decodeFile(paths.get(2))));
        assertEquals(download, qr(((BitmapDrawable) ((ImageView) share.findViewById(R.id.share_app_qr_iv)).getDrawable()).getBitmap(), 0, 0, 200));
        assertEquals("", AppPrefs.getLinkedMeUrl());
    }

    @Test
    public void postersAreReusedOnlyWhileUrlsAndFilesStay() {
        login(MOBILE, PASSWORD);
        List<String> first = posters(fromMyTeam());
        String urls = AppPrefs.getPoster();
        // The stored poster value is a JSON array of three image URLs from the server.
        assertEquals(3, new Gson().fromJson(urls, ArrayList.class).size());

        List<String> again = posters(fromMyTeam());          // unchanged: the files are reused
        assertEquals(first, again);

        // A stored list that differs from the server's forces a redraw: new paths, old files
        // deleted and the server's list stored again.
        AppPrefs.setPoster("[\"http://old/poster.png\"]");  // the server's list changed
        List<String> changed = posters(fromMyTeam());
        assertEquals(3, changed.size());
        assertNotEquals(first, changed);
        assertFalse(new File(first.get(0)).exists());
        assertEquals(urls, AppPrefs.getPoster());

        assertTrue(new File(changed.get(2)).delete());     // a file went missing
        // A single missing file is enough to redraw, and every new file must exist.
        List<String> remade = posters(fromMyTeam());
        assertNotEquals(changed, remade);
        for (String path : remade) {
            assertTrue(new File(path).exists());
        }
    }

    static Intent otherVersion() {
        return new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), ShareApp1Activity.class.getName()));
    }

    @Test
    public void otherVersionKeepsItsLoadsAndLeavesOutAFailedPoster() {
        login(MOBILE, PASSWORD);
        server.missing.addAll(Arrays.asList("img/poster1.png", "img/poster2.png", "img/poster3.png"));
        // With every poster image failing, the screen ends up with no stored posters.
        assertTrue(posters(Robolectric.buildActivity(ShareApp1Activity.class, otherVersion()).setup().get()).isEmpty());

        // poster2 stays missing, so two of three are expected and the pager shows just those.
        server.missing.removeAll(Arrays.asList("img/poster1.png", "img/poster3.png"));   // the next visit gets two
        ShareApp1Activity share = Robolectric.buildActivity(ShareApp1Activity.class, otherVersion()).setup().get();
        ViewPager pager = share.findViewById(R.id.image_vp);
        waitFor("posters", () -> {
            System.gc();   // the app may collect garbage while the posters download
            return pager.getAdapter() != null;
        });
        List<String> paths = AppPrefs.getPosterPaths();
        // The failed poster is left out rather than kept as a gap.
        assertEquals(2, paths.size());
        assertEquals(2, pager.getAdapter().getCount());
        for (String path : paths) {
            assertTrue(new File(path).exists());
        }
    }

    @Test
    public void failedRequestsLeaveTheScreensUsable() {
        UserInfo user = login("13900000000", PASSWORD);
        // update_invite_time is added to the saved user so the account counts as having changed
        // its code.
        JsonObject changed = new Gson().toJsonTree(user).getAsJsonObject();   // an account whose code was changed before
        changed.addProperty("update_invite_time", "1700000000");
        AppPrefs.saveUserInfo(new Gson().fromJson(changed, UserInfo.class));
        // With the share-info request failing, the clicks below must not crash either screen.
        server.missing.add("User/sharePoster");
        ShareAppActivity share = fromMyTeam();
        // sent lists the requests the server received; waiting for one ensures the failure has
        // happened before the click.
        waitFor("share info", () -> !sent("User/sharePoster").isEmpty());
        click(share.findViewById(R.id.share_app_custom_iv));   // nothing to copy yet
        ShadowToast.reset();
        ShareApp1Activity other = Robolectric.buildActivity(ShareApp1Activity.class, otherVersion()).setup().get();
        // The other version reports the failure with a toast.
        waitFor("error message", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        click(other.findViewById(R.id.share_app_custom_iv));

        server.missing.clear();
        server.missing.addAll(Arrays.asList("img/poster1.png", "img/poster2.png", "img/poster3.png"));
        // With the share info back but every image failing, the stored poster list is empty.
        assertTrue(posters(fromMyTeam()).isEmpty());
    }
}
