package com.velverel.youhui.goods;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.velverel.youhui.R;
import com.velverel.youhui.activity.GoodsActivity;
import com.velverel.youhui.activity.MainActivity;
import com.velverel.youhui.activity.SpecialGoodsActivity;

import okhttp3.HttpUrl;

import org.junit.Test;

/** A category's goods (GoodsActivity) and a topic list (SpecialGoodsActivity). */
public class GoodsListsTest extends GoodsTestBase {

    @Test
    public void categoryGoodsSortCouponSwitchPagingAndRefresh() {
        login(MOBILE, PASSWORD);
        MainActivity main = main();
        tab(main, 1);
        item(main.findViewById(R.id.search_category_rv), 0, R.id.root_ll).performClick();
        GoodsActivity goods = nextStarted(main, GoodsActivity.class);
        assertEquals("美食", ((TextView) goods.findViewById(R.id.title_tv)).getText().toString());
        RecyclerView rv = goods.findViewById(R.id.goods_rv);
        waitFor("page 1", () -> rv.getAdapter().getItemCount() == 20);
        HttpUrl first = sent("Goods/search").get(sent("Goods/search").size() - 1);
        assertEquals("1", first.queryParameter("category_id"));
        assertEquals("0", first.queryParameter("with_coupon"));

        // 21 goods: the short second page ends paging, and a pull-up then just closes its footer
        int before = sent("Goods/search").size();
        scrollToEnd(rv);
        waitFor("page 2", () -> rv.getAdapter().getItemCount() == 21);
        SmartRefreshLayout srl = goods.findViewById(R.id.refresh_srl);
        srl.autoLoadMore();
        idle(2000);
        assertEquals(RefreshState.None, srl.getState());
        assertEquals(before + 1, sent("Goods/search").size());

        int[] bar = {R.id.sort_sales_ll, R.id.sort_price_rl, R.id.sort_price_rl, R.id.sort_commission_rl,
                R.id.sort_commission_rl, R.id.sort_all_ll};
        String[] codes = {"6", "3", "4", "2", "1", "0"};
        for (int i = 0; i < bar.length; i++) {
            int id = bar[i];
            HttpUrl sorted = request("Goods/search", () -> goods.findViewById(id).performClick());
            assertEquals(codes[i], sorted.queryParameter("sort_type"));
            assertEquals("1", sorted.queryParameter("page"));
        }

        // coupon only: 20 of the 21 goods have a coupon, so page 2 comes back empty
        HttpUrl coupon = request("Goods/search", () -> ((SwitchCompat) goods.findViewById(R.id.search_with_coupon_sw)).setChecked(true));
        assertEquals("1", coupon.queryParameter("with_coupon"));
        assertEquals("1", coupon.queryParameter("page"));
        scrollToEnd(rv);
        HttpUrl next = request("Goods/search", () -> { });
        assertEquals("2", next.queryParameter("page"));
        assertEquals(20, rv.getAdapter().getItemCount());

        item(rv, 0, 0);
        HttpUrl refresh = request("Goods/search", () -> pullDown(srl));
        assertEquals("1", refresh.queryParameter("page"));
        assertEquals("1", refresh.queryParameter("with_coupon"));
        assertEquals(20, rv.getAdapter().getItemCount());
    }

    @Test
    public void specialListByTypePagesStopsAndRefreshes() {
        MainActivity main = main();
        RecyclerView feed = main.findViewById(R.id.home_rv);
        waitFor("home feed", () -> feed.getAdapter().getItemCount() > 1);
        item(feed, 0, R.id.home_active_1_iv).performClick();
        SpecialGoodsActivity special = nextStarted(main, SpecialGoodsActivity.class);
        assertEquals("9块9包邮", ((TextView) special.findViewById(R.id.title_tv)).getText().toString());
        RecyclerView rv = special.findViewById(R.id.goods_rv);
        waitFor("page 1", () -> rv.getAdapter().getItemCount() == 20);
        assertEquals("nine_nine", sent("Goods/special").get(0).queryParameter("type"));

        scrollToEnd(rv);
        waitFor("page 2", () -> rv.getAdapter().getItemCount() == 37);
        SmartRefreshLayout srl = special.findViewById(R.id.refresh_srl);
        srl.autoLoadMore();
        idle(2000);
        assertEquals(RefreshState.None, srl.getState());
        assertEquals(2, sent("Goods/special").size());

        item(rv, 0, 0);
        HttpUrl refresh = request("Goods/special", () -> pullDown(srl));
        assertEquals("1", refresh.queryParameter("page"));
        assertEquals(20, rv.getAdapter().getItemCount());
    }
}
