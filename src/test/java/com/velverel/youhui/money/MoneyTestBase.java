package com.velverel.youhui.money;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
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

/** Walks the money screens as a user does, and reads the requests the app sent from its own log line. */
abstract class MoneyTestBase extends AppTestBase {
    private static final List<HttpUrl> requests = Collections.synchronizedList(new ArrayList<HttpUrl>());

    @Before
    public void logRequests() {
        requests.clear();
        Logger.errorEnabled = true;
        Logger.writer = (tag, msg) -> {
            int i = msg.indexOf(", url=");
            if (msg.startsWith("response == ") && i > 0) requests.add(HttpUrl.parse(msg.substring(i + 6, msg.length() - 1)));
        };
    }

    @After
    public void stopLog() {
        Logger.writer = null;
        Logger.errorEnabled = false;
    }

    /** The answered requests to this path, oldest first. */
    static List<HttpUrl> sent(String path) {
        List<HttpUrl> out = new ArrayList<>();
        synchronized (requests) {
            for (HttpUrl u : requests) if (u.encodedPath().equals("/" + path)) out.add(u);
        }
        return out;
    }

    /** The last answered request to this path. */
    static HttpUrl last(String path) {
        List<HttpUrl> all = sent(path);
        return all.get(all.size() - 1);
    }

    /** The main screen with its third tab, the user tab, shown. */
    static ActivityController<MainActivity> userTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView menu = controller.get().findViewById(R.id.main_bottom_menu_rv);
        click(menu.getChildAt(2).findViewById(R.id.tab_home_ll));
        waitFor("user tab", () -> controller.get().findViewById(R.id.user_generalize_rl) != null);
        waitFor("version check", () -> !sent("Public/checkUpdate").isEmpty());
        // the storage permission request the main screen makes after its version check
        while (shadowOf(controller.get()).getNextStartedActivity() != null) ;
        return controller;
    }

    /** Taps a row of the user tab (or a view of any screen) and builds the screen it opens. */
    static <T extends Activity> T open(Activity from, int viewId, Class<T> type) {
        click(from, viewId);
        return nextStarted(from, type);
    }

    /** Taps as a user does: the next tap comes after the main thread has run what this one posted. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of one view in each row on screen. */
    static List<String> column(RecyclerView rv, int id) {
        settle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            texts.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    static void tap(RecyclerView rv, int id, String text) {
        settle();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView view = rv.getChildAt(i).findViewById(id);
            if (text.equals(view.getText().toString())) {
                click(view);
                return;
            }
        }
        fail("no row " + text);
    }

    /** A finger's pull-down on the refresh layout (the app sets no header, so autoRefresh() does nothing). */
    static void pullDown(View refreshLayout) {
        long t = SystemClock.uptimeMillis();
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 900; y += 20) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
    }

    static int count(Activity a, int rvId) {
        return ((RecyclerView) a.findViewById(rvId)).getAdapter().getItemCount();
    }

}
