/*
 * Immutable invitation handed to the callee: who calls, with which call type, the caller's extra
 * info and the signalling channel id. Gson maps each field by its SerializedName key.
 */
package com.netease.yunxin.kit.call.p2p.model;

import com.google.gson.annotations.SerializedName;

/** 收到的呼叫邀请 */
public class NEInviteInfo {
  /** 主叫账号 */
  @SerializedName("callerAccId")
  public final String callerAccId;

  /**
   * Call type the caller asked for, as an NECallType value; the constructor stores whatever int it
   * is given.
   */
  @SerializedName("callType")
  @NECallType
  public final int callType;

  /** 主叫呼叫时携带的额外信息 */
  @SerializedName("extraInfo")
  public final String extraInfo;

  /** 信令频道 id */
  @SerializedName("channelId")
  public final String channelId;

  public NEInviteInfo(
      String callerAccId, @NECallType int callType, String extraInfo, String channelId) {
    this.callerAccId = callerAccId;
    this.callType = callType;
    this.extraInfo = extraInfo;
    this.channelId = channelId;
  }

  @Override
  public String toString() {
    return "NEInviteInfo{"
        + "callerAccId='"
        + callerAccId
        + '\''
        + ", callType="
        + callType
        + ", extraInfo='"
        + extraInfo
        + '\''
        + ", channelId='"
        + channelId
        + '\''
        + '}';
  }
}
