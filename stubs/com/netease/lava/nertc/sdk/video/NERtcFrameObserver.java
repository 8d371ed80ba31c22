// Stands in for the RTC engine's API (com.netease.lava): the observer of decoded video frames.
package com.netease.lava.nertc.sdk.video;

/** Receives remote and play-streaming video frames. */
public interface NERtcFrameObserver {
  void onRemoteVideoFrame(NERtcVideoFrameInfo frame);

  void onPlayStreamingVideoFrame(NERtcVideoFrameInfo frame);
}
