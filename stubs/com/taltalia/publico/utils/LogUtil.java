// Stands in for the maker's SDK log hook: the app puts a CustomLogger here to receive the SDK's
// log lines.
package com.taltalia.publico.utils;

public final class LogUtil {

    /** Where the SDK's log lines go; null for none. */
    public static volatile CustomLogger customLogger;

    private LogUtil() {
    }

    public interface CustomLogger {
        void d(String tag, String msg);

        void d(String tag, String msg, Throwable throwable);

        void e(String tag, String msg);

        void e(String tag, String msg, Throwable throwable);

        void i(String tag, String msg);

        void i(String tag, String msg, Throwable throwable);

        void v(String tag, String msg);

        void v(String tag, String msg, Throwable throwable);

        void w(String tag, String msg);

        void w(String tag, String msg, Throwable throwable);

        void w(String tag, Throwable throwable);

        void wtf(String tag, String msg);

        void wtf(String tag, String msg, Throwable throwable);

        void wtf(String tag, Throwable throwable);
    }
}
