// Stands in for the RTC engine's API (com.netease.lava): one user's network quality.
package com.netease.lava.nertc.sdk.stats;

/** Network quality of the user with this uid. */
public class NERtcNetworkQualityInfo {
  public long userId;
  public int upStatus;
}
