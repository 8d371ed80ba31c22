// Stands in for the RTC engine's API (com.netease.lava): the engine version that NERtc.version() gives.
package com.netease.lava.nertc.sdk;

/** Version of the engine. */
public class NERtcVersion {
  public final String versionName;

  NERtcVersion(String versionName) {
    this.versionName = versionName;
  }
}
