// Stands in for the RTC engine's API (com.netease.lava): the engine's main callback, given to NERtcEx.init.
package com.netease.lava.nertc.sdk;

/** Channel and remote-user events, posted to the main looper. */
public interface NERtcCallback {
  void onJoinChannel(int result, long channelId, long elapsed, long uid);

  void onLeaveChannel(int result);

  void onUserJoined(long uid);

  /** reason 0 is a normal leave. */
  void onUserLeave(long uid, int reason);

  void onUserAudioStart(long uid);

  void onUserAudioStop(long uid);

  void onUserVideoStart(long uid, int maxProfile);

  void onUserVideoStop(long uid);

  void onDisconnect(int reason);
}
