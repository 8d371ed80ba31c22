package com.netease.yunxin.nertc.nertcvideocall.utils;

import com.google.gson.Gson;

/** Shared Gson instance; nulls are left out of the JSON. */
public final class GsonUtils {
  private static final String TAG = "GsonUtils";
  /**
   * Default Gson leaves null fields out, which the boxed fields of P2PCustomInfo rely on; Gson
   * instances are thread-safe.
   */
  private static final Gson GSON = new Gson();

  public static String toJson(Object object) {
    return GSON.toJson(object);
  }

  /** Returns null for null or unparsable JSON. */
  public static <T> T fromJson(String json, Class<T> clazz) {
    try {
      return GSON.fromJson(json, clazz);
    } catch (Exception e) {
      CallLog.e(TAG, "fromJson error, json is " + json, e);
      return null;
    }
  }
}
