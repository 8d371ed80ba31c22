/*
 * Immutable request to switch the call type, with the step of the exchange. Both ints are stored
 * as given, and toString prints them for logs.
 */
package com.netease.yunxin.kit.call.p2p.param;

import com.google.gson.annotations.SerializedName;
import com.netease.yunxin.kit.call.p2p.model.NECallType;

/** 切换通话类型参数 */
public class NESwitchParam {
  /** 目标通话类型 */
  @SerializedName("callType")
  @NECallType
  public final int callType;

  /** 1 请求切换，2 同意，3 拒绝 */
  @SerializedName("state")
  public final int state;

  public NESwitchParam(@NECallType int callType, int state) {
    this.callType = callType;
    this.state = state;
  }

  @Override
  public String toString() {
    return "NESwitchParam{" + "callType=" + callType + ", state=" + state + '}';
  }
}
