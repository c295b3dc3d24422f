// Stands in for the maker's SDK logger (also imported as core.util, core.log, common.log
// and base.util Logger): writes to android.util.Log under the calling class's name.
package com.taltalia.common.util;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void d(String msg) {
        Log.d(callerTag(), text(msg));
    }

    public static void debug(String msg) {
        Log.d(callerTag(), text(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(text(tag), text(msg));
    }

    public static void debugWithTag(String tag, String msg) {
        Log.d(text(tag), text(msg));
    }

    public static void log(String msg) {
        Log.d(callerTag(), text(msg));
    }

    public static void log(Throwable throwable) {
        Log.e(callerTag(), text(throwable == null ? null : throwable.toString()), throwable);
    }

    public static void print(String msg) {
        Log.d(callerTag(), text(msg));
    }

    public static void i(String msg) {
        Log.i(callerTag(), text(msg));
    }

    public static void info(String msg) {
        Log.i(callerTag(), text(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(text(tag), text(msg));
    }

    public static void verbose(String tag, String msg) {
        Log.v(text(tag), text(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(text(tag), text(msg));
    }

    public static void e(String msg) {
        Log.e(callerTag(), text(msg));
    }

    public static void error(String msg) {
        Log.e(callerTag(), text(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(text(tag), text(msg));
    }

    public static void error(Throwable throwable) {
        Log.e(callerTag(), text(throwable == null ? null : throwable.toString()), throwable);
    }

    public static void exception(Throwable throwable) {
        Log.e(callerTag(), text(throwable == null ? null : throwable.toString()), throwable);
    }

    public static void printException(Throwable throwable) {
        Log.e(callerTag(), text(throwable == null ? null : throwable.toString()), throwable);
    }

    public static void logException(Throwable throwable) {
        Log.e(callerTag(), text(throwable == null ? null : throwable.toString()), throwable);
    }

    private static String text(String value) {
        return value == null ? "null" : value;
    }

    /** The simple name of the first class on the stack outside this one, e.g. "PreviewActivity". */
    private static String callerTag() {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String className = element.getClassName();
            if (!className.equals(Logger.class.getName())) {
                String simple = className.substring(className.lastIndexOf('.') + 1);
                int inner = simple.indexOf('$');
                return inner > 0 ? simple.substring(0, inner) : simple;
            }
        }
        return "Logger";
    }
}
