/*
 * Holds the settings for pulling a stream: its URL, play-out delay, reconnect timeout, and the
 * mute and pause flags, all as public mutable fields. Every constructor sets reconnectTimeout to
 * 30000 unless it is passed in.
 */
package com.netease.lava.nertc.sdk.cdn;

public class NERtcPlayStreamingConfig {

  /** 拉流地址 */
  public String streamingUrl;
  /** 直播间播放延时设置 */
  public int playOutDelay;
  /** 直播间播放Channel断开重连超时设置 */
  public int reconnectTimeout;
  /** 拉到的流是否静音，默认不静音。 true：静音，false：不静音。 true 不播放收到的音频； false 播放收到的音频。 */
  public boolean muteAudio = false;

  /** 拉到的流是否静音，默认不静音。 true：静音，false：不静音。 true 不播放收到的视频； false 播放收到的视频。 */
  public boolean muteVideo = false;
  /** 默认不暂停, false */
  public boolean pausePullStream = false;

  /**
   * Defaults are an empty URL, a 2000 play-out delay and a 30000 reconnect timeout. The mute and
   * pause flags stay false from their initializers.
   */
  public NERtcPlayStreamingConfig() {
    streamingUrl = "";
    playOutDelay = 2000;
    reconnectTimeout = 30000;
  }

  public NERtcPlayStreamingConfig(String streamingUrl, int playOutDelay) {
    this.streamingUrl = streamingUrl;
    this.playOutDelay = playOutDelay;
    reconnectTimeout = 30000;
  }

  public NERtcPlayStreamingConfig(String streamingUrl, int playOutDelay, int reconnectTimeout) {
    this.streamingUrl = streamingUrl;
    this.playOutDelay = playOutDelay;
    this.reconnectTimeout = reconnectTimeout;
  }

  @Override
  public String toString() {
    // Only streamingUrl and playOutDelay appear in the output. For example, URL "abc" with delay
    // 2000 prints NERtcPushStreamingConfig{streamingUrl='abc', streamingRoomInfo=2000}.
    return "NERtcPushStreamingConfig{"
        + "streamingUrl='"
        + streamingUrl
        + '\''
        + ", streamingRoomInfo="
        + playOutDelay
        + '}';
  }
}
