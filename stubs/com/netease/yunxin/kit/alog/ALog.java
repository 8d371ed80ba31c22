/*
 * Stand-in for the ALog library (com.netease.yunxin.kit.alog): writes each line at or above the
 * level given to init to logcat and to the file <path>/<prefix>.log.
 */
package com.netease.yunxin.kit.alog;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Static logger; levels 0 (verbose) to 4 (error). */
public final class ALog {
  private static int level;

  private static PrintWriter file;

  private ALog() {}

  /** Opens the log file, appending to what an earlier run left. */
  public static synchronized void init(int level, String path, String prefix) throws IOException {
    File dir = new File(path);
    dir.mkdirs();
    if (file != null) {
      file.close();
    }
    file = new PrintWriter(new FileWriter(new File(dir, prefix + ".log"), true));
    ALog.level = level;
  }

  public static void v(String tag, String moduleName, String content) {
    write(0, false, tag, moduleName, content);
  }

  public static void d(String tag, String moduleName, String content) {
    write(1, false, tag, moduleName, content);
  }

  public static void i(String tag, String moduleName, String content) {
    write(2, false, tag, moduleName, content);
  }

  public static void w(String tag, String moduleName, String content) {
    write(3, false, tag, moduleName, content);
  }

  public static void e(String tag, String moduleName, String content) {
    write(4, false, tag, moduleName, content);
  }

  public static void vApi(String tag, String moduleName, String content) {
    write(0, true, tag, moduleName, content);
  }

  public static void dApi(String tag, String moduleName, String content) {
    write(1, true, tag, moduleName, content);
  }

  public static void iApi(String tag, String moduleName, String content) {
    write(2, true, tag, moduleName, content);
  }

  public static void wApi(String tag, String moduleName, String content) {
    write(3, true, tag, moduleName, content);
  }

  public static void eApi(String tag, String moduleName, String content) {
    write(4, true, tag, moduleName, content);
  }

  /** Lines are buffered until a flush; this one is always synchronous. */
  public static synchronized void flush(boolean sync) {
    if (file != null) {
      file.flush();
    }
  }

  private static synchronized void write(
      int lineLevel, boolean api, String tag, String moduleName, String content) {
    if (lineLevel < level) {
      return;
    }
    String line =
        (moduleName == null ? "" : "[" + moduleName + "] ") + (api ? "[API] " : "") + content;
    Log.println(Log.VERBOSE + lineLevel, tag, line);
    if (file != null) {
      String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
      file.println(time + " " + "VDIWE".charAt(lineLevel) + "/" + tag + ": " + line);
    }
  }
}
