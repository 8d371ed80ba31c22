package com.netease.yunxin.kit.call.group;

import java.util.List;

/**
 * Group call observer.
 */
public interface NEGroupCallDelegate {

  /**
   * Triggered when the group call member list changes.
   *
   * @param callId     identifier of the call
   * @param memberList changed members
   */
  void onGroupMemberListChanged(String callId, List<GroupCallMember> memberList);

  /**
   * Triggered when there is a one-sided hangup event.
   *
   * @param hangupEvent {@link GroupCallHangupEvent}
   */
  void onGroupCallHangup(GroupCallHangupEvent hangupEvent);

  /**
   * Triggered when the call is end.
   *
   * @param endEvent {@link GroupCallEndEvent}
   */
  void onGroupCallEnd(GroupCallEndEvent endEvent);

  /**
   * Triggered when the callee receive the call invitation.
   *
   * @param info {@link NEGroupCallInfo}
   */
  void onReceiveGroupInvitation(NEGroupCallInfo info);
}
