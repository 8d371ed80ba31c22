/*
 * Writes SDK messages to the Android system log under one fixed tag, at info or warning level.
 */
package com.netease.nimlib.log;

import android.util.Log;

/** The SDK log. */
public final class NimLog {

    private static final String TAG = "NIM";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }
}
