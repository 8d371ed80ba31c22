// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk.v2.conversation;

import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLocalConversation;
import com.netease.nimlib.sdk.v2.conversation.params.V2NIMLocalConversationFilter;
import java.util.List;

public interface V2NIMLocalConversationListener {
  /** Conversations created or changed (a message, unread count, top or extension). */
  void onConversationChanged(List<V2NIMLocalConversation> conversations);

  void onConversationDeleted(List<String> conversationIds);

  void onTotalUnreadCountChanged(int unreadCount);

  /** The unread count of a subscribed filter changed. */
  void onUnreadCountChangedByFilter(V2NIMLocalConversationFilter filter, int unreadCount);
}
