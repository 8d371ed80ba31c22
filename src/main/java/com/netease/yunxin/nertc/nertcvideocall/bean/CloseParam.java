/*
 * Value holder whose three fields are fixed at construction with no checks; toString prints all of
 * them for logs.
 */
package com.netease.yunxin.nertc.nertcvideocall.bean;

/** Parameters for closing a signalling channel; extraInfo goes to the other members. */
public class CloseParam {
  public final String channelId;
  public final String extraInfo;
  public final boolean enableOffline;

  public CloseParam(String channelId, String extraInfo, boolean enableOffline) {
    this.channelId = channelId;
    this.extraInfo = extraInfo;
    this.enableOffline = enableOffline;
  }

  /**
   * The two strings are quoted; a null one prints as 'null'.
   */
  @Override
  public String toString() {
    return "CloseParam{"
        + "channelId='"
        + channelId
        + '\''
        + ", extraInfo='"
        + extraInfo
        + '\''
        + ", enableOffline="
        + enableOffline
        + '}';
  }
}
