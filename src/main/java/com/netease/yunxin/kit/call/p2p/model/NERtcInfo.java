/*
 * Immutable room details for a call's audio and video session: a numeric channel id, a channel
 * name and a join token.
 */
package com.netease.yunxin.kit.call.p2p.model;

import com.google.gson.annotations.SerializedName;

/** 通话的音视频房间信息 */
public class NERtcInfo {
  @SerializedName("channelId")
  public final long channelId;

  @SerializedName("channelName")
  public final String channelName;

  @SerializedName("token")
  public final String token;

  public NERtcInfo(long channelId, String channelName, String token) {
    this.channelId = channelId;
    this.channelName = channelName;
    this.token = token;
  }

  /**
   * Leaves the token out, so logging this object does not print it.
   */
  @Override
  public String toString() {
    return "NERtcInfo{" + "channelId=" + channelId + ", channelName='" + channelName + '\'' + '}';
  }
}
