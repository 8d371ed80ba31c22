package com.netease.yunxin.kit.call.group.param;

/** Params naming the group call to accept. */
public class GroupAcceptParam extends BaseActionParam {

  /**
   * Adds nothing to the base: the callId is the whole request.
   */
  public GroupAcceptParam(String callId) {
    super(callId);
  }

  @Override
  public String toString() {
    return "GroupAcceptParam{callId='" + callId + "'}";
  }
}
