// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk.v2.notification;

/** A notification with free content, pushed to one account. */
public class V2NIMCustomNotification {
  private final String content;

  public V2NIMCustomNotification(String content) {
    this.content = content;
  }

  public String getContent() {
    return content;
  }
}
