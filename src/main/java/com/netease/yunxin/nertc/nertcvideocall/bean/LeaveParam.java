package com.netease.yunxin.nertc.nertcvideocall.bean;

/** Parameters for leaving a signalling channel; extraInfo goes to the other members. */
public class LeaveParam {
  public String channelId;
  public boolean enableOffline;
  public String extraInfo;

  @Override
  public String toString() {
    // enableOffline is not printed; only the channel id and extra info are.
    return "LeaveParam{channelId='" + channelId + "', extraInfo='" + extraInfo + "'}";
  }
}
