// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk.v2.message.result;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;

/** The message as it was sent. */
public class V2NIMSendMessageResult {
  private final V2NIMMessage message;

  public V2NIMSendMessageResult(V2NIMMessage message) {
    this.message = message;
  }

  public V2NIMMessage getMessage() {
    return message;
  }
}
