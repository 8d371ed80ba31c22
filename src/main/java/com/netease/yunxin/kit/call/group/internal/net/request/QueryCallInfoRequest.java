/*
 * Builds the request that reads one group call's info: the call id is in the path, and the
 * querying account is the only body field. QueryMemberRequest reuses the body and log text with a
 * different path.
 */
package com.netease.yunxin.kit.call.group.internal.net.request;

import com.netease.yunxin.kit.call.group.internal.net.InnerNetParamKey;
import com.netease.yunxin.nertc.nertcvideocall.utils.InfoFilterUtils;

import java.util.HashMap;
import java.util.Map;

/** Queries a call's info (caller, modes, channel name, timeout). */
public class QueryCallInfoRequest extends BaseRequest {
  public String callId;
  public String accId;

  public QueryCallInfoRequest(String callId, String accId) {
    this.callId = callId;
    this.accId = accId;
  }

  @Override
  public String prepareForPath() {
    return "/scene/groupCall/" + appKey + "/call/" + callId + "/info";
  }

  @Override
  public Map<String, Object> prepareForBodyWithMap() {
    Map<String, Object> map = new HashMap<>();
    map.put(InnerNetParamKey.KEY_CURRENT_USER_ACCOUNT_ID, accId);
    return map;
  }

  @Override
  public String toString() {
    // getSimpleName lets subclasses such as QueryMemberRequest log under their own name without
    // overriding toString.
    return getClass().getSimpleName() + "{appKey='"
        + InfoFilterUtils.subInfo(appKey)
        + "', callId='"
        + callId
        + "', accId='"
        + accId
        + "'}";
  }

  @Override
  public int prepareForMethod() {
    return 2;
  }
}
