/*
 * Builds the request that invites more accounts into an existing group call. The call id goes into
 * the path, and the inviting account and new callees go into the body.
 */
package com.netease.yunxin.kit.call.group.internal.net.request;

import com.netease.yunxin.kit.call.group.internal.net.InnerNetParamKey;
import com.netease.yunxin.nertc.nertcvideocall.utils.InfoFilterUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Invites more callees into a running call on behalf of the current user. */
public class InviteRequest extends BaseRequest {
  public String callId;
  public String accId;
  public List<String> calleeList;

  public InviteRequest(String callId, String accId, List<String> calleeList) {
    this.callId = callId;
    this.accId = accId;
    this.calleeList = calleeList;
  }

  @Override
  public String prepareForPath() {
    // With appKey "k1" and callId "c1" the path is /scene/groupCall/k1/call/c1/invite; callId is
    // not repeated in the body.
    return "/scene/groupCall/" + appKey + "/call/" + callId + "/invite";
  }

  @Override
  public Map<String, Object> prepareForBodyWithMap() {
    Map<String, Object> map = new HashMap<>();
    map.put(InnerNetParamKey.KEY_CALLEE_LIST, calleeList);
    map.put(InnerNetParamKey.KEY_CURRENT_USER_ACCOUNT_ID, accId);
    return map;
  }

  @Override
  public String toString() {
    // Masks appKey for the log and prints the other fields in full.
    return "InviteRequest{appKey='"
        + InfoFilterUtils.subInfo(appKey)
        + "', callId='"
        + callId
        + "', accId='"
        + accId
        + "', calleeList="
        + calleeList
        + '}';
  }

  @Override
  public int prepareForMethod() {
    return 2;
  }
}
