/*
 * Groups the settings for playing a stream from a URL as public fields with getters. The mute and
 * pause flags start false, while the URL, play-out delay and reconnect timeout stay null or 0
 * until a caller sets them.
 */
package com.netease.yunxin.lite.model;

public class LiteSDKPlayStreamingConfig {
  public String streamingUrl;
  public int playOutDelay;

  public int reconnectTimeout;
  public boolean muteAudio = false;
  public boolean muteVideo = false;
  public boolean pausePullStream = false;

  public int getReconnectTimeout() {
    return reconnectTimeout;
  }

  public String getStreamingUrl() {
    return streamingUrl;
  }

  public int getPlayOutDelay() {
    return playOutDelay;
  }

  public boolean getMuteAudio() {
    return muteAudio;
  }

  public boolean getMuteVideo() {
    return muteVideo;
  }

  public boolean getPausePullStream() {
    return pausePullStream;
  }
}
