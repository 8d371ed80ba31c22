/*
 * Immutable record of why a call ended: a reason code, its message and the peer's extra info. Gson
 * maps each field by its SerializedName key.
 */
package com.netease.yunxin.kit.call.p2p.model;

import com.google.gson.annotations.SerializedName;

/** 通话结束信息 */
public class NECallEndInfo {
  /** 结束原因码，如 2 超时、3 忙线、11/12 取消、13/14 拒绝、15/16 挂断 */
  @SerializedName("reasonCode")
  public final int reasonCode;

  @SerializedName("message")
  public final String message;

  /** 对方挂断时携带的额外信息 */
  @SerializedName("extraInfo")
  public final String extraInfo;

  public NECallEndInfo(int reasonCode, String message, String extraInfo) {
    this.reasonCode = reasonCode;
    this.message = message;
    this.extraInfo = extraInfo;
  }

  /**
   * Prints all three fields and quotes the two strings; a null string prints as 'null'.
   */
  @Override
  public String toString() {
    return "NECallEndInfo{"
        + "reasonCode="
        + reasonCode
        + ", message='"
        + message
        + '\''
        + ", extraInfo='"
        + extraInfo
        + '\''
        + '}';
  }
}
