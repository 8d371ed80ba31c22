/*
 * Collects the string keys used in group-call request headers, request bodies and server JSON, so
 * that the senders and parsers share one spelling. The members are implicit constants of an
 * annotation type and are only referenced, never applied as annotations. KEY_CURRENT_USER_RTC_ID
 * and KEY_CALL_MEMBER_RTC_ID both equal "rtcUid", so either one reads the same JSON field.
 */
package com.netease.yunxin.kit.call.group.internal.net;

public @interface InnerNetParamKey {
  String KEY_HEADER_USER = "user";
  String KEY_HEADER_CLIENT_TYPE = "clientType";
  String KEY_HEADER_VERSION_RTC = "rtcVer";
  String KEY_HEADER_VERSION_IM = "imVer";
  String KEY_HEADER_VERSION_WHITE_BOARD = "wbVer";
  String KEY_HEADER_VERSION_GROUP_CALL = "groupCallVer";
  String KEY_HEADER_CONTENT_TYPE = "Content-Type";
  String KEY_HEADER_DEVICE_ID = "deviceId";
  String KEY_HEADER_ACCEPT_LANGUAGE = "Accept-Language";

  String KEY_RESULT_CODE = "code";
  String KEY_RESULT_DATA = "data";
  String KEY_RESULT_TYPE = "type";

  String KEY_GROUP_TYPE = "groupType";
  String KEY_GROUP_ID = "groupId";
  String KEY_VERSION = "version";

  String KEY_CURRENT_USER_ACCOUNT_ID = "currentUserAccId";
  String KEY_CURRENT_USER_RTC_ID = "rtcUid";
  /**
   * Marks messages produced by the call kit server; GroupTypeMsg rejects any notification where
   * this is not true.
   */
  String KEY_FLAG_MSG_FROM_KIT = "isFromCallKitServer";

  String KEY_EXTRA_INFO = "extraInfo";
  String KEY_REASON = "reason";
  String KEY_USER_LIST = "members";
  String KEY_CALL_ID = "callId";
  String KEY_CALLEE_LIST = "calleeList";
  String KEY_CALLER_ACCOUNT_ID = "callerAccid";
  String KEY_CALLER_RTC_ID = "callerUid";
  String KEY_CALL_MEMBER_ACCOUNT_ID = "imAccid";
  String KEY_CALL_MEMBER_RTC_ID = "rtcUid";

  String KEY_CALL_ACTION = "action";
  String KEY_CALL_MEMBER_STATE = "state";
  String KEY_MODE_INVITE = "inviteMode";
  String KEY_MODE_JOIN = "joinMode";
  String KEY_MODE_SAFE_RTC = "safeMode";
  String KEY_CALLER_STATE = "callerState";
  String KEY_CALL_TIME_OUT = "timeout";

  String KEY_RTC_CHANNEL_NAME = "rtcChannelName";
  String KEY_RTC_TOKEN = "rtcToken";
  String KEY_QUERY_RTC_CHANNEL_NAME = "channelName";
  String KEY_CALL_START_TIMESTAMP = "startTimestamp";
  String KEY_CALL_INVITE_TIMESTAMP = "inviteTimestamp";
  String KEY_CALL_PUSH_PARAM = "pushParam";
}
