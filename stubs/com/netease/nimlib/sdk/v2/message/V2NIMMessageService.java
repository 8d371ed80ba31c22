// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk.v2.message;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.message.params.V2NIMSendMessageParams;
import com.netease.nimlib.sdk.v2.message.result.V2NIMSendMessageResult;

public interface V2NIMMessageService {
  void addMessageListener(V2NIMMessageListener listener);

  void removeMessageListener(V2NIMMessageListener listener);

  /** Sends into a conversation (see V2NIMConversationIdUtil); the receiver's listeners get it. */
  void sendMessage(V2NIMMessage message, String conversationId, V2NIMSendMessageParams params,
      V2NIMSuccessCallback<V2NIMSendMessageResult> success, V2NIMFailureCallback failure,
      V2NIMProgressCallback progress);
}
