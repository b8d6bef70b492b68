/*
 * Robolectric tests that drive the goods details screen, its web pages and the view history,
 * checking what each screen shows and the intents and requests its taps produce. Every test logs
 * in first. Each then reaches details either through openFromFeed or from the history list. The
 * goods the screens show is read back from AppPrefs' view history, so the checks also prove that
 * opening details recorded it. Pages in a WebView are never really loaded: the tests call the
 * shadow's WebViewClient and WebChromeClient directly, and tap builds a main-frame GET with a
 * gesture, the form a user's link tap takes.
 */
package com.velverel.youhui.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.velverel.youhui.R;
import com.velverel.youhui.activity.GoodsDetailsActivity;
import com.velverel.youhui.activity.GoodsDetailsWebViewActivity;
import com.velverel.youhui.activity.LoginActivity;
import com.velverel.youhui.activity.LookHistoryActivity;
import com.velverel.youhui.activity.MainActivity;
import com.velverel.youhui.activity.ShareAppActivity;
import com.velverel.youhui.activity.WebViewActivity;
import com.velverel.youhui.model.Goods;
import com.velverel.youhui.prefs.AppPrefs;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;

/** Goods details (gallery, prices, buy, share), its web pages, and the view history. */
public class GoodsDetailsTest extends GoodsTestBase {

    /** Taps the first goods card of the home feed and opens the details it asks for. */
    private GoodsDetailsActivity openFromFeed(MainActivity main) {
        RecyclerView feed = main.findViewById(R.id.home_rv);
        // Position 0 of the feed is its header, so 21 items means one full page of goods is bound
        // and position 1 is the first goods card.
        waitFor("home feed", () -> count(feed) == 21);
        item(feed, 1, R.id.root_ll).performClick();
        GoodsDetailsActivity details = nextStarted(main, GoodsDetailsActivity.class);
        // A non-empty title shows the details request has been answered, so callers can read every
        // field without waiting again.
        waitFor("details", () -> text(details.findViewById(R.id.goods_details_title_tv)).length() > 0);
        return details;
    }

    /** A link tapped in the page, as WebView hands it to the client. */
    private static boolean tap(WebView web, String url) {
        // Returns the client's answer: true means the app handled the URL itself instead of
        // letting the WebView load it, which the grade test asserts for an app scheme link.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        });
    }

    @Test
    public void detailsShowTheViewedGoodsAndBuyInTheWebPageOrTheShopApp() {
        login(MOBILE, PASSWORD);
        GoodsDetailsActivity details = openFromFeed(main());
        // Reading the goods from the history, not from the feed, also proves the tap recorded it
        // before details opened.
        Goods viewed = AppPrefs.getLookHistoryItems().get(1).getGoods();   // the tap stored it
        assertEquals(viewed.getGoods_id(), details.getIntent().getStringExtra("id"));

        // With four images the page indicator measures 4 × 20 + 3 × 16 = 128 px wide, so its width
        // follows the adapter's count.
        assertEquals(4, ((ViewPager) details.findViewById(R.id.goods_details_vp)).getAdapter().getCount());
        assertEquals(4 * 20 + 3 * 16, details.findViewById(R.id.image_vpi).getMeasuredWidth());   // a dot per image
        assertEquals(viewed.getGoods_name(), text(details.findViewById(R.id.goods_details_title_tv)));
        assertEquals(viewed.getAfter_coupon_price(), text(details.findViewById(R.id.goods_details_price_tv)));
        assertEquals("￥" + viewed.getCoupon_discount(), text(details.findViewById(R.id.goods_details_coupon_tv)));
        assertEquals("抢券 ￥ " + viewed.getCoupon_discount(), text(details.findViewById(R.id.buy_tv)));
        assertEquals(viewed.getCommission(), text(details.findViewById(R.id.goods_details_commission_tv)));
        // This account sees the super-commission row; the level-0 account in the history test sees
        // it gone.
        assertEquals(View.VISIBLE, details.findViewById(R.id.goods_details_super_commission_ll).getVisibility());
        assertEquals(10, count(details.findViewById(R.id.similar_goods_rv)));

        // Without the shop app installed, buying opens the goods page in the in-app web view, with
        // the goods id appended to the server's h5 path.
        details.findViewById(R.id.buy_tv).performClick();
        idle(100);
        Intent buy = started(details, GoodsDetailsWebViewActivity.class);
        String url = server.baseUrl() + "h5/goods.html?goods_id=" + viewed.getGoods_id();
        assertEquals(url, buy.getStringExtra("url"));
        // The recorded intent is replayed into a fresh activity so the page it would open can be
        // inspected.
        GoodsDetailsWebViewActivity page = Robolectric.buildActivity(GoodsDetailsWebViewActivity.class, buy).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The title bar takes whatever title the page reports, here the goods name.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, viewed.getGoods_name());
        assertEquals(viewed.getGoods_name(), text(page.findViewById(R.id.title_tv)));
        // The client swallows the shop's download link: the last loaded URL stays the goods page.
        tap(web, "http://mobile.yangkeduo.com/download.html");
        assertEquals(url, shadowOf(web).getLastLoadedUrl());   // the shop's download page is not opened

        // Once the shop's package is known to the package manager, the same buy button starts
        // ACTION_VIEW on the app's own scheme instead of the web page.
        shadowOf(details.getPackageManager()).addPackage("com.xunmeng.pinduoduo");
        details.findViewById(R.id.buy_tv).performClick();
        idle(100);
        Intent app = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        // Only the first 34 characters are compared, the scheme, host and slash.
        assertEquals("pinduoduo://com.xunmeng.pinduoduo/", app.getDataString().substring(0, 34));
    }

    @Test
    public void sharePopupSharesThroughShareSdkAndSendsTheMiniProgramToWeChat() throws Exception {
        login(MOBILE, PASSWORD);
        // Storage permission is granted up front so sharing can go ahead.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GoodsDetailsActivity details = openFromFeed(main());
        Goods g = AppPrefs.getLookHistoryItems().get(1).getGoods();
        details.findViewById(R.id.share_tv).performClick();
        idle(100);
        // The popup is looked up through the application shadow, since the activity holds no
        // handle the test can reach.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // A shade view dims the screen while the popup shows, and is hidden again on dismiss at
        // the end.
        assertEquals(View.VISIBLE, details.findViewById(R.id.shade_v).getVisibility());
        RecyclerView platforms = popup.getContentView().findViewById(R.id.share_platform_rv);
        assertEquals(4, count(platforms));

        // Platform 0 shares through ShareSDK's Wechat platform; the test waits for the success
        // toast before reading what was shared.
        item(platforms, 0, R.id.root_ll).performClick();
        waitFor("share result", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Wechat.NAME, Platform.getLastPlatform());
        // The share title joins the coupon discount, the group price and the goods name in fixed
        // wording.
        assertEquals("【抢" + g.getCoupon_discount() + "元无门槛优惠券】 我" + g.getMin_group_price() + "元拼了" + g.getGoods_name(),
                Platform.getLastShare().getTitle());

        // the OpenSDK hands the mini-program card to WeChat's entry screen, its thumbnail a photo cut under 128 KB
        server.photo("goods" + g.getGoods_id() + "_1", 750, 750);
        // Platform 3 sends the mini-program card; the thumbnail is cut from the 750 × 750 photo
        // registered just above under the goods' first image name.
        item(platforms, 3, R.id.root_ll).performClick();
        // The test waits for a log line under that tag before reading the started intent.
        waitFor("mini-program request", () -> ShadowLog.getLogsForTag("MicroMsg.SDK.MMessageAct").size() > 0);
        Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", wx.getComponent().getClassName());
        assertEquals("YOUR_MINI_PROGRAM_USERNAME", wx.getStringExtra("_wxminiprogram_username"));
        assertTrue(wx.getByteArrayExtra("_wxobject_thumbdata").length < 128 * 1024);
        // The mini-program path carries the goods id and the user's invite code.
        assertEquals("/pages/goodsDetail/goodsInfo?goods_id=" + g.getGoods_id() + "&invite_code=YH8888",
                wx.getStringExtra("_wxminiprogram_path"));
        popup.dismiss();
        assertEquals(View.GONE, details.findViewById(R.id.shade_v).getVisibility());
    }

    @Test
    public void gradeRowOpensTheWebPageWithShareBarRefreshAndLinksThenHomeReturns() {
        login(MOBILE, PASSWORD);
        MainActivity main = main();
        // Init config must be stored before details opens, so the test waits for it here.
        waitFor("init config", () -> AppPrefs.getInitInfo() != null);
        GoodsDetailsActivity details = openFromFeed(main);
        // The super-commission row opens the grade page in the general web view, not the goods web
        // view.
        details.findViewById(R.id.goods_details_super_commission_ll).performClick();
        idle(100);
        WebViewActivity page = nextStarted(details, WebViewActivity.class);
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(server.baseUrl() + "h5/grade.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "会员等级");
        assertEquals("会员等级", text(page.findViewById(R.id.title_tv)));
        // Pulling down the refresh layout reloads the WebView exactly once rather than loading a
        // new URL.
        pullDown(page.findViewById(R.id.refresh_srl));
        idle(500);
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // The bottom share bar is shown on this page, and its share button opens ShareAppActivity.
        assertEquals(View.VISIBLE, page.findViewById(R.id.bottom_ll).getVisibility());
        page.findViewById(R.id.share_tv).performClick();
        started(page, ShareAppActivity.class);

        // A resolving activity is registered for the app scheme URL, so the client can hand it to
        // the system.
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://dl/chat")),
                ShadowResolveInfo.newResolveInfo("微信", "com.tencent.mm", "com.tencent.mm.Chat"));
        // A non-http link with a handler is intercepted (true) and started as an ACTION_VIEW with
        // that exact URL.
        assertTrue(tap(web, "weixin://dl/chat"));
        assertEquals("weixin://dl/chat", shadowOf(page).getNextStartedActivity().getDataString());
        // An http link on the app's server stays inside the WebView and becomes its last loaded
        // URL.
        tap(web, server.baseUrl() + "h5/activity.html");
        assertEquals(server.baseUrl() + "h5/activity.html", shadowOf(web).getLastLoadedUrl());

        // Return home starts MainActivity and finishes details, so back does not land on it again.
        details.findViewById(R.id.return_home_ll).performClick();
        idle(100);
        started(details, MainActivity.class);
        assertTrue(details.isFinishing());
    }

    @Test
    public void viewHistoryPagesNewestFirstAndHidesCommissionForLevelZeroAndGuestBuysAfterLogin() {
        // This account has level 0, which hides the commission rows checked below.
        login("13800000003", PASSWORD);   // level 0
        MainActivity main = main();
        tab(main, 2);
        main.findViewById(R.id.user_history_rl).performClick();
        idle(100);
        Intent open = started(main, LookHistoryActivity.class);
        // Before any goods are viewed, the history shows its empty view.
        LookHistoryActivity none = Robolectric.buildActivity(LookHistoryActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, none.findViewById(R.id.order_empty_ll).getVisibility());

        // Twenty-five goods, ids 100001 to 100025, are added oldest first, so 商品24 is the newest.
        for (int i = 0; i < 25; i++)
            AppPrefs.addLookHistory(new Gson().fromJson("{goods_id:'" + (100001 + i) + "',goods_name:'商品" + i + "',sold_quantity:'1'}", Goods.class));
        LookHistoryActivity history = Robolectric.buildActivity(LookHistoryActivity.class, open).setup().get();
        assertEquals(View.GONE, history.findViewById(R.id.order_empty_ll).getVisibility());
        RecyclerView rv = history.findViewById(R.id.look_history_rv);
        // The first page holds 20 rows: one date header for today, then the 19 newest goods.
        assertEquals(20, count(rv));   // the day's header and the 19 newest
        assertTrue(text(item(rv, 0, R.id.look_date_tv)).matches("\\d\\d月\\d\\d日"));
        assertEquals("商品24", text(item(rv, 1, R.id.goods_title_tv)));
        // Level 0 makes the commission row invisible, keeping its space, while the
        // super-commission row is gone entirely.
        assertEquals(View.INVISIBLE, item(rv, 1, R.id.goods_commission_ll).getVisibility());
        assertEquals(View.GONE, item(rv, 1, R.id.goods_super_commission_ll).getVisibility());
        scrollToEnd(rv);
        // Scrolling to the end loads the rest: 1 header + 25 goods = 26 rows.
        assertEquals(26, count(rv));
        // Position 25 is the oldest goods, id 100001, since the list runs newest first.
        item(rv, 25, R.id.root_ll).performClick();
        GoodsDetailsActivity details = nextStarted(history, GoodsDetailsActivity.class);
        waitFor("details", () -> text(details.findViewById(R.id.goods_details_title_tv)).length() > 0);
        assertEquals("100001", details.getIntent().getStringExtra("id"));
        assertEquals(View.GONE, details.findViewById(R.id.goods_details_commission_ll).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.goods_details_super_commission_ll).getVisibility());

        // With the token cleared the user counts as a guest, and buying sends them to the login
        // screen instead.
        AppPrefs.setToken("");
        details.findViewById(R.id.buy_tv).performClick();
        idle(100);
        started(details, LoginActivity.class);
    }
}
