// Stand-in for the IM SDK's public API.
package com.netease.nimlib.sdk.v2.message;

/** Makes messages to send. */
public final class V2NIMMessageCreator {
  private V2NIMMessageCreator() {}

  public static V2NIMMessage createTextMessage(String text) {
    return new V2NIMMessage(null, null, text, 0);
  }
}
