/*
 * Immutable report of a call type change: the type being switched to and the step of the exchange.
 * Both ints are stored as given, with no range check.
 */
package com.netease.yunxin.kit.call.p2p.model;

import com.google.gson.annotations.SerializedName;

/** 通话类型切换信息 */
public class NECallTypeChangeInfo {
  /** 切换的目标类型 {@link NECallType} */
  @SerializedName("callType")
  @NECallType
  public final int callType;

  /** 切换状态：1 请求，2 同意，3 拒绝 */
  @SerializedName("state")
  public final int state;

  public NECallTypeChangeInfo(@NECallType int callType, int state) {
    this.callType = callType;
    this.state = state;
  }

  @Override
  public String toString() {
    return "NECallTypeChangeInfo{" + "callType=" + callType + ", state=" + state + '}';
  }
}
