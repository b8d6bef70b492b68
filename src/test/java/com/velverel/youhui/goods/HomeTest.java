/*
 * Robolectric tests of the home tab. They cover the feed header's banners, advert rows and promo
 * tiles, the feed's paging, refresh and retry after a failed load, the category pager, and the
 * topic lists the tiles open. Requests are watched through the base class's sent/last/request
 * helpers, so assertions count exactly how many calls each action causes. Two tests hold the
 * server's lock with synchronized (server): replies that would race are held back until every
 * competing request has been made, which checks that each reply lands only in the list that asked
 * for it.
 */
package com.velverel.youhui.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.velverel.youhui.R;
import com.velverel.youhui.activity.GoodsActivity;
import com.velverel.youhui.activity.GoodsDetailsActivity;
import com.velverel.youhui.activity.LoginActivity;
import com.velverel.youhui.activity.MainActivity;
import com.velverel.youhui.activity.SpecialGoodsActivity;
import com.velverel.youhui.activity.WebViewActivity;
import com.velverel.youhui.model.Category;
import com.velverel.youhui.prefs.AppPrefs;

import okhttp3.HttpUrl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Home tab: feed with banners and promo tiles, category pages, and the topic lists the tiles open. */
public class HomeTest extends GoodsTestBase {

    /**
     * The banner widget wraps a ViewPager as its first child, and rotation and clicks are checked
     * on that pager.
     */
    private static ViewPager banner(View header) {
        return (ViewPager) ((ViewGroup) header.findViewById(R.id.home_banner_bv)).getChildAt(0);
    }

    @Test
    public void feedRotatesBannersFollowsAdvertsOpensTilesPagesAndRefreshes() {
        MainActivity main = main();
        RecyclerView feed = main.findViewById(R.id.home_rv);
        waitFor("home feed", () -> count(feed) == 21);
        View header = item(feed, 0, 0);
        ViewPager banner = banner(header);
        assertEquals(3, banner.getAdapter().getCount());
        // After three seconds of idle time the banner has advanced from page 0 to page 1 on its
        // own.
        idle(3000);
        assertEquals(1, banner.getCurrentItem());
        // Each banner child starts a different kind of target: an in-app web page, a goods advert
        // that needs login for a guest, and an external ACTION_VIEW link.
        banner.getChildAt(0).performClick();
        assertEquals(server.baseUrl() + "h5/activity.html", started(main, WebViewActivity.class).getStringExtra("url"));
        banner.getChildAt(1).performClick();
        started(main, LoginActivity.class);     // goods advert, guest
        banner.getChildAt(2).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + server.baseUrl() + "h5/invite.html", view.getAction() + " " + view.getDataString());

        RecyclerView banner2 = header.findViewById(R.id.home_banner_2_rv);
        assertEquals(2, count(banner2));
        int row = (int) (banner2.getWidth() / 3.75);   // each advert as high as its image, one below the other
        // Both rows must be laid out before their positions can be read, so the test waits for two
        // children and the full height.
        waitFor("advert rows", () -> banner2.getChildCount() == 2 && banner2.getHeight() == 2 * row);
        assertEquals(row, banner2.getChildAt(1).getTop());
        banner2.getChildAt(0).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());   // jump type 1 goes nowhere
        banner2.getChildAt(1).performClick();
        assertEquals(server.baseUrl() + "h5/grade.html", started(main, WebViewActivity.class).getStringExtra("url"));

        int[] tiles = {R.id.home_active_1_iv, R.id.home_active_2_iv, R.id.home_active_3_iv};
        String[] extras = {"nine_nine 9块9包邮", "large_coupon 大额券专区", "sale_list 排行榜"};
        // Each tile opens the topic list with its type code and title as extras.
        for (int i = 0; i < 3; i++) {
            header.findViewById(tiles[i]).performClick();
            Intent special = started(main, SpecialGoodsActivity.class);
            assertEquals(extras[i], special.getStringExtra("type") + " " + special.getStringExtra("title"));
        }

        scrollToEnd(feed);
        // Scrolling to the end loads page 2: 21 + 20 = 41 items.
        waitFor("second page of the feed", () -> count(feed) == 41);
        // The feed is scrolled back to the top first, so the pull-down reaches the refresh layout.
        item(feed, 0, 0);
        request("Index/index", () -> pullDown(main.findViewById(R.id.refresh_srl)));
        // A refresh replaces the two loaded pages with header + page 1 again.
        assertEquals(21, count(feed));
        waitFor("refresh finished", () -> ((RefreshLayout) main.findViewById(R.id.refresh_srl)).getState() == RefreshState.None);
        scrollToEnd(feed);
        // Waiting for the refresh to settle first, the feed then pages normally again, so the
        // refresh reset its page counter.
        waitFor("feed pages again after a refresh", () -> count(feed) == 41);
    }

    @Test
    public void failedLoadShowsRetryImageThatReloads() {
        // The activity is built directly, not through main(), since main() waits for start-up
        // requests that cannot succeed here; the finally block restores the server URL for the
        // retry and later tests.
        System.setProperty("youhui.api.base", "http://127.0.0.1:1/");
        MainActivity main;
        View retry;
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            retry = item(main.findViewById(R.id.home_rv), 0, R.id.net_error_iv);
            waitFor("retry image", () -> retry.getVisibility() == View.VISIBLE);
        } finally {
            System.setProperty("youhui.api.base", server.baseUrl());
        }
        // Tapping the retry image reloads with the restored URL, fills the feed and hides the
        // image.
        retry.performClick();
        waitFor("home feed", () -> count(main.findViewById(R.id.home_rv)) == 21);
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void categoryPagesSortPageStopAndRebuildOnLogout() {
        login(MOBILE, PASSWORD);   // level 5: commission sort offered
        MainActivity main = main();
        ViewPager vp = main.findViewById(R.id.home_vp);
        RecyclerView tabs = main.findViewById(R.id.home_category_rv);
        // Waits for exactly one home request, so the logged-in advert tap below runs after the
        // header is bound.
        waitFor("home", () -> sent("Index/index").size() == 1);
        // Logged in, the same goods advert that sent a guest to login opens details with a numeric
        // goods id.
        banner(item(main.findViewById(R.id.home_rv), 0, 0)).getChildAt(1).performClick();   // goods advert, logged in
        assertTrue(started(main, GoodsDetailsActivity.class).getStringExtra("id").matches("\\d+"));
        assertEquals(12, count(tabs));
        // The pager has one more page than there are tabs: page 0 is the home feed, so tab i shows
        // page i + 1.
        assertEquals(13, vp.getAdapter().getCount());

        HttpUrl first = request("Goods/search", () -> item(tabs, 0, R.id.root_ll).performClick());
        assertEquals(1, vp.getCurrentItem());
        // Tab 0 asks for category 1 with the default sort 0.
        assertEquals("1 0", first.queryParameter("category_id") + " " + first.queryParameter("sort_type"));
        View page = page(vp, 1);
        RecyclerView goods = page.findViewById(R.id.goods_rv);
        waitFor("category goods", () -> count(goods) == 20);
        // The commission sort is offered because this account's level is high enough.
        assertEquals(View.VISIBLE, page.findViewById(R.id.sort_commission_rl).getVisibility());
        // 美食 holds 21 goods: the short second page ends the paging
        scrollToEnd(goods);
        waitFor("second page", () -> count(goods) == 21);
        scrollToEnd(goods);
        // A second scroll to the end after the short page sends no third request.
        idle(1000);
        assertEquals(2, sent("Goods/search").size());
        // Each tap on the sort bar reloads page 1 with its own sort code.
        sortBar(page, "Goods/search");

        main.findViewById(R.id.home_choice_rl).performClick();
        idle(100);
        assertEquals(0, vp.getCurrentItem());
        main.findViewById(R.id.home_category_iv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The category dialog's item 2 opens GoodsActivity for category 13.
        item(dialog.findViewById(R.id.home_category_vertical_rv), 2, R.id.root_ll).performClick();
        assertEquals("13", ((Category) started(main, GoodsActivity.class).getSerializableExtra("data")).getCate_id());

        // logout rebuilds the pages: no commission sort, and one swipe loads once
        AppPrefs.setToken("");
        // The user_exit broadcast makes the home tab reload; request waits for that home call.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("user_exit"));
        request("Index/index", () -> { });
        int before = sent("Goods/search").size();
        vp.setCurrentItem(2);
        waitFor("category load", () -> sent("Goods/search").size() > before);
        idle(1000);
        // After the rebuild, one swipe to page 2 causes exactly one category request, with id 4.
        assertEquals(before + 1, sent("Goods/search").size());
        assertEquals("4", last("Goods/search").queryParameter("category_id"));
        // As a guest the commission sort is hidden on the rebuilt page.
        assertEquals(View.GONE, page(vp, 2).findViewById(R.id.sort_commission_rl).getVisibility());
    }

    @Test
    public void categoryAnsweredAfterTheNextSwipeOrSortFillsOnlyItsOwnPage() {
        MainActivity main = main();
        ViewPager vp = main.findViewById(R.id.home_vp);
        RecyclerView feed = main.findViewById(R.id.home_rv);
        waitFor("home feed", () -> count(feed) == 21);
        synchronized (server) {   // the server answers once the feed's page 2, both swipes and the sort are asked
            scrollToEnd(feed);
            vp.setCurrentItem(1);
            vp.setCurrentItem(2);
            page(vp, 2).findViewById(R.id.sort_sales_ll).performClick();
        }
        // Pages 1 and 2 are looked up after the lock is released, once the swipes have laid them
        // out.
        RecyclerView first = page(vp, 1).findViewById(R.id.goods_rv), second = page(vp, 2).findViewById(R.id.goods_rv);
        waitFor("four answers", () -> sent("Goods/search").size() == 4);
        // The feed keeps its 41 items even though the sort on page 2 was answered after the feed's
        // page 2.
        assertEquals(41, count(feed));     // another list's sort keeps the feed's page
        assertEquals(20, count(first));
        // Page 2 shows only its sorted page 1, not an earlier unsorted reply as well.
        assertEquals(20, count(second));   // the sorted page 1 alone

        // a category's page asked before a swipe home and a pull to refresh there is kept
        synchronized (server) {
            // Swiping to page 3 sends its category request, which stays unanswered while the lock
            // is held.
            vp.setCurrentItem(3);
            idle(100);
            vp.setCurrentItem(0);
            item(feed, 0, 0);
            pullDown(main.findViewById(R.id.refresh_srl));
            idle(1000);
        }
        // The fifth category request is page 3's; it is answered together with the second home
        // request.
        waitFor("refresh and category answers", () -> sent("Index/index").size() == 2 && sent("Goods/search").size() == 5);
        vp.setCurrentItem(3);
        idle(1000);
        // Coming back to page 3 sends no new request, and its 20 goods are still shown.
        assertEquals(5, sent("Goods/search").size());
        assertEquals(20, count(page(vp, 3).findViewById(R.id.goods_rv)));
    }

    @Test
    public void topicListByTypePagesStopsAndRefreshes() {
        MainActivity main = main();
        RecyclerView feed = main.findViewById(R.id.home_rv);
        waitFor("home feed", () -> count(feed) > 1);
        item(feed, 0, R.id.home_active_1_iv).performClick();
        SpecialGoodsActivity special = nextStarted(main, SpecialGoodsActivity.class);
        // The topic list takes its title from the tile, and its requests carry the tile's type.
        assertEquals("9块9包邮", text(special.findViewById(R.id.title_tv)));
        RecyclerView rv = special.findViewById(R.id.goods_rv);
        waitFor("page 1", () -> count(rv) == 20);
        assertEquals("nine_nine", last("Goods/special").queryParameter("type"));

        // a failed page 2 is asked again on the next load
        SmartRefreshLayout srl = special.findViewById(R.id.refresh_srl);
        // The load-more fails against the closed port; the layout returns to idle so a later load
        // can try page 2 again.
        offline(() -> {
            srl.autoLoadMore();
            waitFor("failed page", () -> srl.getState() == RefreshState.None);
        });

        // 37 goods: the short second page ends paging, and a pull-up then just closes its footer
        scrollToEnd(rv);
        // The retried page 2 brings 17 more goods, for 20 + 17 = 37 in all.
        waitFor("page 2", () -> count(rv) == 37);
        srl.autoLoadMore();
        idle(2000);
        assertEquals(RefreshState.None, srl.getState());
        // The pull-up after the short last page closes its footer without asking again: still two
        // requests.
        assertEquals(2, sent("Goods/special").size());

        // Scrolled back to the top, a pull-down asks for page 1 and the list drops back to its 20
        // goods.
        item(rv, 0, 0);
        assertEquals("1", request("Goods/special", () -> pullDown(srl)).queryParameter("page"));
        assertEquals(20, count(rv));
    }
}
