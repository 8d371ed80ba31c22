/*
 * Three strings fixed at construction with no checks: the channel id, the target member's account
 * id and the control payload. toString prints all three, quoted, for logging.
 */
package com.netease.yunxin.nertc.nertcvideocall.bean;

/** A control message for one member of a signalling channel. */
public class ControlParam {
  public final String channelId;
  public final String otherUserAccId;
  public final String controlData;

  public ControlParam(String channelId, String otherUserAccId, String controlData) {
    this.channelId = channelId;
    this.otherUserAccId = otherUserAccId;
    this.controlData = controlData;
  }

  @Override
  public String toString() {
    return "ControlParam{"
        + "channelId='"
        + channelId
        + '\''
        + ", otherUserAccId='"
        + otherUserAccId
        + '\''
        + ", controlData='"
        + controlData
        + '\''
        + '}';
  }
}
