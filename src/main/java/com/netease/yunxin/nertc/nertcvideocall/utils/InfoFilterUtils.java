package com.netease.yunxin.nertc.nertcvideocall.utils;

import android.text.TextUtils;

/** Masks secrets such as app keys and tokens before they are logged. */
public final class InfoFilterUtils {

  /** Keeps the first third of the text. */
  public static String subInfo(String info) {
    return subInfo(info, 1 / 3.0);
  }

  /** Keeps the leading share {@code ratio} of the text and masks the rest with "***". */
  public static String subInfo(String info, double ratio) {
    if (TextUtils.isEmpty(info)) {
      return info;
    }
    // Keeps floor(length × ratio) characters; e.g. a 10-character key at one third keeps 3, then
    // "***" is added.
    return info.substring(0, (int) (info.length() * ratio)) + "***";
  }
}
