package com.netease.yunxin.nertc.nertcvideocall.model;

/** Looks up call members for the RTC layer. */
public interface BasicInfoProvider {
  /** Returns the member's IM account, or null when the uid is not known yet. */
  String getAccIdByRtcUid(long rtcUid, boolean isTimeout);
}
