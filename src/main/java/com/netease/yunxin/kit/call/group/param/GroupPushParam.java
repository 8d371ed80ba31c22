package com.netease.yunxin.kit.call.group.param;

import java.io.Serializable;

/** Offline push for a group call's invitation, sent to the server as the call's "pushParam". */
public class GroupPushParam implements Serializable {
  /** {@code NEGroupConstants.PushMode}: 0 off, 1 on, 2 forced on */
  public final int pushMode;

  public final String pushTitle;
  public final String pushContent;
  /** JSON payload of the push */
  public final String pushPayload;

  /**
   * The payload is a string here, so a map must be turned into JSON first.
   */
  public GroupPushParam(int pushMode, String pushTitle, String pushContent, String pushPayload) {
    this.pushMode = pushMode;
    this.pushTitle = pushTitle;
    this.pushContent = pushContent;
    this.pushPayload = pushPayload;
  }

  @Override
  public String toString() {
    // Content and payload are left out; only mode and title are printed.
    return "GroupPushParam{pushMode=" + pushMode + ", pushTitle='" + pushTitle + "'}";
  }
}
