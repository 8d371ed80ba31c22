// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk.v2.avsignalling.model;

/** What a joiner needs for the RTC channel: the token, its lifetime and channel parameters. */
public class V2NIMSignallingRtcInfo {
  private final String rtcToken;
  private final long rtcTokenTtl;
  private final String rtcParams;

  public V2NIMSignallingRtcInfo(String rtcToken, long rtcTokenTtl, String rtcParams) {
    this.rtcToken = rtcToken;
    this.rtcTokenTtl = rtcTokenTtl;
    this.rtcParams = rtcParams;
  }

  public String getRtcToken() {
    return rtcToken;
  }

  public long getRtcTokenTtl() {
    return rtcTokenTtl;
  }

  public String getRtcParams() {
    return rtcParams;
  }
}
