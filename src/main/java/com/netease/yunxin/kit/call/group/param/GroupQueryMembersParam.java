package com.netease.yunxin.kit.call.group.param;

/** Params naming the group call whose members are queried. */
public class GroupQueryMembersParam extends BaseActionParam {

  /**
   * Adds nothing to the base: the callId is the whole request.
   */
  public GroupQueryMembersParam(String callId) {
    super(callId);
  }

  @Override
  public String toString() {
    return "GroupQueryMembersParam{callId='" + callId + "'}";
  }
}
