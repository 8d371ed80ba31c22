package com.netease.yunxin.nertc.nertcvideocall.model;

import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;

/** Result of {@link NERTCVideoCall#call} and {@link NERTCVideoCall#accept}. */
public interface JoinChannelCallBack {
  /** The call was placed or accepted; the signalling room it is in. */
  void onJoinChannel(V2NIMSignallingRoomInfo roomInfo);

  /**
   * The call or accept failed; msg and code describe why.
   */
  void onJoinFail(String msg, int code);
}
