package com.velverel.youhui.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velverel.youhui.AppTestBase;
import com.velverel.youhui.R;
import com.velverel.youhui.activity.MainActivity;
import com.velverel.youhui.util.Logger;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.HttpUrl;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Reads the requests the app sent from its own log line ("response == Response{..., url=...}"). */
abstract class GoodsTestBase extends AppTestBase {
    ActivityController<MainActivity> mainController;
    private final List<HttpUrl> sent = Collections.synchronizedList(new ArrayList<HttpUrl>());

    @Before
    public void logRequests() {
        Logger.errorEnabled = true;
        Logger.writer = (tag, msg) -> {
            int i = msg.indexOf(", url=");
            if (msg.startsWith("response == ") && i > 0) sent.add(HttpUrl.parse(msg.substring(i + 6, msg.length() - 1)));
        };
    }

    @After
    public void stopLog() {
        Logger.writer = null;
        Logger.errorEnabled = false;
    }

    /** The answered requests to this path, oldest first. */
    List<HttpUrl> sent(String path) {
        List<HttpUrl> out = new ArrayList<>();
        synchronized (sent) {
            for (HttpUrl u : sent) if (u.encodedPath().equals("/" + path)) out.add(u);
        }
        return out;
    }

    /** Runs the action and returns the request to the path it led to, once answered. */
    HttpUrl request(String path, Runnable action) {
        int before = sent(path).size();
        action.run();
        waitFor(path, () -> sent(path).size() > before);
        List<HttpUrl> now = sent(path);
        return now.get(now.size() - 1);
    }

    HttpUrl last(String path) {
        List<HttpUrl> all = sent(path);
        return all.get(all.size() - 1);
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
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        waitFor("version check", () -> sent("Public/checkUpdate").size() == 1);
        while (shadowOf(main).getNextStartedActivity() != null) ;   // the update's permission request
        return main;
    }

    /** Opens tab 0 (home), 1 (search) or 2 (user) of the main screen's bottom menu. */
    static void tab(MainActivity main, int position) {
        item(main.findViewById(R.id.main_bottom_menu_rv), position, R.id.tab_home_ll).performClick();
        idle(100);
    }

    /** The intent the activity sent last, checked to target this class. */
    static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static int count(View recyclerView) {
        return ((RecyclerView) recyclerView).getAdapter().getItemCount();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Brings the item into view and returns it (its view with the given id, or the item if 0). */
    static View item(RecyclerView rv, int position, int id) {
        rv.scrollToPosition(position);
        idle(100);
        View v = rv.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? v : v.findViewById(id);
    }

    /** A finger's pull-down on a SmartRefreshLayout (autoRefresh() needs a header, which the app has none of). */
    static void pullDown(View srl) {
        long t = SystemClock.uptimeMillis();
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 900; y += 20)
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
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
