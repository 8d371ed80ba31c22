/*
 * Builds the request that reports a member's state change in a group call. The account and the new
 * state go into the URL path. The RTC uid and the reason go into the JSON body.
 */
package com.netease.yunxin.kit.call.group.internal.net.request;

import android.text.TextUtils;

import com.netease.yunxin.kit.call.group.internal.net.InnerNetParamKey;
import com.netease.yunxin.nertc.nertcvideocall.utils.InfoFilterUtils;

import java.util.HashMap;
import java.util.Map;

public class UpdateRequest extends BaseRequest {
  public String callId;
  public String userAccId;
  public long userRtcUid;
  public String state;
  public String reason;

  public UpdateRequest(
      String callId, String userAccId, long userRtcUid, String state, String reason) {
    this.callId = callId;
    this.userAccId = userAccId;
    this.userRtcUid = userRtcUid;
    this.state = state;
    this.reason = reason;
  }

  /**
   * With appKey "k", callId "c1", userAccId "u2" and state "s" the path is
   * "/scene/groupCall/k/call/c1/member/u2/state/s". A null userAccId or state is appended as the
   * text "null".
   */
  @Override
  public String prepareForPath() {
    String path = "/scene/groupCall/";
    path += appKey + "/";
    path += "call/";

    if (!TextUtils.isEmpty(callId)) {
      path += callId;
    }
    path += "/member/" + userAccId + "/state/" + state;
    return path;
  }

  @Override
  public Map<String, Object> prepareForBodyWithMap() {
    Map<String, Object> map = new HashMap<>();
    // The uid is sent only when positive; 0 or a negative value leaves the "rtcUid" key out
    // entirely.
    if (userRtcUid > 0) {
      map.put(InnerNetParamKey.KEY_CURRENT_USER_RTC_ID, userRtcUid);
    }
    // reason is always put into the map, even when it is null.
    map.put(InnerNetParamKey.KEY_REASON, reason);
    return map;
  }

  @Override
  public String toString() {
    return "UpdateRequest{"
        + "appKey='"
        + InfoFilterUtils.subInfo(appKey)
        + '\''
        + ", callId='"
        + callId
        + '\''
        + ", userAccId='"
        + userAccId
        + '\''
        + ", userRtcUid="
        + userRtcUid
        + ", state='"
        + state
        + '\''
        + ", reason='"
        + reason
        + '\''
        + '}';
  }

  @Override
  public int prepareForMethod() {
    return 2;
  }
}
