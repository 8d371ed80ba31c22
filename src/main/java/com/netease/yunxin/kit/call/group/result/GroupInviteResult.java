package com.netease.yunxin.kit.call.group.result;

/** Result of inviting members into a group call. */
public class GroupInviteResult extends BaseActionResult {

  /**
   * Adds nothing to the base result.
   */
  public GroupInviteResult(int sdkCode, int dataCode, String callId) {
    super(sdkCode, dataCode, callId);
  }
}
