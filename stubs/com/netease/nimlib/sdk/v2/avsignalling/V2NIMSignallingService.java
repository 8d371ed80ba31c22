// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk.v2.avsignalling;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingChannelInfo;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingAcceptInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallSetupParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCancelInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingJoinParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingRejectInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallResult;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallSetupResult;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingJoinResult;

public interface V2NIMSignallingService {
  void addSignallingListener(V2NIMSignallingListener listener);

  void removeSignallingListener(V2NIMSignallingListener listener);

  void createRoom(V2NIMSignallingChannelType channelType, String channelName,
      String channelExtension, V2NIMSuccessCallback<V2NIMSignallingChannelInfo> success,
      V2NIMFailureCallback failure);

  void joinRoom(V2NIMSignallingJoinParams params,
      V2NIMSuccessCallback<V2NIMSignallingJoinResult> success, V2NIMFailureCallback failure);

  /** Leaves a room; the others get a LEAVE event with the server extension. */
  void leaveRoom(String channelId, boolean offlineEnabled, String serverExtension,
      V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

  /** Closes a room; the other members get a CLOSE event with the server extension. */
  void closeRoom(String channelId, boolean offlineEnabled, String serverExtension,
      V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

  void invite(V2NIMSignallingInviteParams params, V2NIMSuccessCallback<Void> success,
      V2NIMFailureCallback failure);

  void cancelInvite(V2NIMSignallingCancelInviteParams params, V2NIMSuccessCallback<Void> success,
      V2NIMFailureCallback failure);

  void rejectInvite(V2NIMSignallingRejectInviteParams params, V2NIMSuccessCallback<Void> success,
      V2NIMFailureCallback failure);

  void acceptInvite(V2NIMSignallingAcceptInviteParams params, V2NIMSuccessCallback<Void> success,
      V2NIMFailureCallback failure);

  /** Sends control content to a member (to every other member when the receiver is empty). */
  void sendControl(String channelId, String receiverAccountId, String content,
      V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

  void call(V2NIMSignallingCallParams params,
      V2NIMSuccessCallback<V2NIMSignallingCallResult> success, V2NIMFailureCallback failure);

  void callSetup(V2NIMSignallingCallSetupParams params,
      V2NIMSuccessCallback<V2NIMSignallingCallSetupResult> success, V2NIMFailureCallback failure);
}
