package com.netease.yunxin.kit.call.group.result;

/** Result of hanging up a group call. */
public class GroupHangupResult extends BaseActionResult {
  /**
   * Not included in toString, which prints only the base fields.
   */
  public final String reason;

  public GroupHangupResult(int sdkCode, int dataCode, String callId, String reason) {
    super(sdkCode, dataCode, callId);
    this.reason = reason;
  }
}
