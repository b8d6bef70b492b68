package com.velverel.youhui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.velverel.youhui.api.ApiClient;
import com.velverel.youhui.api.ResultCallback;
import com.velverel.youhui.model.ApiResponse;
import com.velverel.youhui.model.UserInfo;
import com.velverel.youhui.prefs.AppPrefs;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Runs the app as its host does, against the stand-in API server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String MOBILE = "13800000001";
    public static final String PASSWORD = "123456";
    protected static StubServer server;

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

    /** Runs what is still queued (e.g. ButterKnife's click re-enable, a static flag) so it can't leak into the next test. */
    @After
    public void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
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
