package com.netease.yunxin.kit.call.group;

/**
 * Group call hangup event.
 * <p>
 * Delegated through {@link
 * NEGroupCallDelegate#onGroupCallHangup(GroupCallHangupEvent)}.
 */
public class GroupCallHangupEvent {

  /**
   * Identifier of the call.
   */
  public final String callId;
  /**
   * Hangup reason.
   */
  public int reason;
  /**
   * Reserved
   */
  public String message;

  /**
   * Only callId is fixed; reason and message are filled in after construction.
   */
  public GroupCallHangupEvent(String callId) {
    this.callId = callId;
  }

  @Override
  public String toString() {
    // message is left out of the string form, unlike in the end event.
    return "GroupCallHangupEvent{"
        + "callId='"
        + callId
        + '\''
        + ", reason="
        + reason
        + '}';
  }
}
