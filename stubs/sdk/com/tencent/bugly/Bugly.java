// Stand-in for Tencent Bugly's entry class (crash report and upgrade service). The served SDK
// contacts its maker's hosts at init, which no run here may do: this one only records the init.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static Context applicationContext;

    public static synchronized void init(Context context, String appId, boolean isDebug) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
