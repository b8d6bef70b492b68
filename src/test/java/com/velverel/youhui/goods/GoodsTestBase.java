package com.velverel.youhui.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velverel.youhui.AppTestBase;
import com.velverel.youhui.R;
import com.velverel.youhui.activity.MainActivity;

import okhttp3.HttpUrl;

import org.robolectric.android.controller.ActivityController;

/** Steps the goods screens share: the main screen, requests a tap leads to, sort bars, list items and pages. */
abstract class GoodsTestBase extends AppTestBase {
    ActivityController<MainActivity> mainController;

    /** Runs the action and returns the request to the path it led to, once answered. */
    HttpUrl request(String path, Runnable action) {
        int before = sent(path).size();
        action.run();
        waitFor(path, () -> sent(path).size() > before);
        return last(path);
    }

    /** Runs the action with the app pointed at a closed port, as when the network is down. */
    static void offline(Runnable action) {
        System.setProperty("youhui.api.base", "http://127.0.0.1:1/");
        try {
            action.run();
        } finally {
            System.setProperty("youhui.api.base", server.baseUrl());
        }
    }

    /** Taps default, sales, price up/down, commission down/up, default again on the sort bar in root: each reloads page 1. */
    void sortBar(View root, String path) {
        int[] bar = {R.id.sort_sales_ll, R.id.sort_price_rl, R.id.sort_price_rl, R.id.sort_commission_rl,
                R.id.sort_commission_rl, R.id.sort_all_ll};
        String[] codes = {"6", "3", "4", "2", "1", "0"};
        for (int i = 0; i < bar.length; i++) {
            View tab = root.findViewById(bar[i]);
            HttpUrl sorted = request(path, tab::performClick);
            assertEquals(codes[i], sorted.queryParameter("sort_type"));
            assertEquals("1", sorted.queryParameter("page"));
        }
    }

    /** The main screen as the app opens it, once its start-up requests are answered. */
    MainActivity main() {
        mainController = mainScreen();
        return mainController.get();
    }

    /** The intent the activity sent last, checked to target this class. */
    static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Brings the item into view and returns it (its view with the given id, or the item if 0). */
    static View item(RecyclerView rv, int position, int id) {
        rv.scrollToPosition(position);
        idle(100);
        View v = rv.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? v : v.findViewById(id);
    }

    static void scrollToEnd(RecyclerView rv) {
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        idle(100);
    }

    /** The page view a ViewPager shows at this position (pages are laid out side by side). */
    static View page(ViewPager vp, int position) {
        idle(100);
        for (int i = 0; i < vp.getChildCount(); i++)
            if (vp.getChildAt(i).getLeft() == position * vp.getWidth()) return vp.getChildAt(i);
        throw new AssertionError("page " + position + " not laid out");
    }
}
