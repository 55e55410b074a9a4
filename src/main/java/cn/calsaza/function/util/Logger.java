/*
 * Writes info-level messages under a single fixed tag.
 */
package cn.calsaza.function.util;

import android.util.Log;

/**
 * The app's log.
 */
public class Logger {
    private static final String TAG = "calsaza";

    public static void i(String msg) {
        // String.valueOf turns a null message into "null" instead of throwing.
        Log.i(TAG, String.valueOf(msg));
    }
}
