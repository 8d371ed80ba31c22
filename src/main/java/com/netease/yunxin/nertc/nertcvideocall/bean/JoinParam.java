/*
 * Immutable set of values for joining a signalling channel, built once through the constructor and
 * then read field by field; toString renders the values for logging.
 */
package com.netease.yunxin.nertc.nertcvideocall.bean;

/** Parameters for joining a signalling channel; no field is checked for null. */
public class JoinParam {
  public final String channelId;
  public final long selfUid;
  public final String extension;
  public final boolean offlineEnabled;
  public final String rtcChannelName;
  public final long rtcTokenTtl;
  public final String rtcParams;

  /**
   * Stores each argument unchanged, so a null string stays null here and prints as 'null' in
   * toString.
   */
  public JoinParam(
      String channelId,
      long selfUid,
      String extension,
      boolean offlineEnabled,
      String rtcChannelName,
      long rtcTokenTtl,
      String rtcParams) {
    this.channelId = channelId;
    this.selfUid = selfUid;
    this.extension = extension;
    this.offlineEnabled = offlineEnabled;
    this.rtcChannelName = rtcChannelName;
    this.rtcTokenTtl = rtcTokenTtl;
    this.rtcParams = rtcParams;
  }

  @Override
  public String toString() {
    // String values are quoted while numbers and booleans are not, for example selfUid=0 and
    // offlineEnabled=true.
    return "JoinParam{"
        + "channelId='"
        + channelId
        + '\''
        + ", selfUid="
        + selfUid
        + ", extension='"
        + extension
        + '\''
        + ", offlineEnabled="
        + offlineEnabled
        + ", rtcChannelName='"
        + rtcChannelName
        + '\''
        + ", rtcTokenTtl="
        + rtcTokenTtl
        + '}';
  }
}
