package com.netease.yunxin.nertc.nertcvideocall.model;

import com.netease.lava.nertc.sdk.NERtcOption;

/** Options of {@link NERTCVideoCall#setupAppKey}. */
public class VideoCallOptions {
  /** The current user's RTC uid; 0 lets the server give one. */
  public long currentUserRtcUId;

  /**
   * RTC engine options passed on at setup.
   */
  public NERtcOption rtcOption;

  public boolean enableAutoJoinWhenCalled;

  /** Whether call records are sent, see {@link NERTCVideoCall#setCallOrderListener}. */
  public boolean enableOrder = true;
}
