/*
 * Captures the call kit version together with the versions reported by the IM and RTC SDKs, for
 * printing through toString.
 */
package com.netease.yunxin.kit.call.p2p.model;

import com.netease.lava.nertc.sdk.NERtc;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.yunxin.kit.call.p2p.internal.NECallEngineImpl;

public class NEVersionInfo {

  private final String version;
  private final String imVersion;
  private final String rtcVersion;

  /**
   * Each value is read once here and held in a final field; toString only prints the stored
   * Strings.
   */
  public NEVersionInfo() {
    this.version = NECallEngineImpl.CURRENT_VERSION;
    this.imVersion = NIMClient.getSDKVersion();
    this.rtcVersion = NERtc.version().versionName;
  }

  @Override
  public String toString() {
    return "NEVersionInfo{"
        + "version='"
        + version
        + '\''
        + ", imVersion='"
        + imVersion
        + '\''
        + ", rtcVersion="
        + rtcVersion
        + '}';
  }
}
