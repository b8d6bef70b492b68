package com.velverel.youhui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.velverel.youhui.activity.MainActivity;
import com.velverel.youhui.api.ApiClient;
import com.velverel.youhui.api.ResultCallback;
import com.velverel.youhui.model.ApiResponse;
import com.velverel.youhui.model.UserInfo;
import com.velverel.youhui.prefs.AppPrefs;
import com.velverel.youhui.util.Logger;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** Runs the app as its host does, against the stand-in API server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String MOBILE = "13800000001";
    public static final String PASSWORD = "123456";
    protected static StubServer server;
    private static final List<HttpUrl> requests = Collections.synchronizedList(new ArrayList<HttpUrl>());

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("youhui.api.base", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("youhui.api.base");
        server.stop();
    }

    /** Records the requests the app sent from its own log line ("response == Response{..., url=...}"). */
    @Before
    public void logRequests() {
        requests.clear();
        Logger.errorEnabled = true;
        Logger.writer = (tag, msg) -> {
            int i = msg.indexOf(", url=");
            if (msg.startsWith("response == ") && i > 0) requests.add(HttpUrl.parse(msg.substring(i + 6, msg.length() - 1)));
        };
    }

    /** Runs what is still queued (e.g. ButterKnife's click re-enable, a static flag) so it can't leak into the next test. */
    @After
    public void idleMainLooper() {
        Logger.writer = null;
        Logger.errorEnabled = false;
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The answered requests to this path, oldest first. */
    public static List<HttpUrl> sent(String path) {
        List<HttpUrl> out = new ArrayList<>();
        synchronized (requests) {
            for (HttpUrl u : requests) if (u.encodedPath().equals("/" + path)) out.add(u);
        }
        return out;
    }

    /** The last answered request to this path. */
    public static HttpUrl last(String path) {
        List<HttpUrl> all = sent(path);
        return all.get(all.size() - 1);
    }

    /** The main screen as the app opens it, once its version check is answered and the update's permission request taken. */
    public static ActivityController<MainActivity> mainScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("version check", () -> !sent("Public/checkUpdate").isEmpty());
        while (shadowOf(controller.get()).getNextStartedActivity() != null) ;
        return controller;
    }

    /** Taps tab 0 (home), 1 (search) or 2 (user) of the main screen's bottom menu. */
    public static void tab(MainActivity main, int position) {
        RecyclerView menu = main.findViewById(R.id.main_bottom_menu_rv);
        click(menu.getChildAt(position).findViewById(R.id.tab_home_ll));
    }

    /** Taps as a user does: the next tap comes after the main thread has run what this one posted. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void grant(String permission) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    public static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    public static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    public static int count(View recyclerView) {
        return ((RecyclerView) recyclerView).getAdapter().getItemCount();
    }

    public static int count(Activity activity, int id) {
        return count(activity.findViewById(id));
    }

    /** A finger's pull-down on a SmartRefreshLayout (autoRefresh() needs a header the app sets none of). */
    public static void pullDown(View refreshLayout) {
        long t = SystemClock.uptimeMillis();
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 900; y += 20) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
    }

    /** Idles the main looper (Retrofit posts its callbacks there) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); ) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the app's ApiClient and stores token and user as LoginActivity does. */
    public static UserInfo login(String mobile, String password) {
        final UserInfo[] user = new UserInfo[1];
        ApiClient client = new ApiClient();
        client.setType(new TypeToken<ApiResponse<UserInfo>>() {}.getType());
        client.setCallback(new ResultCallback<ApiResponse<UserInfo>>() {
            public void onSuccess(ApiResponse<UserInfo> data) {
                user[0] = data.getData();
            }

            public void onError(String code, Throwable e) {
                throw new AssertionError(code + " " + e.getMessage());
            }
        });
        client.passwordLogin(mobile, password);
        waitFor("login", () -> user[0] != null);
        AppPrefs.setToken(user[0].getToken());
        AppPrefs.saveUserInfo(user[0]);
        return user[0];
    }

    /** Builds the activity that the given one started last, from the intent it sent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T nextStarted(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertTrue(intent.getComponent() + " is not " + type.getSimpleName(),
                intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
