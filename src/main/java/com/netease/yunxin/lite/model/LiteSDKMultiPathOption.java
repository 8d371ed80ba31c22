/*
 * Carries multipath transport options as public fields that are read back through getters. No
 * field has an initializer, so an untouched instance has every flag false and both ints 0.
 */
package com.netease.yunxin.lite.model;

public class LiteSDKMultiPathOption {
  public boolean enableMultiPath;
  public int mediaMode;
  public int badRttThreshold;
  /**
   * The four red flags are independent: audio, audio Rtx, video and video Rtx packets are each
   * switched separately.
   */
  public boolean redAudioPacket;
  public boolean redAudioRtxPacket;
  public boolean redVideoPacket;
  public boolean redVideoRtxPacket;

  public boolean isEnableMultiPath() {
    return enableMultiPath;
  }

  public int getMediaMode() {
    return mediaMode;
  }

  public int getBadRttThreshold() {
    return badRttThreshold;
  }

  public boolean isRedAudioPacket() {
    return redAudioPacket;
  }

  public boolean isRedAudioRtxPacket() {
    return redAudioRtxPacket;
  }

  public boolean isRedVideoPacket() {
    return redVideoPacket;
  }

  public boolean isRedVideoRtxPacket() {
    return redVideoRtxPacket;
  }

  @Override
  public String toString() {
    // Concatenates every field in declaration order, so a new field is left out of the log until
    // it is added here as well.
    return "LiteSDKMultiPathOption{" + "enableMultiPath='" + enableMultiPath + '\'' +
            ", mediaMode=" + mediaMode + '\'' +
            ", badRttThreshold="   + badRttThreshold +
            ", redAudioPacket="   + redAudioPacket +
            ", redAudioRtxPacket="   + redAudioRtxPacket +
            ", redVideoPacket="   + redVideoPacket +
            ", redVideoRtxPacket="   + redVideoRtxPacket +
            '}';
  }
}
