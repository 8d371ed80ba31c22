// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk.v2.conversation.result;

import com.netease.nimlib.sdk.v2.V2NIMError;

/** A conversation that a batch operation failed on, and why. */
public class V2NIMLocalConversationOperationResult {
  private final String conversationId;
  private final V2NIMError error;

  public V2NIMLocalConversationOperationResult(String conversationId, V2NIMError error) {
    this.conversationId = conversationId;
    this.error = error;
  }

  public String getConversationId() {
    return conversationId;
  }

  public V2NIMError getError() {
    return error;
  }
}
