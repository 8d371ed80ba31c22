/*
 * Builds the request by which a member joins an existing group call. The path embeds the static
 * appKey and the call id. The body carries this member's RTC uid and account.
 */
package com.netease.yunxin.kit.call.group.internal.net.request;

import android.text.TextUtils;

import com.netease.yunxin.kit.call.group.internal.net.InnerNetParamKey;
import com.netease.yunxin.nertc.nertcvideocall.utils.InfoFilterUtils;

import java.util.HashMap;
import java.util.Map;

public class JoinRequest extends BaseRequest {
  public String callId;
  public String accId;
  public long rtcUid;

  public JoinRequest(String callId, String accId, long rtcUid) {
    this.callId = callId;
    this.accId = accId;
    this.rtcUid = rtcUid;
  }

  /**
   * With appKey "k" and callId "c1" the path is "/scene/groupCall/k/call/c1/member/join". An empty
   * callId drops that segment, giving "/scene/groupCall/k/call//member/join".
   */
  @Override
  public String prepareForPath() {
    String path = "/scene/groupCall/";
    path += appKey + "/";
    path += "call/";
    if (!TextUtils.isEmpty(callId)) {
      path += callId;
    }
    path += "/member/join";
    return path;
  }

  @Override
  public Map<String, Object> prepareForBodyWithMap() {
    Map<String, Object> map = new HashMap<>();
    // The body uses this request's accId, not the static currentUserAccId that goes into the
    // header.
    map.put(InnerNetParamKey.KEY_CURRENT_USER_RTC_ID, rtcUid);
    map.put(InnerNetParamKey.KEY_CURRENT_USER_ACCOUNT_ID, accId);
    return map;
  }

  @Override
  public String toString() {
    // appKey is passed through InfoFilterUtils.subInfo rather than printed directly.
    return "JoinRequest{"
        + "appKey='"
        + InfoFilterUtils.subInfo(appKey)
        + '\''
        + ", callId='"
        + callId
        + '\''
        + ", accId='"
        + accId
        + '\''
        + ", rtcUid="
        + rtcUid
        + '}';
  }

  @Override
  public int prepareForMethod() {
    return 2;
  }
}
