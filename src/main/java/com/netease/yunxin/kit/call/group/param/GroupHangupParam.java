/*
 * Parameters for hanging up a group call: the call id kept by BaseActionParam plus an optional
 * reason.
 */
package com.netease.yunxin.kit.call.group.param;

public class GroupHangupParam extends BaseActionParam {
  public final String reason;

  /**
   * Leaves the reason null; toString then prints reason=null.
   */
  public GroupHangupParam(String callId) {
    this(callId, null);
  }

  public GroupHangupParam(String callId, String reason) {
    super(callId);
    this.reason = reason;
  }

  @Override
  public String toString() {
    return "GroupHangupParam{" + "callId='" + callId + "', reason=" + reason + "}";
  }
}
