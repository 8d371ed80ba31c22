package com.netease.yunxin.kit.call.group.param;

/** Params naming the group call whose info is queried. */
public class GroupQueryCallInfoParam extends BaseActionParam {

  /**
   * Adds nothing to the base: the callId is the whole request.
   */
  public GroupQueryCallInfoParam(String callId) {
    super(callId);
  }

  @Override
  public String toString() {
    return "GroupQueryCallInfoParam{callId='" + callId + "'}";
  }
}
