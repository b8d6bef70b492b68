/*
 * Names the preference files and keys used by the preference helpers. PREF_NAME is the shared file
 * for most values, and the token is kept under PREF_TOKEN_DATA in the separate PREF_TOKEN_NAME
 * file.
 */
package com.velverel.youhui.prefs;

public class PrefKeys {
    //sharepreference
    public static String PREF_QRCODE = "sharepreferenceqrcode";
    public static String PREF_LOCATION = "sharepreferencelocation";
    public static String PREF_NAME = "JTTSharedPreference";
    public static String PREF_TOKEN_NAME = "sharePreferenceTokenName";
    public static String PREF_TOKEN_DATA = "sharePreferenceTokenData";
    public static String PREF_USER_INFO = "sharePreferenceUserInfo";
    public static String PREF_IMAGE_INFO = "sharePreferenceImageInfo";
}
