package com.netease.yunxin.kit.call.group;

/**
 * Group call end event.
 * <p>
 * This event is notified and is delegated through {@link
 * NEGroupCallDelegate#onGroupCallEnd(GroupCallEndEvent)}.
 */
public class GroupCallEndEvent {

  /**
   * Identifier of the call.
   */
  public final String callId;
  /**
   * End reason.
   */
  public int reason;
  /**
   * Reserved
   */
  public String message;

  /**
   * Only callId is fixed; reason and message are set after construction by whoever raises the
   * event.
   */
  public GroupCallEndEvent(String callId) {
    this.callId = callId;
  }

  @Override
  public String toString() {
    // message is included here even though it is marked as reserved.
    return "GroupCallEndEvent{"
        + "callId='"
        + callId
        + '\''
        + ", reason="
        + reason
        + ", message='"
        + message
        + '\''
        + '}';
  }
}
