package com.netease.yunxin.lite.model;

/**
 * Receives the video frames the engine decodes, one call per frame.
 */
public interface LiteSDKFrameObserver {
  /**
   * Called for every decoded frame, so this runs at the frame rate.
   */
  void onFrame(LiteSDKVideoFrameInfo videoFrame);
}
