// Stands in for the RTC engine's API (com.netease.lava): video encoding settings.
package com.netease.lava.nertc.sdk.video;

/** Encoding settings of the local video. */
public class NERtcEncodeConfig {
  public NERtcVideoFrameRate frameRate;

  /** Frame rates the encoder offers. */
  public enum NERtcVideoFrameRate {
    FRAME_RATE_FPS_15
  }
}
