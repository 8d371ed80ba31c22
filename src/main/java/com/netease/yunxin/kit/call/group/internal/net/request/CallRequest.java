/*
 * Holds the fields of a start-group-call request and turns them into the path, body map and log
 * text that the base request sends. The constructor sets the core fields. The mode fields, group
 * fields and push param are public and keep their defaults of 0 or null unless a caller assigns
 * them before sending.
 */
package com.netease.yunxin.kit.call.group.internal.net.request;

import android.text.TextUtils;

import com.netease.yunxin.kit.call.group.internal.net.InnerNetParamKey;
import com.netease.yunxin.kit.call.group.param.GroupPushParam;
import com.netease.yunxin.nertc.nertcvideocall.utils.InfoFilterUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts a group call. The server takes the given callId or makes one, and invites the callees.
 */
public class CallRequest extends BaseRequest {
  public String callId;
  public String callerAccId;
  public long callerRtcUid;
  public List<String> calleeList;
  public String extraInfo;
  /** Seconds a callee may take to answer. */
  public int timeout;

  public int inviteMode;
  public int joinMode;
  public String groupId;
  public int groupType;
  public int rtcSafeMode;
  public GroupPushParam pushParam;

  public CallRequest(
      String callId,
      String callerAccId,
      long callerRtcUid,
      List<String> calleeList,
      String extraInfo,
      int timeout) {
    this.callId = callId;
    this.callerAccId = callerAccId;
    this.callerRtcUid = callerRtcUid;
    this.calleeList = calleeList;
    this.extraInfo = extraInfo;
    this.timeout = timeout;
  }

  @Override
  public String prepareForPath() {
    // appKey comes from the base request; with appKey "k1" the path is /scene/groupCall/k1/call.
    return "/scene/groupCall/" + appKey + "/call";
  }

  @Override
  public Map<String, Object> prepareForBodyWithMap() {
    Map<String, Object> map = new HashMap<>();
    // A null or empty callId is left out of the body, so the server assigns one.
    if (!TextUtils.isEmpty(callId)) {
      map.put(InnerNetParamKey.KEY_CALL_ID, callId);
    }
    // Every other field is put in the map even when it is null or 0, so each key is always
    // present.
    map.put(InnerNetParamKey.KEY_CALLER_ACCOUNT_ID, callerAccId);
    map.put(InnerNetParamKey.KEY_CALLER_RTC_ID, callerRtcUid);
    map.put(InnerNetParamKey.KEY_CALLEE_LIST, calleeList);
    map.put(InnerNetParamKey.KEY_EXTRA_INFO, extraInfo);
    map.put(InnerNetParamKey.KEY_CALL_TIME_OUT, timeout);
    map.put(InnerNetParamKey.KEY_MODE_INVITE, inviteMode);
    map.put(InnerNetParamKey.KEY_MODE_JOIN, joinMode);
    map.put(InnerNetParamKey.KEY_GROUP_ID, groupId);
    map.put(InnerNetParamKey.KEY_GROUP_TYPE, groupType);
    map.put(InnerNetParamKey.KEY_MODE_SAFE_RTC, rtcSafeMode);
    map.put(InnerNetParamKey.KEY_CALL_PUSH_PARAM, pushParam);
    return map;
  }

  @Override
  public String toString() {
    // appKey is shortened by InfoFilterUtils.subInfo for logs; extraInfo and pushParam are not
    // printed.
    return "CallRequest{"
        + "appKey='"
        + InfoFilterUtils.subInfo(appKey)
        + '\''
        + ", callId='"
        + callId
        + '\''
        + ", callerAccId='"
        + callerAccId
        + '\''
        + ", callerRtcUid="
        + callerRtcUid
        + ", calleeList="
        + calleeList
        + ", timeout="
        + timeout
        + ", inviteMode="
        + inviteMode
        + ", joinMode="
        + joinMode
        + ", groupId='"
        + groupId
        + '\''
        + ", groupType="
        + groupType
        + ", rtcSafeMode="
        + rtcSafeMode
        + '}';
  }

  @Override
  public int prepareForMethod() {
    // Uses the same method code as the other group-call requests.
    return 2;
  }
}
