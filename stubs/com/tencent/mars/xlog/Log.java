/*
 * Stand-in for the xlog logging library, which can't be had here: a plain logger that hands each
 * line to android.util.Log at once, so a flush has nothing left to write.
 */
package com.tencent.mars.xlog;

public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void appenderFlush(boolean isSync) {
    }
}
