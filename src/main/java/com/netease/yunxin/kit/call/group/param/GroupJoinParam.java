package com.netease.yunxin.kit.call.group.param;

/** Params naming the group call to join. */
public class GroupJoinParam extends BaseActionParam {

  /**
   * Adds nothing to the base: the callId is the whole request.
   */
  public GroupJoinParam(String callId) {
    super(callId);
  }

  @Override
  public String toString() {
    return "GroupJoinParam{callId='" + callId + "'}";
  }
}
