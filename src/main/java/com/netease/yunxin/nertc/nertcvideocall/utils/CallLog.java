/*
 * Static logging facade over XKitLog that tags every entry with the module name CallKit_Engine.
 * init wires XKitLog to ALogLogger, writing under the NIM SDK storage directory in extra_log/xkit;
 * getNERtcRootPath gives the sibling extra_log/nertc directory.
 */
package com.netease.yunxin.nertc.nertcvideocall.utils;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.yunxin.kit.alog.ParameterMap;
import com.netease.yunxin.kit.corekit.ALogLogger;
import com.netease.yunxin.kit.corekit.XKitLog;

public class CallLog {

  private static final String MODULE = "CallKit_Engine";

  public static void init(Context context) {
    XKitLog.INSTANCE.initLogger(context, ALogLogger.INSTANCE, getXKitRootPath());
  }

  public static String getNERtcRootPath() {
    // Plain string concatenation: no separator is inserted between the storage path and the
    // subfolder.
    return NIMClient.getSdkStorageDirPath() + "extra_log/nertc";
  }

  public static String getXKitRootPath() {
    return NIMClient.getSdkStorageDirPath() + "extra_log/xkit";
  }

  public static void iApi(String tag, String text) {
    XKitLog.iApi(tag, text, MODULE);
  }

  public static void iApi(String tag, ParameterMap paramMap) {
    // The map is turned into text with toValue() before being logged at API level.
    XKitLog.iApi(tag, paramMap.toValue(), MODULE);
  }

  public static void i(String tag, String text) {
    XKitLog.i(tag, text, MODULE);
  }

  public static void d(String tag, String text) {
    XKitLog.d(tag, text, MODULE);
  }

  public static void w(String tag, String text) {
    XKitLog.w(tag, text, MODULE);
  }

  public static void e(String tag, String text) {
    XKitLog.e(tag, text, MODULE);
  }

  public static void e(String tag, String text, Throwable throwable) {
    XKitLog.e(tag, text, MODULE, throwable);
  }

  public static void flush(boolean sync) {
    XKitLog.flush(sync);
  }
}
