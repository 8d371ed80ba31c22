// Stand-in for the IM SDK's public API (the older signalling API).
package com.netease.nimlib.sdk.avsignalling.model;

/** Offline push of a call invite: whether to push, title and content. */
public class SignallingPushConfig {
  private final boolean needPush;
  private final String pushTitle;
  private final String pushContent;

  public SignallingPushConfig(boolean needPush, String pushTitle, String pushContent) {
    this.needPush = needPush;
    this.pushTitle = pushTitle;
    this.pushContent = pushContent;
  }

  public boolean needPush() {
    return needPush;
  }

  public String getPushTitle() {
    return pushTitle;
  }

  public String getPushContent() {
    return pushContent;
  }

  /** This form of the config carries no payload. */
  public String getPushPayload() {
    return null;
  }
}
