// Stands in for the RTC engine's API (com.netease.lava): the engine's statistics observer.
package com.netease.lava.nertc.sdk.stats;

/** Receives the engine's statistics; set with NERtcEx.setStatsObserver. */
public interface NERtcStatsObserver {
  void onNetworkQuality(NERtcNetworkQualityInfo[] infos);
}
