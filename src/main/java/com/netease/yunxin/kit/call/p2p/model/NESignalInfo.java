/*
 * Immutable signalling details of a call: channel id, request id, channel name and two extra info
 * strings. Each value is stored as given, and Gson maps each field by its SerializedName key.
 */
package com.netease.yunxin.kit.call.p2p.model;

import com.google.gson.annotations.SerializedName;

/** 通话的信令信息 */
public class NESignalInfo {
  /**
   * The signalling channel id is a string, unlike the numeric RTC channelId in NERtcInfo.
   */
  @SerializedName("channelId")
  public final String channelId;

  @SerializedName("requestId")
  public final String requestId;

  @SerializedName("channelName")
  public final String channelName;

  @SerializedName("extraInfo")
  public final String extraInfo;

  @SerializedName("globalExtraInfo")
  public final String globalExtraInfo;

  public NESignalInfo(
      String channelId,
      String requestId,
      String channelName,
      String extraInfo,
      String globalExtraInfo) {
    this.channelId = channelId;
    this.requestId = requestId;
    this.channelName = channelName;
    this.extraInfo = extraInfo;
    this.globalExtraInfo = globalExtraInfo;
  }

  /**
   * Prints all five fields, quoted; unlike NERtcInfo, nothing is left out.
   */
  @Override
  public String toString() {
    return "NESignalInfo{"
        + "channelId='"
        + channelId
        + '\''
        + ", requestId='"
        + requestId
        + '\''
        + ", channelName='"
        + channelName
        + '\''
        + ", extraInfo='"
        + extraInfo
        + '\''
        + ", globalExtraInfo='"
        + globalExtraInfo
        + '\''
        + '}';
  }
}
