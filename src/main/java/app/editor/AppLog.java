/*
 * Static wrappers over android.util.Log. log writes at info level under the fixed tag or a given
 * one, and debug writes at debug level under the fixed tag.
 */
package app.editor;

import android.util.Log;

/**
 * The app's one logger, writing to android.util.Log.
 */
public class AppLog {
    private static final String TAG = "AppLog";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
