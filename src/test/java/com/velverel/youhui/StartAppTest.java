/*
 * Drives one first launch under Robolectric with native graphics on a 360x640dp mdpi screen. The
 * launcher intent from the manifest must name SplashActivity, and the splash waits until the init
 * config reply is stored. The guide pager then jumps to its third page, and a page child with a
 * click listener is tapped. The MainActivity that tap started is built from its intent, each
 * bottom tab is tapped in turn, and its fragment is checked visible by tag. A PNG of the window is
 * drawn after each step, with real-time idling between steps so work on other threads can finish.
 */
package com.velverel.youhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.velverel.youhui.activity.MainActivity;
import com.velverel.youhui.activity.SplashActivity;
import com.velverel.youhui.prefs.AppPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the app from its manifest, launched as the system does on a first
 * launch, through the guide to the main screen and each of its tabs; a screenshot of every screen
 * goes to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartAppTest extends AppTestBase {

    @Test
    public void launcherThroughGuideToEachTab() throws Exception {
        // Confirms the manifest's application class was created and its static instance is already
        // non-null before any screen starts.
        assertTrue(RuntimeEnvironment.getApplication() instanceof SampleApplication);
        assertNotNull(AppApplication.getInstance());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        // Built from the launcher intent itself, so the splash sees the same extras and action a
        // real launch gives it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        waitFor("init config", () -> AppPrefs.getInitInfo() != null);
        screenshot(splash, "1-guide");
        ViewPager guide = splash.findViewById(R.id.splash_guide_vp);
        // Item 2 is the third page. Passing false skips the scroll animation, and the idle that
        // follows lets the pager attach and lay out the pages around it.
        guide.setCurrentItem(2, false);
        idleRealTime(300);
        screenshot(splash, "2-guide-last");
        View last = null;
        // The pager's children are only the pages it currently keeps, so the loop keeps the last
        // kept child that has a click listener.
        for (int i = 0; i < guide.getChildCount(); i++) {
            if (guide.getChildAt(i).hasOnClickListeners()) last = guide.getChildAt(i);
        }
        assertNotNull("last guide page takes a tap", last);
        last.performClick();

        MainActivity main = nextStarted(splash, MainActivity.class);
        // Tags are indexed by tab position 0..2, and the screenshots are numbered 3 to 5 after the
        // two guide shots.
        String[] tags = {"home", "category", "user"};
        for (int pos = 0; pos < 3; pos++) {
            tab(main, pos);
            // Two seconds of real time for the tab's replies and images to arrive and be posted to
            // the main thread.
            idleRealTime(2000);
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag(tags[pos]);
            assertTrue(tags[pos] + " shown", shown != null && shown.isVisible());
            screenshot(main, (3 + pos) + "-main-" + tags[pos]);
        }
    }

    /** Idles the main looper for this long in real time, while images and replies arrive on other threads. */
    private static void idleRealTime(long millis) throws InterruptedException {
        // Each pass advances the looper clock by 50 ms, then sleeps 20 ms of real time, so looper
        // time runs ahead of wall time. For 300 ms that is at most about 15 passes.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Draws the activity's window into target/screens/name.png. */
    static void screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Uses the decor's laid-out size, so the activity must already be set up and laid out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The path is relative to the working directory the tests run in.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
