/*
 * Immutable set of call switches: whether offline signalling is used, and whether switching audio
 * to video, or video to audio, needs the peer to confirm. The SerializedName keys fix the JSON
 * names Gson reads and writes.
 */
package com.netease.yunxin.kit.call.p2p.model;

import com.google.gson.annotations.SerializedName;

/** 通话相关配置 */
public class NECallConfig {
  /** 是否支持离线信令 */
  @SerializedName("enableOffline")
  public final boolean enableOffline;

  /** 音频切换为视频时是否需要对方确认 */
  @SerializedName("enableSwitchVideoConfirm")
  public final boolean enableSwitchVideoConfirm;

  /** 视频切换为音频时是否需要对方确认 */
  @SerializedName("enableSwitchAudioConfirm")
  public final boolean enableSwitchAudioConfirm;

  /**
   * All three flags are fixed here; there are no setters, so a changed setting needs a new
   * instance.
   */
  public NECallConfig(
      boolean enableOffline, boolean enableSwitchVideoConfirm, boolean enableSwitchAudioConfirm) {
    this.enableOffline = enableOffline;
    this.enableSwitchVideoConfirm = enableSwitchVideoConfirm;
    this.enableSwitchAudioConfirm = enableSwitchAudioConfirm;
  }

  /**
   * Prints each flag by name, for log lines.
   */
  @Override
  public String toString() {
    return "NECallConfig{"
        + "enableOffline="
        + enableOffline
        + ", enableSwitchVideoConfirm="
        + enableSwitchVideoConfirm
        + ", enableSwitchAudioConfirm="
        + enableSwitchAudioConfirm
        + '}';
  }
}
