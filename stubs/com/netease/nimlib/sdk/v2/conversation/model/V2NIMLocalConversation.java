// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk.v2.conversation.model;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;

/** A snapshot of a conversation of the logged-in account. */
public class V2NIMLocalConversation {
  private final String conversationId;
  private final int unreadCount;
  private final boolean stickTop;
  private final String localExtension;
  private final V2NIMMessage lastMessage;

  public V2NIMLocalConversation(String conversationId, int unreadCount, boolean stickTop,
      String localExtension, V2NIMMessage lastMessage) {
    this.conversationId = conversationId;
    this.unreadCount = unreadCount;
    this.stickTop = stickTop;
    this.localExtension = localExtension;
    this.lastMessage = lastMessage;
  }

  public String getConversationId() {
    return conversationId;
  }

  /**
   * Always P2P in this stub, whereas the SDK's conversations can also be team conversations.
   */
  public V2NIMConversationType getType() {
    return V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P;
  }

  public int getUnreadCount() {
    return unreadCount;
  }

  public boolean isStickTop() {
    return stickTop;
  }

  public String getLocalExtension() {
    return localExtension;
  }

  public V2NIMMessage getLastMessage() {
    return lastMessage;
  }
}
