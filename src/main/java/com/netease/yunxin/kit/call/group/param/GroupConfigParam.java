/*
 * Configuration for the group call component, built through Builder. The builder starts from the
 * safe RTC mode and a timeout of 30, and any value can be overridden before build() copies them
 * into the public final fields.
 */
package com.netease.yunxin.kit.call.group.param;

import com.netease.yunxin.kit.call.group.NEGroupConstants;
import com.netease.yunxin.nertc.nertcvideocall.model.CallExtension;

public class GroupConfigParam {
  public final String appKey;
  public final int rtcSafeMode;
  public final int timeout;
  public final long currentUserRtcUid;
  public final CallExtension rtcExtension;

  /**
   * The constructor takes currentUserRtcUid before timeout, unlike the field order, so positional
   * callers must follow this parameter order.
   */
  public GroupConfigParam(
      String appKey,
      int rtcSafeMode,
      long currentUserRtcUid,
      int timeout,
      CallExtension rtcExtension) {
    this.appKey = appKey;
    this.rtcSafeMode = rtcSafeMode;
    this.currentUserRtcUid = currentUserRtcUid;
    this.timeout = timeout;
    this.rtcExtension = rtcExtension;
  }

  public static class Builder {
    private String appKey;
    /**
     * Used unless rtcSafeMode() is called before build().
     */
    private int rtcSafeMode = NEGroupConstants.RtcSafeMode.MODE_SAFE;
    /**
     * Stays 0 if currentUserRtcUid() is never called.
     */
    private long currentUserRtcUid;
    private int timeout = 30; // 默认 30秒
    private CallExtension rtcExtension;

    public Builder appKey(String appKey) {
      this.appKey = appKey;
      return this;
    }

    public Builder rtcSafeMode(int rtcSafeMode) {
      this.rtcSafeMode = rtcSafeMode;
      return this;
    }

    public Builder timeout(int timeout) {
      this.timeout = timeout;
      return this;
    }

    public Builder currentUserRtcUid(long currentUserRtcUid) {
      this.currentUserRtcUid = currentUserRtcUid;
      return this;
    }

    public Builder rtcCallExtension(CallExtension rtcExtension) {
      this.rtcExtension = rtcExtension;
      return this;
    }

    public GroupConfigParam build() {
      return new GroupConfigParam(
          appKey, rtcSafeMode, currentUserRtcUid, timeout, rtcExtension);
    }
  }
}
