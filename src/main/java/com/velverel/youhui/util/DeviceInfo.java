/*
 * Returns the Android release string, device model and brand straight from Build.
 */
package com.velverel.youhui.util;

import android.os.Build;

public class DeviceInfo {
   public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }
}
