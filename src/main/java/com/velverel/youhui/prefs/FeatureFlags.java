/*
 * Holds in-memory static flags that start false and are not persisted, so they reset with each
 * process. goHome is read and written through its accessors.
 */
package com.velverel.youhui.prefs;

public class FeatureFlags {
    private static boolean goHome = false;
    private static boolean flagSecond = false;
    private static boolean flagThird = false;
    private static boolean flagFourth = false;

    public static boolean isGoHome() {
        return goHome;
    }

    public static void setGoHome(boolean goHome) {
        FeatureFlags.goHome = goHome;
    }
}
