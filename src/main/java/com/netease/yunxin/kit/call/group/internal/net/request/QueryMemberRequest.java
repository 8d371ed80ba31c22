package com.netease.yunxin.kit.call.group.internal.net.request;

/** Queries a call's caller and members with their uids and states. */
public class QueryMemberRequest extends QueryCallInfoRequest {

  public QueryMemberRequest(String callId, String accId) {
    super(callId, accId);
  }

  @Override
  public String prepareForPath() {
    // Only the path differs. Body, method and toString come from the parent.
    return "/scene/groupCall/" + appKey + "/call/" + callId + "/members";
  }
}
