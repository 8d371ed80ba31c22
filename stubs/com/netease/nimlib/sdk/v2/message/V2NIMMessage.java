// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk.v2.message;

/** A text message; sending fills in the sender, the conversation and the time. */
public class V2NIMMessage {
  private final String senderId;
  private final String conversationId;
  private final String text;
  private final long createTime;

  public V2NIMMessage(String senderId, String conversationId, String text, long createTime) {
    this.senderId = senderId;
    this.conversationId = conversationId;
    this.text = text;
    this.createTime = createTime;
  }

  public String getSenderId() {
    return senderId;
  }

  /** The conversation as the account holding this copy sees it. */
  public String getConversationId() {
    return conversationId;
  }

  public String getText() {
    return text;
  }

  public long getCreateTime() {
    return createTime;
  }

  @Override
  public String toString() {
    return "V2NIMMessage{sender=" + senderId + ", conversation=" + conversationId + ", text=" + text + "}";
  }
}
