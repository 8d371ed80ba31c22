// Stand-in for the IM SDK's public API.
package com.netease.nimlib.sdk.v2.conversation.params;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import java.util.List;

/** Which conversations count: those of the given types (all when empty). */
public class V2NIMLocalConversationFilter {
  private List<V2NIMConversationType> conversationTypes;

  public List<V2NIMConversationType> getConversationTypes() {
    return conversationTypes;
  }

  public void setConversationTypes(List<V2NIMConversationType> conversationTypes) {
    this.conversationTypes = conversationTypes;
  }
}
