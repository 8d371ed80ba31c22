// Stands in for the RTC engine's API (com.netease.lava): the local video settings.
package com.netease.lava.nertc.sdk.video;

/** Local video size and frame rate, for NERtcEx.setLocalVideoConfig. */
public class NERtcVideoConfig extends NERtcEncodeConfig {
  public int width;
  public int height;
}
