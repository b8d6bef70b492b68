package com.velverel.youhui.prefs;

/**
 * Held only in memory, so it is false again on every process start.
 */
public class FeatureFlags {
    private static boolean enabled = false;
    private static boolean flagSecond = false;
    private static boolean flagThird = false;
    private static boolean flagFourth = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        FeatureFlags.enabled = enabled;
    }
}
