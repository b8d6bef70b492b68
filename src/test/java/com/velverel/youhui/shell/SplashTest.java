/*
 * Drives app start and the splash screen under Robolectric. launch() starts SplashActivity from
 * the package's own launch intent, and firstLaunch() also waits until AppPrefs holds the init
 * config. Within a test, state carries from one launch to the next through AppPrefs: a first
 * launch stores the config, a visit to the main screen can store the splash image, and a later
 * launch is checked against what was stored. Timers are checked by calling idle with millisecond
 * amounts and asserting what has or has not started in between.
 */
package com.velverel.youhui.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.microquation.linkedme.android.LinkedME;
import com.mob.MobSDK;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.velverel.youhui.AppApplication;
import com.velverel.youhui.AppTestBase;
import com.velverel.youhui.R;
import com.velverel.youhui.SampleApplication;
import com.velverel.youhui.activity.MainActivity;
import com.velverel.youhui.activity.MiddleActivity;
import com.velverel.youhui.activity.SplashActivity;
import com.velverel.youhui.activity.WebViewActivity;
import com.velverel.youhui.model.AppConfig;
import com.velverel.youhui.prefs.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Process start (Application and SDKs) and the splash screen: guide, countdown, timed jump, link tap. */
public class SplashTest extends AppTestBase {

    /** Launches the app's LAUNCHER activity as the system does. */
    static SplashActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager builds this intent for the manifest's LAUNCHER entry, so the test
        // starts the same activity the system would; setup() then takes it through create, start,
        // resume and visible.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** A first launch that loads the init config and stays on the guide. */
    static SplashActivity firstLaunch() {
        SplashActivity splash = launch();
        // The config arrives in the background, so returning earlier would leave later launches
        // without a stored config.
        waitFor("init config", () -> AppPrefs.getInitInfo() != null);
        return splash;
    }

    /** Nothing new on the server: the main screen's update check stays silent (see UpdateTest). */
    @Before
    public void noUpdate() {
        // The userTab test in UpdateTest uses the same release to get its newest-version toast.
        server.release = "1.1.1";
    }

    @Test
    public void processStartSetsUpTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // The app must be the SampleApplication and also the AppApplication singleton, and each
        // SDK checked below must hold this same instance as its context.
        assertTrue(app instanceof SampleApplication);
        assertSame(app, AppApplication.getInstance());
        assertSame(app, ((AppApplication) Beta.getApplicationLike()).getApplication());
        assertSame(app, Bugly.applicationContext);
        assertSame(app, MobSDK.getContext());
        assertEquals(MobclickAgent.EScenarioType.E_UM_NORMAL, MobclickAgent.getScenarioType());
        assertTrue(JPushInterface.isInited());
        // LinkedME must hand its links to MiddleActivity.
        assertEquals(MiddleActivity.class.getName(), LinkedME.getInstance().getHandleActivity());
        AppPrefs.setToken("t1");
        assertEquals("t1", AppPrefs.getToken());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SmartRefreshLayout refresh = main.findViewById(R.id.refresh_srl);
        // The footer type and its Translate spinner style are checked on a fresh main screen
        // started with no extras.
        assertTrue(refresh.getRefreshFooter() instanceof ClassicsFooter);
        assertSame(SpinnerStyle.Translate, refresh.getRefreshFooter().getSpinnerStyle());
    }

    /** First launch: three guide pages, only the last leads on; later launches show no guide. */
    @Test
    public void guideOnlyOnFirstLaunch() {
        SplashActivity splash = firstLaunch();
        ViewPager guide = splash.findViewById(R.id.splash_guide_vp);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(3, guide.getAdapter().getCount());
        // The pager holds only the current page and its neighbours as child views, so on page 0
        // this covers pages 0 and 1, and neither may take a tap.
        assertNull(tappablePage(guide));
        guide.setCurrentItem(2, false);
        idle(100);
        tappablePage(guide).performClick();
        nextStarted(splash, MainActivity.class);
        // Starting the main screen must also finish the splash, so Back cannot return to it.
        assertTrue(splash.isFinishing());

        SplashActivity again = launch();
        // No splash image is stored yet, so the second launch shows neither the guide nor the
        // countdown.
        assertEquals(View.GONE, again.findViewById(R.id.splash_guide_vp).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.cut_down_tv).getVisibility());
    }

    /**
     * Returns the first child with a click listener, or null; only pages the pager currently holds
     * as children are checked.
     */
    private static View tappablePage(ViewPager guide) {
        for (int i = 0; i < guide.getChildCount(); i++) {
            if (guide.getChildAt(i).hasOnClickListeners()) return guide.getChildAt(i);
        }
        return null;
    }

    /** The main screen stores the splash image; the next launch shows it and counts 3, 2, 1 down. */
    @Test
    public void storedSplashImageCountsDown() {
        SplashActivity first = firstLaunch();
        // On a first launch the counter view also leaves the guide, and reaching the main screen
        // is what stores the splash image.
        first.findViewById(R.id.cut_down_tv).performClick();
        nextStarted(first, MainActivity.class);
        waitFor("splash image stored", () -> !TextUtils.isEmpty(AppPrefs.getInitInfo().getBitmap()));

        SplashActivity splash = launch();
        TextView skip = splash.findViewById(R.id.cut_down_tv);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertNotNull(((ImageView) splash.findViewById(R.id.img_pic)).getDrawable());
        assertEquals("3s跳过", skip.getText().toString());
        idle(1000);
        assertEquals("2s跳过", skip.getText().toString());
        idle(1000);
        assertEquals("1s跳过", skip.getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(1000);
        // The jump comes at the 3000 ms mark, right after the counter's last second.
        nextStarted(splash, MainActivity.class);
        assertTrue(splash.isFinishing());

        SplashActivity tapped = launch();
        tapped.findViewById(R.id.cut_down_tv).performClick();
        // A tap finishes the splash at once instead of waiting out the countdown.
        assertTrue(tapped.isFinishing());
        nextStarted(tapped, MainActivity.class);
    }

    /** Without a stored image: the default one and a single jump after 1.5 s, or a tap that follows the link. */
    @Test
    public void defaultImageJumpsOnceOrFollowsTheLink() {
        firstLaunch();
        // The first launch never reached the main screen, so no image is stored and this launch
        // uses the default image.
        SplashActivity timed = launch();
        idle(1400);
        assertNull(shadowOf(timed).getNextStartedActivity());
        // Nothing at 1400 ms and a jump by 1600 ms pin the 1.5 s delay; the timed jump carries no
        // type extra.
        idle(200);
        Intent jump = shadowOf(timed).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), jump.getComponent().getClassName());
        assertNull(jump.getStringExtra("type"));

        // A second splash with the same intent is left with the Back key and destroyed; its
        // pending jump must not fire after that.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class, timed.getIntent()).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        idle(1600);
        assertNull("the timed jump must not open the main screen after the back key", shadowOf(left.get()).getNextStartedActivity());

        SplashActivity splash = launch();
        splash.findViewById(R.id.img_pic).performClick();
        MainActivity main = nextStarted(splash, MainActivity.class);
        // A tap on the image starts the main screen with type 2, and the main screen then opens
        // the link in WebViewActivity at a URL built on the test server's base URL.
        assertEquals("2", main.getIntent().getStringExtra("type"));
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "h5/activity.html", web.getStringExtra("url"));
        idle(2000);
        assertNull("the timed jump must not open a second main screen", shadowOf(splash).getNextStartedActivity());
    }

    /** A stored config without the splash section (app_init): the main screen loads no image, the splash shows the default and jumps. */
    @Test
    public void configWithoutSplashSection() {
        firstLaunch();
        AppConfig config = AppPrefs.getInitInfo();
        // Dropping app_init, setting needRefresh and saving the config back gives the main screen
        // a config with no splash section to load.
        config.setApp_init(null);
        config.setNeedRefresh(true);
        AppPrefs.saveImageInfo(config);
        Robolectric.buildActivity(MainActivity.class).setup();

        SplashActivity splash = launch();
        // With no image stored, the counter stays hidden and the splash falls back to the 1.5 s
        // jump.
        assertEquals(View.GONE, splash.findViewById(R.id.cut_down_tv).getVisibility());
        idle(1600);
        nextStarted(splash, MainActivity.class);
    }
}
