package com.netease.yunxin.nertc.nertcvideocall.model;

import com.netease.nimlib.sdk.util.Entry;
import com.netease.yunxin.kit.call.p2p.model.NECallTypeChangeInfo;
import com.netease.yunxin.nertc.nertcvideocall.bean.InvitedInfo;

/** Callbacks of the older one-to-one API, see {@link AbsNERtcCallingDelegate}. */
public interface NERTCCallingDelegate {
  void onCallTypeChange(NECallTypeChangeInfo info);

  /**
   * An incoming invite arrived and the call is now ringing on this side.
   */
  void onInvited(InvitedInfo invitedInfo);

  /** The other user entered the call. */
  void onUserEnter(String account);

  void onUserLeave(String account);

  /** This side joined the RTC room: own account, own uid, room name and RTC channel id. */
  void onJoinChannel(String accId, long uid, String channelName, long channelId);

  /**
   * The call ended; userId is the user the end is reported for.
   */
  void onCallEnd(String userId);

  /** Result of a call, cancel, accept, reject or hangup (1 to 5). */
  void onLocalAction(int localAction, int resultCode);

  void onDisconnect(int reason);

  void onVideoMuted(String userId, boolean isMute);

  void onError(int errorCode, String errorMessage, boolean needFinish);

  /**
   * The called user is already in another call.
   */
  void onUserBusy(String userId);

  /** The callee did not answer in time. */
  void timeOut();

  void onAudioMuted(String userId, boolean isMute);

  /** Upstream network quality per account. */
  void onUserNetworkQuality(Entry<String, Integer>[] stats);

  void onCameraAvailable(String userId, boolean isVideoAvailable);

  void onAudioAvailable(String userId, boolean isAudioAvailable);

  /**
   * The first decoded frame of a remote user, with its width and height.
   */
  void onFirstVideoFrameDecoded(String userId, int width, int height);

  void onUserDisconnect(String userId);

  void onRejectByUserId(String userId);

  void onCancelByUserId(String userId);
}
