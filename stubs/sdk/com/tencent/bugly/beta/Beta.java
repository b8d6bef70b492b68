// Stand-in for Tencent Bugly's upgrade/hot-fix module (com.tencent.bugly.beta.Beta). The served
// module reports patches to its maker's hosts; this one only records the Tinker delegate it was
// given, with no network.
package com.tencent.bugly.beta;

public class Beta {
    private static Object applicationLike;

    /** Takes the Tinker ApplicationLike (an Object in the served SDK too) and records it. */
    public static synchronized void installTinker(Object applicationLike) {
        Beta.applicationLike = applicationLike;
    }

    public static Object getApplicationLike() {
        return applicationLike;
    }
}
