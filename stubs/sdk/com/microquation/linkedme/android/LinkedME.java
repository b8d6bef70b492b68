// Stand-in for the LinkedME deep-link SDK's entry class. Holds the handle activity and the
// "immediate" switch; openLink(..) is a landing (a test calls it to simulate the user opening a
// link): the link's LinkProperties are handed to the handle activity in the extra
// LM_LINKPROPERTIES, at once when immediate, else when setImmediate(true) is next called.
package com.microquation.linkedme.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.microquation.linkedme.android.util.LinkProperties;

public class LinkedME {
    public static final String LM_LINKPROPERTIES = "lmLinkProperties";
    /** Local base of the short links this stand-in builds (LMUniversalObject.generateShortUrl). */
    public static final String LINK_BASE = "http://127.0.0.1/lkme/";
    /** Whether the maker's link service answers; when false, generateShortUrl fails as it does offline. */
    public static volatile boolean linkServiceUp = true;

    private static LinkedME instance;
    private final Context context;
    private boolean immediate = true;
    private String handleActivity;
    private LinkProperties pending;

    private LinkedME(Context context) {
        this.context = context;
    }

    public static synchronized LinkedME getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // one per Application: a test run builds a new Application per test in the same class loader
        if (instance == null || instance.context != app) {
            instance = new LinkedME(app);
        }
        return instance;
    }

    /** Null until getInstance(Context) has run. */
    public static synchronized LinkedME getInstance() {
        return instance;
    }

    public synchronized void setImmediate(boolean immediate) {
        this.immediate = immediate;
        deliver();
    }

    public synchronized void setHandleActivity(String activityClassName) {
        handleActivity = activityClassName;
    }

    public String getHandleActivity() {
        return handleActivity;
    }

    /** A landing on a link built by generateShortUrl: its params become the LinkProperties. */
    public void openLink(String url) {
        Uri uri = Uri.parse(url);
        LinkProperties properties = new LinkProperties();
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            if ("channel".equals(name)) {
                properties.setChannel(value);
            } else if ("feature".equals(name)) {
                properties.setFeature(value);
            } else if ("stage".equals(name)) {
                properties.setStage(value);
            } else if ("h5_url".equals(name)) {
                properties.setH5Url(value);
            } else if ("tags".equals(name)) {
                for (String tag : TextUtils.split(value, ",")) {
                    properties.addTag(tag);
                }
            } else if (name.startsWith("cp_")) {
                properties.addControlParameter(name.substring(3), value);
            }
        }
        SharedPreferences prefs = context.getSharedPreferences("linkedme", Context.MODE_PRIVATE);
        properties.setLMLink(url).setLMNewUser(!prefs.getBoolean("link_opened", false));
        prefs.edit().putBoolean("link_opened", true).apply();
        openLink(properties);
    }

    public synchronized void openLink(LinkProperties properties) {
        pending = properties;
        deliver();
    }

    private void deliver() {
        if (!immediate || pending == null || TextUtils.isEmpty(handleActivity)) {
            return;
        }
        Intent intent = new Intent().setClassName(context, handleActivity)
                .putExtra(LM_LINKPROPERTIES, pending)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pending = null;
        context.startActivity(intent);
    }
}
