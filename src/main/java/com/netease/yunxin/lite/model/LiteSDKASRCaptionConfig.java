/*
 * Holds speech-caption language settings as public mutable fields with plain getters. The defaults
 * are source language "AUTO", empty source and destination arrays, and no translation between
 * identical languages. toString reports only srcLanguage, dstLanguageArr and the same-language
 * flag.
 */
package com.netease.yunxin.lite.model;

import java.util.Arrays;

public class LiteSDKASRCaptionConfig {
  public String srcLanguage = "AUTO";
  /**
   * Starts as an empty array rather than null, so callers can iterate it without a null check.
   */
  public String[] srcLanguageArr = new String[]{};
  public String[] dstLanguageArr = new String[]{};
  public boolean needTranslateSameLanguage = false;

  public String getSrcLanguage() {
    return srcLanguage;
  }

  public String[] getSrcLanguageArr() {
    return srcLanguageArr;
  }

  public String[] getDstLanguageArr() {
    return dstLanguageArr;
  }

  public boolean getNeedTranslateSameLanguage() {
    return needTranslateSameLanguage;
  }

  @Override
  public String toString() {
    return "LiteSDKASRCaptionConfig{"
        + "srcLanguage='"
        + srcLanguage
        + '\''
        + ", dstLanguage="
        + Arrays.toString(dstLanguageArr)
        + '\''
        + ", needTranslateSameLanguage="
        +   needTranslateSameLanguage
        + '}';
  }
}
