/*
 * Robolectric tests of the search tab's categories and clipboard tip, of the keyword search with
 * its history and hot tags, and of a category's goods list with sort, coupon filter and paging. As
 * in the other goods tests, requests are counted and read through the base class's sent, last and
 * request helpers. Blocks under synchronized (server) hold back the server's replies until a newer
 * request is also sent, so the tests can check that a stale reply is dropped. The search history
 * is seeded through PrefsUtil under the SP_SEARCH_HISTORY key before the screens open, and is read
 * back through the same key.
 */
package com.velverel.youhui.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.velverel.youhui.R;
import com.velverel.youhui.activity.GoodsActivity;
import com.velverel.youhui.activity.MainActivity;
import com.velverel.youhui.activity.SearchActivity;
import com.velverel.youhui.model.Category;
import com.velverel.youhui.prefs.AppPrefs;
import com.velverel.youhui.prefs.PrefKeys;
import com.velverel.youhui.util.PrefsUtil;
import com.velverel.youhui.widget.FlowLayout;

import java.util.ArrayList;

import okhttp3.HttpUrl;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The search tab (SearchFragment), the keyword search (SearchActivity) and a category's goods (GoodsActivity). */
public class SearchTest extends GoodsTestBase {

    /**
     * Puts plain text on the app's clipboard, where the search tab looks for it when it resumes.
     */
    private static void copy(String text) {
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * Types the keyword and presses the keyboard's search action, then returns the request that
     * search sends.
     */
    private HttpUrl search(SearchActivity activity, String keyword) {
        EditText input = activity.findViewById(R.id.search_input_et);
        input.setText(keyword);
        return request("Goods/search", () -> input.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
    }

    /**
     * Reads the text of one tag in a FlowLayout by child index, where index 0 is the first tag
     * shown.
     */
    private static String tag(SearchActivity activity, int flowId, int index) {
        return text(((FlowLayout) activity.findViewById(flowId)).getChildAt(index));
    }

    @Test
    public void searchTabOpensCategoriesSearchAndTheClipboardTipOnce() {
        // The clipboard is filled before the main screen starts, so the tip can show on the first
        // visit to the tab.
        copy("面膜");
        MainActivity main = main();
        tab(main, 1);
        RecyclerView grid = main.findViewById(R.id.search_category_rv);
        assertEquals(12, count(grid));
        waitFor("recommended goods", () -> count(main.findViewById(R.id.search_recommend_rv)) == 8);
        // Category position 3 opens GoodsActivity for category 14.
        item(grid, 3, R.id.root_ll).performClick();
        assertEquals("14", ((Category) started(main, GoodsActivity.class).getSerializableExtra("data")).getCate_id());
        // Both search bars open SearchActivity with no preset keyword.
        for (int bar : new int[]{R.id.search_tv, R.id.search_tv1}) {
            main.findViewById(bar).performClick();
            idle(100);
            assertNull(started(main, SearchActivity.class).getStringExtra("key"));
        }

        View tip = main.findViewById(R.id.search_clipboard_ll);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("面膜", text(main.findViewById(R.id.search_clipboard_text_tv)));
        main.findViewById(R.id.search_clipboard_close_iv).performClick();
        idle(100);
        assertEquals(View.GONE, tip.getVisibility());
        mainController.pause().resume();
        // Closing the tip hides it, and resuming with the same clipboard text does not bring it
        // back.
        assertEquals(View.GONE, tip.getVisibility());   // the same text is not offered twice

        copy("纸尿裤");
        mainController.pause().resume();
        assertEquals(View.VISIBLE, tip.getVisibility());
        main.findViewById(R.id.search_clipboard_tips_rl).performClick();
        idle(100);
        assertEquals(View.GONE, tip.getVisibility());
        // Tapping the tip opens SearchActivity, which searches the clipboard text at once.
        HttpUrl searched = request("Goods/search", () -> nextStarted(main, SearchActivity.class));
        assertEquals("纸尿裤", searched.queryParameter("keyword"));
    }

    @Test
    public void keywordSearchSortsPagesFiltersByCouponKeepsTwentyNewestAndTagsSearchOnce() {
        ArrayList<String> stored = new ArrayList<>();
        for (int i = 0; i < 25; i++) stored.add("词" + i);
        // Twenty-five history words are stored before the search screen opens.
        PrefsUtil.putObject(RuntimeEnvironment.getApplication(), PrefKeys.PREF_NAME, "SP_SEARCH_HISTORY", stored);
        login(MOBILE, PASSWORD);
        MainActivity main = main();
        waitFor("init config", () -> AppPrefs.getInitInfo() != null);
        tab(main, 1);
        main.findViewById(R.id.search_tv).performClick();
        idle(100);
        SearchActivity activity = nextStarted(main, SearchActivity.class);
        assertEquals(8, ((FlowLayout) activity.findViewById(R.id.search_hot_fl)).getChildCount());
        // Only 20 of the 25 stored words are shown, starting from 词0.
        assertEquals(20, ((FlowLayout) activity.findViewById(R.id.search_history_fl)).getChildCount());
        assertEquals("词0", tag(activity, R.id.search_history_fl, 0));

        View rv = activity.findViewById(R.id.goods_rv);
        HttpUrl first = search(activity, "男士");
        // A new search starts with the default sort and no coupon filter.
        assertEquals("0 0", first.queryParameter("sort_type") + " " + first.queryParameter("with_coupon"));
        assertEquals(20, count(rv));
        scrollToEnd((RecyclerView) rv);
        // Page 2 of 男士 adds 2 goods: 20 + 2 = 22.
        waitFor("page 2", () -> count(rv) == 22);
        sortBar(activity.findViewById(R.id.search_goods_rl), "Goods/search");
        // The sorts keep the typed keyword in every request.
        assertEquals("男士", last("Goods/search").queryParameter("keyword"));
        // page 2 of 男士 (2 goods) still on its way when 芒果干 is searched: its reply is dropped
        int sentBefore = sent("Goods/search").size();
        synchronized (server) {   // the stand-in server answers under its lock: both replies wait here
            scrollToEnd((RecyclerView) rv);
            ((EditText) activity.findViewById(R.id.search_input_et)).setText("芒果干");
            activity.findViewById(R.id.search_tv).performClick();
        }
        // Both replies arrive, but only 芒果干's single goods is shown; the late page 2 of 男士 is
        // discarded.
        waitFor("both replies", () -> sent("Goods/search").size() == sentBefore + 2);
        assertEquals(1, count(rv));

        // the one goods 芒果干 has no coupon: coupon-only finds nothing and shows the empty view
        search(activity, "芒果干");
        assertEquals(1, count(rv));
        HttpUrl coupon = request("Goods/search", () -> ((SwitchCompat) activity.findViewById(R.id.search_with_coupon_sw)).setChecked(true));
        assertEquals("1", coupon.queryParameter("with_coupon"));
        // Switching coupon-only on sends with_coupon=1, finds no goods and shows the empty view.
        assertEquals(0, count(rv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_empty_ll).getVisibility());

        // a hot tag tapped while the field still holds 芒果干 searches the tag alone
        activity.findViewById(R.id.search_input_et).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_tag_sv).getVisibility());
        // The two new searches are put at the front of the history, newest first.
        assertEquals("芒果干 男士", tag(activity, R.id.search_history_fl, 0) + " " + tag(activity, R.id.search_history_fl, 1));
        // The stored history now holds 25 + 2 = 27 words, while the view still shows 20.
        assertEquals(27, ((ArrayList<?>) PrefsUtil.getObject(activity, PrefKeys.PREF_NAME, "SP_SEARCH_HISTORY")).size());
        assertEquals(20, ((FlowLayout) activity.findViewById(R.id.search_history_fl)).getChildCount());
        int before = sent("Goods/search").size();
        ((FlowLayout) activity.findViewById(R.id.search_hot_fl)).getChildAt(1).performClick();
        waitFor("tag search", () -> sent("Goods/search").size() > before);
        idle(1000);
        // A hot tag sends exactly one search, for the tag's own word (面膜), whatever text the field
        // held.
        assertEquals(before + 1, sent("Goods/search").size());
        assertEquals("面膜", last("Goods/search").queryParameter("keyword"));
        assertEquals(1, count(rv));
        // The tag's word moves to the front of the history.
        assertEquals("面膜", tag(activity, R.id.search_history_fl, 0));

        activity.findViewById(R.id.search_clear_ll).performClick();
        idle(100);
        assertEquals(View.GONE, activity.findViewById(R.id.search_history_ll).getVisibility());
        // Clearing removes the stored history entirely and hides its section.
        assertNull(PrefsUtil.getObject(activity, PrefKeys.PREF_NAME, "SP_SEARCH_HISTORY"));
    }

    @Test
    public void categoryGoodsSortCouponSwitchPagingAndRefresh() {
        login(MOBILE, PASSWORD);
        MainActivity main = main();
        tab(main, 1);
        // Category 0 is 美食, id 1, opened with the coupon filter off.
        item(main.findViewById(R.id.search_category_rv), 0, R.id.root_ll).performClick();
        GoodsActivity goods = nextStarted(main, GoodsActivity.class);
        assertEquals("美食", text(goods.findViewById(R.id.title_tv)));
        RecyclerView rv = goods.findViewById(R.id.goods_rv);
        waitFor("page 1", () -> count(rv) == 20);
        HttpUrl first = last("Goods/search");
        assertEquals("1 0", first.queryParameter("category_id") + " " + first.queryParameter("with_coupon"));

        // 21 goods: the short second page ends paging, and a pull-up then just closes its footer
        int before = sent("Goods/search").size();
        scrollToEnd(rv);
        waitFor("page 2", () -> count(rv) == 21);
        SmartRefreshLayout srl = goods.findViewById(R.id.refresh_srl);
        srl.autoLoadMore();
        idle(2000);
        assertEquals(RefreshState.None, srl.getState());
        // The pull-up after the short page sends no further request: only page 2 was asked.
        assertEquals(before + 1, sent("Goods/search").size());
        // The whole window is passed to sortBar, since this screen's sort bar is not under one
        // known id.
        sortBar(goods.getWindow().getDecorView(), "Goods/search");

        // coupon only: 20 of the 21 goods have a coupon, so page 2 comes back empty
        HttpUrl coupon = request("Goods/search", () -> ((SwitchCompat) goods.findViewById(R.id.search_with_coupon_sw)).setChecked(true));
        // Turning the filter on restarts from page 1.
        assertEquals("1 1", coupon.queryParameter("with_coupon") + " " + coupon.queryParameter("page"));
        scrollToEnd(rv);
        // Scrolling to the end asks for page 2, which comes back empty and leaves the 20 goods.
        assertEquals("2", request("Goods/search", () -> { }).queryParameter("page"));
        assertEquals(20, count(rv));

        item(rv, 0, 0);
        HttpUrl refresh = request("Goods/search", () -> pullDown(srl));
        // A pull to refresh keeps the coupon filter and starts again from page 1.
        assertEquals("1 1", refresh.queryParameter("with_coupon") + " " + refresh.queryParameter("page"));
        assertEquals(20, count(rv));

        // a failed page is asked again on the next pull-up
        offline(() -> {
            srl.autoLoadMore();
            waitFor("failed page", () -> srl.getState() == RefreshState.None);
        });
        // After the failed load, the next pull-up asks for page 2 again.
        assertEquals("2", request("Goods/search", srl::autoLoadMore).queryParameter("page"));

        // page 2 without coupon (1 goods) still on its way when the filter goes back on: its reply is dropped
        SwitchCompat sw = goods.findViewById(R.id.search_with_coupon_sw);
        // The filter is switched off and its page 1 request answered before the race below.
        request("Goods/search", () -> sw.setChecked(false));
        int sentBefore = sent("Goods/search").size();
        synchronized (server) {   // the stand-in server answers under its lock: both replies wait here
            scrollToEnd(rv);
            sw.setChecked(true);
        }
        waitFor("both replies", () -> sent("Goods/search").size() == sentBefore + 2);
        // Only the coupon page 1 is shown; the late unfiltered page 2 reply is not appended.
        assertEquals(20, count(rv));
    }
}
