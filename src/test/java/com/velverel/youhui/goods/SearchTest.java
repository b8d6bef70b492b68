package com.velverel.youhui.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The search tab (SearchFragment) and the keyword search (SearchActivity). */
public class SearchTest extends GoodsTestBase {

    private static void copy(String text) {
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, text));
    }

    private HttpUrl search(SearchActivity activity, String keyword) {
        EditText input = activity.findViewById(R.id.search_input_et);
        input.setText(keyword);
        return request("Goods/search", () -> input.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
    }

    private static String tag(SearchActivity activity, int flowId, int index) {
        return ((TextView) ((FlowLayout) activity.findViewById(flowId)).getChildAt(index)).getText().toString();
    }

    @Test
    public void searchTabOpensCategoriesSearchAndTheClipboardTipOnce() {
        copy("面膜");
        MainActivity main = main();
        tab(main, 1);
        RecyclerView grid = main.findViewById(R.id.search_category_rv);
        RecyclerView recommend = main.findViewById(R.id.search_recommend_rv);
        assertEquals(12, grid.getAdapter().getItemCount());
        waitFor("recommended goods", () -> recommend.getAdapter().getItemCount() == 8);
        item(grid, 3, R.id.root_ll).performClick();
        assertEquals("14", ((Category) started(main, GoodsActivity.class).getSerializableExtra("data")).getCate_id());
        for (int bar : new int[]{R.id.search_tv, R.id.search_tv1}) {
            main.findViewById(bar).performClick();
            idle(100);
            assertNull(started(main, SearchActivity.class).getStringExtra("key"));
        }

        View tip = main.findViewById(R.id.search_clipboard_ll);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("面膜", ((TextView) main.findViewById(R.id.search_clipboard_text_tv)).getText().toString());
        main.findViewById(R.id.search_clipboard_close_iv).performClick();
        idle(100);
        assertEquals(View.GONE, tip.getVisibility());
        mainController.pause().resume();
        assertEquals(View.GONE, tip.getVisibility());   // the same text is not offered twice

        copy("纸尿裤");
        mainController.pause().resume();
        assertEquals(View.VISIBLE, tip.getVisibility());
        main.findViewById(R.id.search_clipboard_tips_rl).performClick();
        idle(100);
        assertEquals(View.GONE, tip.getVisibility());
        int before = sent("Goods/search").size();
        SearchActivity search = nextStarted(main, SearchActivity.class);
        waitFor("search for the copied text", () -> sent("Goods/search").size() > before);
        assertEquals("纸尿裤", sent("Goods/search").get(before).queryParameter("keyword"));
        waitFor("result", () -> ((RecyclerView) search.findViewById(R.id.goods_rv)).getAdapter().getItemCount() == 1);
    }

    @Test
    public void keywordSearchSortsPagesFiltersByCouponAndTagsSearchOnce() {
        login(MOBILE, PASSWORD);
        MainActivity main = main();
        waitFor("init config", () -> AppPrefs.getInitInfo() != null);
        tab(main, 1);
        main.findViewById(R.id.search_tv).performClick();
        idle(100);
        SearchActivity activity = nextStarted(main, SearchActivity.class);
        assertEquals(8, ((FlowLayout) activity.findViewById(R.id.search_hot_fl)).getChildCount());
        assertEquals("纸尿裤", tag(activity, R.id.search_hot_fl, 0));

        RecyclerView rv = activity.findViewById(R.id.goods_rv);
        HttpUrl first = search(activity, "男士");
        assertEquals("0", first.queryParameter("sort_type"));
        assertEquals("0", first.queryParameter("with_coupon"));
        assertEquals(20, rv.getAdapter().getItemCount());
        scrollToEnd(rv);
        waitFor("page 2", () -> rv.getAdapter().getItemCount() == 22);
        assertEquals("2", sent("Goods/search").get(sent("Goods/search").size() - 1).queryParameter("page"));

        int[] bar = {R.id.sort_sales_ll, R.id.sort_price_rl, R.id.sort_price_rl, R.id.sort_commission_rl,
                R.id.sort_commission_rl, R.id.sort_all_ll};
        String[] codes = {"6", "3", "4", "2", "1", "0"};
        for (int i = 0; i < bar.length; i++) {
            int id = bar[i];
            HttpUrl sorted = request("Goods/search", () -> activity.findViewById(id).performClick());
            assertEquals(codes[i], sorted.queryParameter("sort_type"));
            assertEquals("1", sorted.queryParameter("page"));
            assertEquals("男士", sorted.queryParameter("keyword"));
        }

        // the one goods 芒果干 has no coupon: coupon-only finds nothing and shows the empty view
        search(activity, "芒果干");
        assertEquals(1, rv.getAdapter().getItemCount());
        HttpUrl coupon = request("Goods/search", () -> ((SwitchCompat) activity.findViewById(R.id.search_with_coupon_sw)).setChecked(true));
        assertEquals("1", coupon.queryParameter("with_coupon"));
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_empty_ll).getVisibility());

        // a hot tag tapped while the field still holds 芒果干 searches the tag alone
        activity.findViewById(R.id.search_input_et).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_tag_sv).getVisibility());
        assertEquals("芒果干", tag(activity, R.id.search_history_fl, 0));
        assertEquals("男士", tag(activity, R.id.search_history_fl, 1));
        int before = sent("Goods/search").size();
        ((FlowLayout) activity.findViewById(R.id.search_hot_fl)).getChildAt(1).performClick();
        waitFor("tag search", () -> sent("Goods/search").size() > before);
        idle(1000);
        assertEquals(before + 1, sent("Goods/search").size());
        assertEquals("面膜", sent("Goods/search").get(before).queryParameter("keyword"));
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("面膜", tag(activity, R.id.search_history_fl, 0));

        activity.findViewById(R.id.search_clear_ll).performClick();
        idle(100);
        assertEquals(View.GONE, activity.findViewById(R.id.search_history_ll).getVisibility());
        assertNull(PrefsUtil.getObject(activity, PrefKeys.PREF_NAME, "SP_SEARCH_HISTORY"));
    }

    @Test
    public void historyShowsTwentyNewestAndStoresLineBreaksAsSpaces() {
        ArrayList<String> stored = new ArrayList<>();
        for (int i = 0; i < 25; i++) stored.add("词" + i);
        PrefsUtil.putObject(RuntimeEnvironment.getApplication(), PrefKeys.PREF_NAME, "SP_SEARCH_HISTORY", stored);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        FlowLayout history = activity.findViewById(R.id.search_history_fl);
        assertEquals(20, history.getChildCount());
        assertEquals("词0", tag(activity, R.id.search_history_fl, 0));

        search(activity, "T恤\n男士");
        @SuppressWarnings("unchecked")
        ArrayList<String> now = (ArrayList<String>) PrefsUtil.getObject(activity, PrefKeys.PREF_NAME, "SP_SEARCH_HISTORY");
        assertEquals(26, now.size());
        assertEquals("T恤 男士", now.get(0));
        assertEquals("词0", now.get(1));
        assertTrue(history.getChildCount() == 20 && "T恤 男士".equals(tag(activity, R.id.search_history_fl, 0)));
    }
}
