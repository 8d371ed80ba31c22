// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk.v2.avsignalling.config;

/** Signalling options of a request: the RTC uid asked for (0: the server picks) and offline delivery. */
public class V2NIMSignallingConfig {
  private long selfUid;
  private boolean offlineEnabled;

  public long getSelfUid() {
    return selfUid;
  }

  public void setSelfUid(long selfUid) {
    this.selfUid = selfUid;
  }

  public boolean isOfflineEnabled() {
    return offlineEnabled;
  }

  public void setOfflineEnabled(boolean offlineEnabled) {
    this.offlineEnabled = offlineEnabled;
  }
}
