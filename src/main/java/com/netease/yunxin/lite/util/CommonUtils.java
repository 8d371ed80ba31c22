package com.netease.yunxin.lite.util;

import android.text.TextUtils;

/**
 * Small helpers shared by the engine's utilities.
 */
public class CommonUtils {

  /**
   * The name of the folder that holds one app key's files: the key itself, or null for an empty
   * key, whose files stay in the shared folder.
   */
  public static String getAppKeyFileName(String appKey) {
    // Both null and an empty key give null; a key of spaces is returned unchanged.
    return TextUtils.isEmpty(appKey) ? null : appKey;
  }
}
