package com.velverel.youhui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.velverel.youhui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {

    @Test
    public void appFromManifestOpensSplash() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SampleApplication);
        assertNotNull(AppApplication.getInstance());
        assertNotNull(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }
}
