package com.netease.yunxin.nertc.nertcvideocall.model.impl;

import com.netease.lava.nertc.sdk.stats.NERtcNetworkQualityInfo;

/** Receives the RTC engine's network-quality reports through {@link NERtcStatsObserverProxyMgr}. */
public interface NERtcNetworkObserver {
  /**
   * Called with the whole array of one report.
   */
  void onNetworkQuality(NERtcNetworkQualityInfo[] networkQualityInfos);
}
