// Stands in for the RTC engine's API (com.netease.lava): its logger, writing to logcat.
package com.netease.lava.webrtc;

import android.util.Log;

/** The engine's log calls. */
public class Logging {

  public static void w(String tag, String message) {
    Log.w(tag, message);
  }

  public static void i(String tag, String message) {
    Log.i(tag, message);
  }
}
