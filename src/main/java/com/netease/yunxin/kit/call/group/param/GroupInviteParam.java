package com.netease.yunxin.kit.call.group.param;

import java.util.List;

/** Invites more members into a running group call. */
public class GroupInviteParam extends BaseActionParam {
  /** 被邀请者 accid 列表 */
  public final List<String> calleeList;

  public GroupInviteParam(String callId, List<String> calleeList) {
    super(callId);
    this.calleeList = calleeList;
  }

  @Override
  public String toString() {
    // The whole callee list is printed, so large invites make long log lines.
    return "GroupInviteParam{callId='" + callId + "', calleeList=" + calleeList + "}";
  }
}
