// Stand-in for MobSDK (com.mob.MobSDK), the ShareSDK base: remembers the context; the served SDK
// registers it and the app key/secret with its maker's hosts, which no run here may do.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    /** The served SDK reads the key and secret from the manifest's Mob-AppKey/Mob-AppSecret. */
    public static synchronized void init(Context context) {
        MobSDK.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized void init(Context context, String appKey, String appSecret) {
        init(context);
    }

    public static Context getContext() {
        return context;
    }
}
