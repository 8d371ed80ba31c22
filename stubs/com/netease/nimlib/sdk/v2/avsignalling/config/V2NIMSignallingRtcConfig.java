// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk.v2.avsignalling.config;

/** RTC options of a request: channel name, channel-info request and token lifetime. */
public class V2NIMSignallingRtcConfig {
  private String rtcChannelName;
  private String rtcParams;
  private long rtcTokenTtl;

  public String getRtcChannelName() {
    return rtcChannelName;
  }

  public void setRtcChannelName(String rtcChannelName) {
    this.rtcChannelName = rtcChannelName;
  }

  public String getRtcParams() {
    return rtcParams;
  }

  public void setRtcParams(String rtcParams) {
    this.rtcParams = rtcParams;
  }

  public long getRtcTokenTtl() {
    return rtcTokenTtl;
  }

  public void setRtcTokenTtl(long rtcTokenTtl) {
    this.rtcTokenTtl = rtcTokenTtl;
  }
}
