package util;

import android.content.Context;

import com.tencent.mars.xlog.Log;

/**
 * SDK logger over xlog; info, warn and error are the long names of i, w and e.
 */
public class Logger {

    private static final String TAG = "Logger";

    public static void init(Context context) {
        // init only logs one line naming the host package.
        Log.i(TAG, "init for " + context.getPackageName());
    }

    public static void release() {
        // true asks xlog for a synchronous flush, so buffered lines are written before release
        // returns.
        Log.appenderFlush(true);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
