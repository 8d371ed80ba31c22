// Stands in for the RTC engine's API (com.netease.lava): the noise-suppression modes.
package com.netease.lava.nertc.sdk.audio;

/** Noise-suppression mode for NERtcEx.setAINSMode. */
public enum NERtcAudioAINSMode {
  CLOSE,
  NORMAL,
  AI_NS
}
