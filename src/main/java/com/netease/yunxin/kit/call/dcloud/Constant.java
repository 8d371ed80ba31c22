/*
 * Holds result codes, parameter-map key strings and report labels as static final constants.
 * Because they are compile-time constants, the values are inlined into any class that reads them,
 * so changing one needs every such class to be recompiled.
 */
package com.netease.yunxin.kit.call.dcloud;

public class Constant {

  /**
   * 200 is the success code; the two failure codes below are negative, so they can never collide
   * with it.
   */
  public static final int ERROR_CODE_SUCCESS = 200;
  public static final int ERROR_CODE_UNKNOW = -1;
  public static final int ERROR_CODE_NOT_LOGIN = -2;

  public static final String KEY_ACCOUNT = "account";
  /**
   * The key string is "accountList", not anything derived from the constant's name, so lookups
   * must go through this constant.
   */
  public static final String KEY_CALLED_ACCOUNT_LIST = "accountList";

  // 主叫配置key
  public static final String KEY_APP_KEY = "appKey";
  public static final String KEY_TOKEN = "token";
  public static final String KEY_LANGUAGE = "language";
  public static final String KEY_PUSH_TITLE = "pushTitle";
  public static final String KEY_RTC_CHANNEL_NAME = "rtcChannelName";
  public static final String KEY_RTC_UID = "rtcUid";
  public static final String KEY_PUSH_CONTENT = "pushContent";
  public static final String KEY_PUSH_PAYLOAD = "pushPayload";
  /**
   * The key string is the bare "type", which is easy to mismatch with the name KEY_CALL_TYPE.
   */
  public static final String KEY_CALL_TYPE = "type";
  public static final String KEY_NEED_PUSH = "needPush";
  /**
   * The key keeps the upper-case "AINS" in "rtcAINSMode", and string keys are case-sensitive.
   */
  public static final String KEY_AI_NS_MODE = "rtcAINSMode";
  public static final String KEY_ENABLE_FLOATING_WINDOW = "enableFloatingWindow";
  public static final String KEY_ENABLE_AUTO_FLOATING_WINDOW_WHEN_HOME =
      "enableAutoFloatingWindowWhenHome";
  public static final String KEY_ENABLE_AUDIO2_VIDEO_CONFIRM = "enableAudio2VideoConfirm";
  public static final String KEY_ENABLE_AUDIO2_VIDEO = "enableAudio2Video";
  public static final String KEY_ENABLE_VIDEO2_AUDIO_CONFIRM = "enableVideo2AudioConfirm";
  public static final String KEY_ENABLE_VIDEO2_AUDIO = "enableVideo2Audio";
  public static final String KEY_IS_GROUP_CALL = "isGroupCall";
  public static final String KEY_ENABLE_FOREGROUND_SERVICE = "enableForegroundService";

  // 上报 app 类型
  public static final String REPORT_DATA_FRAMEWORK = "UniApp";
  /**
   * Paired with REPORT_DATA_FRAMEWORK above, as the channel label that sits beside the "UniApp"
   * framework label.
   */
  public static final String REPORT_DATA_CHANNEL = "Dcloud";
}
