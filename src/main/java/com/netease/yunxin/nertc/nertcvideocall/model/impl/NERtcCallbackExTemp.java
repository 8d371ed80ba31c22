/*
 * Gives every listed callback of the RTC engine interface an empty body. Being abstract, the class
 * is used through a subclass, often an anonymous one, that overrides only the events it handles;
 * every other event is dropped.
 */
package com.netease.yunxin.nertc.nertcvideocall.model.impl;

import com.netease.lava.nertc.sdk.NERtcAsrCaptionResult;
import com.netease.lava.nertc.sdk.NERtcCallbackEx;

/** RTC engine callback with empty bodies, so listeners override only the events they need. */
public abstract class NERtcCallbackExTemp implements NERtcCallbackEx {

  @Override
  public void onJoinChannel(int result, long channelId, long elapsed, long uid) {}

  @Override
  public void onLeaveChannel(int result) {}

  @Override
  public void onUserJoined(long uid) {}

  @Override
  public void onUserLeave(long uid, int reason) {}

  @Override
  public void onUserAudioStart(long uid) {}

  @Override
  public void onUserAudioStop(long uid) {}

  @Override
  public void onUserAudioMute(long uid, boolean muted) {}

  @Override
  public void onUserVideoStart(long uid, int maxProfile) {}

  @Override
  public void onUserVideoStop(long uid) {}

  @Override
  public void onUserVideoMute(long uid, boolean muted) {}

  @Override
  public void onFirstAudioFrameDecoded(long uid) {}

  @Override
  public void onFirstVideoFrameDecoded(long uid, int width, int height) {}

  @Override
  public void onDisconnect(int reason) {}

  /**
   * The captioning callbacks are stubbed too, so a listener that ignores speech recognition does
   * not need to mention them.
   */
  @Override
  public void onAsrCaptionStateChanged(int asrState, int code, String message) {}

  @Override
  public void onAsrCaptionResult(NERtcAsrCaptionResult[] results, int resultCount) {}
}
