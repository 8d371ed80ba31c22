package com.netease.yunxin.kit.call.p2p.param;

import com.google.gson.annotations.SerializedName;

/** 挂断参数 */
public class NEHangupParam {
  /** 要挂断的信令频道 id，为空时挂断当前通话 */
  @SerializedName("channelId")
  public final String channelId;

  /** 挂断时带给对方的额外信息 */
  @SerializedName("extraString")
  public final String extraString;

  /** Hangup reason sent to the peer; set and read by reflection only, 0 when unset. */
  @SerializedName("extraCode")
  private int extraCode;

  /**
   * Hangs up the current call, with no extra information for the other side.
   */
  public NEHangupParam() {
    this(null, null);
  }

  /**
   * No constructor sets extraCode, so it stays 0 unless reflection writes it.
   */
  public NEHangupParam(String channelId) {
    this(channelId, null);
  }

  public NEHangupParam(String channelId, String extraString) {
    this.channelId = channelId;
    this.extraString = extraString;
  }

  @Override
  public String toString() {
    return "NEHangupParam{"
        + "channelId='"
        + channelId
        + '\''
        + ", extraString='"
        + extraString
        + '\''
        + ", extraCode="
        + extraCode
        + '}';
  }
}
