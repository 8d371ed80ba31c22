// Stands in for the RTC engine's API (com.netease.lava): the extended callback the engine serves when init gets one.
package com.netease.lava.nertc.sdk;

/** Mute, first-frame and caption events beside those of NERtcCallback. */
public interface NERtcCallbackEx extends NERtcCallback {
  void onUserAudioMute(long uid, boolean muted);

  void onUserVideoMute(long uid, boolean muted);

  void onFirstAudioFrameDecoded(long uid);

  void onFirstVideoFrameDecoded(long uid, int width, int height);

  void onAsrCaptionStateChanged(int state, int code, String message);

  void onAsrCaptionResult(NERtcAsrCaptionResult[] results, int length);
}
