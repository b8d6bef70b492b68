// Stand-in for the analytics agent (page sessions and custom events). The served agent
// (com.umeng.umsdk:analytics 8.0.0, which compiles against these calls) uploads to its maker's
// hosts, which no run here may do, and its common library fails the JVM's bytecode verifier under
// Robolectric: this one records in memory what the app reports, readable by tests through
// getEvents().
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public enum EScenarioType {
        E_UM_NORMAL
    }

    /** One recorded event; page sessions are recorded as id PAGE with params page and duration (ms). */
    public static class Event {
        public final String id;
        public final Map<String, String> params;

        Event(String id, Map<String, String> params) {
            this.id = id;
            this.params = params;
        }
    }

    public static final String PAGE = "_page";

    private static EScenarioType scenarioType;
    private static final List<Event> events = new ArrayList<>();
    private static final Map<String, Long> resumedAt = new HashMap<>();

    public static synchronized void setScenarioType(Context context, EScenarioType type) {
        scenarioType = type;
    }

    public static synchronized EScenarioType getScenarioType() {
        return scenarioType;
    }

    public static synchronized void onResume(Context context) {
        resumedAt.put(context.getClass().getName(), System.currentTimeMillis());
    }

    public static synchronized void onPause(Context context) {
        Long start = resumedAt.remove(context.getClass().getName());
        if (start != null) {
            Map<String, String> params = new HashMap<>();
            params.put("page", context.getClass().getName());
            params.put("duration", String.valueOf(System.currentTimeMillis() - start));
            events.add(new Event(PAGE, params));
        }
    }

    public static synchronized void onEvent(Context context, String eventId, Map<String, String> params) {
        events.add(new Event(eventId, new HashMap<>(params)));
    }

    public static synchronized List<Event> getEvents() {
        return new ArrayList<>(events);
    }
}
