package com.velverel.youhui.util;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.velverel.youhui.prefs.AppPrefs;

import java.util.Set;

/**
 * Hands alias and tag operations to JPush and remembers what was sent, so AppPrefs.syncJpush sends
 * each value only once.
 */
public class JPushManager {
    /**
     * Sequence of alias operations; tag operations use their own.
     */
    public static final int ALIAS_SEQUENCE = 1;
    public static final int ACTION_SET = 2;
    private static final JPushManager instance = new JPushManager();

    public static JPushManager getInstance() {
        return instance;
    }

    public static class JPushRequest {
        public int action;
        public String alias;
        public Set<String> tags;
        public boolean isAlias;
    }

    public void send(Context context, int sequence, JPushRequest request) {
        if (request == null || request.action != ACTION_SET) return;
        if (request.isAlias) {
            JPushInterface.setAlias(context, sequence, request.alias);
            AppPrefs.setJpushAlias(request.alias);
        } else {
            JPushInterface.setTags(context, sequence, request.tags);
            AppPrefs.setJpushTags(TextUtils.join(",", request.tags));
        }
    }
}
