package com.netease.yunxin.kit.call.group.result;

import com.netease.yunxin.kit.call.group.GroupCallMember;

import java.util.List;

/** Result of querying a group call's members; the caller comes apart from the others. */
public class GroupQueryMembersResult extends BaseActionResult {
  public final GroupCallMember callerInfo;
  public final List<GroupCallMember> calleeList;

  /**
   * The codes and callId go to BaseActionResult; the caller and the list are kept as passed, so
   * later changes to the list show here.
   */
  public GroupQueryMembersResult(
      int sdkCode,
      int dataCode,
      String callId,
      GroupCallMember callerInfo,
      List<GroupCallMember> calleeList) {
    super(sdkCode, dataCode, callId);
    this.callerInfo = callerInfo;
    this.calleeList = calleeList;
  }
}
