/*
 * Writes error messages tagged with the caller's class, method and line. They go to a pluggable
 * writer when one is set and to Android's error log otherwise.
 */
package com.velverel.youhui.util;

import android.text.TextUtils;
import android.util.Log;

public class Logger {
    public static String tagPrefix = "";
    public static boolean infoEnabled = true;
    /**
     * Off by default, so error() returns at once until this is set true.
     */
    public static boolean errorEnabled = false;
    public static boolean warnEnabled = true;
    public static boolean debugEnabled = true;
    public static boolean verboseEnabled = true;
    public static boolean traceEnabled = true;

    public interface LogWriter {
        void write(String tag, String message);
    }

    public static LogWriter writer;

    private static String formatLocation(StackTraceElement trace) {
        String location = String.format("%s.%s(L:%d)",
                trace.getClassName().substring(trace.getClassName().lastIndexOf(".") + 1), trace.getMethodName(), trace.getLineNumber());

        if (!TextUtils.isEmpty(tagPrefix)) {
            location = tagPrefix + ":" + location;
        }
        return location;
    }

    public static void error(String msg) {
        if (!errorEnabled) {
            return;
        }

        String tag = formatLocation(SystemUtil.callerStackTrace());
        if (writer != null) {
            writer.write(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }

}
