// Stand-in for JPush's JPushInterface (push service). The served SDK registers the device with its
// maker's hosts, which no run here may do: this one records init and keeps the alias and tags
// the app sets. openNotification(..) is what the SDK does when the user taps a push: a test
// calls it to send ACTION_NOTIFICATION_OPENED with the push's extras to the app's package.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean inited;
    private static String alias;
    private static final Set<String> tags = new LinkedHashSet<>();

    public static synchronized void init(Context context) {
        inited = true;
    }

    public static synchronized boolean isInited() {
        return inited;
    }

    public static synchronized void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    public static synchronized void setTags(Context context, int sequence, Set<String> tags) {
        JPushInterface.tags.clear();
        JPushInterface.tags.addAll(tags);
    }

    public static synchronized void cleanTags(Context context, int sequence) {
        tags.clear();
    }

    /** The alias set last, null when none (for tests). */
    public static synchronized String getCurrentAlias() {
        return alias;
    }

    public static synchronized Set<String> getCurrentTags() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(tags));
    }

    /** The user opened a push notification whose extras are the JSON extrasJson. */
    public static void openNotification(Context context, String extrasJson) {
        Intent intent = new Intent(ACTION_NOTIFICATION_OPENED)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_EXTRA, extrasJson);
        context.sendBroadcast(intent);
    }
}
