// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk.v2.conversation;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLocalConversation;
import com.netease.nimlib.sdk.v2.conversation.option.V2NIMLocalConversationOption;
import com.netease.nimlib.sdk.v2.conversation.params.V2NIMLocalConversationFilter;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMLocalConversationOperationResult;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMLocalConversationResult;
import java.util.List;

/** The logged-in account's conversations. */
public interface V2NIMLocalConversationService {
  void getConversationList(long offset, int limit,
      V2NIMSuccessCallback<V2NIMLocalConversationResult> success, V2NIMFailureCallback failure);

  void getConversationListByOption(long offset, int limit, V2NIMLocalConversationOption option,
      V2NIMSuccessCallback<V2NIMLocalConversationResult> success, V2NIMFailureCallback failure);

  void getConversation(String conversationId, V2NIMSuccessCallback<V2NIMLocalConversation> success,
      V2NIMFailureCallback failure);

  void getConversationListByIds(List<String> conversationIds,
      V2NIMSuccessCallback<List<V2NIMLocalConversation>> success, V2NIMFailureCallback failure);

  void createConversation(String conversationId,
      V2NIMSuccessCallback<V2NIMLocalConversation> success, V2NIMFailureCallback failure);

  void deleteConversation(String conversationId, boolean clearMessage,
      V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

  void deleteConversationListByIds(List<String> conversationIds, boolean clearMessage,
      V2NIMSuccessCallback<List<V2NIMLocalConversationOperationResult>> success,
      V2NIMFailureCallback failure);

  void stickTopConversation(String conversationId, boolean stickTop,
      V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

  void updateConversationLocalExtension(String conversationId, String localExtension,
      V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

  int getTotalUnreadCount();

  void getUnreadCountByIds(List<String> conversationIds, V2NIMSuccessCallback<Integer> success,
      V2NIMFailureCallback failure);

  void getUnreadCountByFilter(V2NIMLocalConversationFilter filter,
      V2NIMSuccessCallback<Integer> success, V2NIMFailureCallback failure);

  void clearTotalUnreadCount(V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

  void clearUnreadCountByIds(List<String> conversationIds,
      V2NIMSuccessCallback<List<V2NIMLocalConversationOperationResult>> success,
      V2NIMFailureCallback failure);

  void clearUnreadCountByTypes(List<V2NIMConversationType> conversationTypes,
      V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

  void addConversationListener(V2NIMLocalConversationListener listener);

  void removeConversationListener(V2NIMLocalConversationListener listener);

  void subscribeUnreadCountByFilter(V2NIMLocalConversationFilter filter);

  void unsubscribeUnreadCountByFilter(V2NIMLocalConversationFilter filter);

  /** The conversation on screen: its new messages don't count as unread. */
  void setCurrentConversation(String conversationId);
}
