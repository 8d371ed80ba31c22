package com.netease.yunxin.kit.call.group.result;

/** Result of starting a group call. */
public class GroupCallResult extends BaseActionResult {
  /** 主叫 RTC uid */
  public final long callerRtcUid;
  /** 呼叫开始时间 ms */
  public final long startTimestamp;

  /**
   * The two extras follow the three base codes in the argument order.
   */
  public GroupCallResult(
      int sdkCode, int dataCode, String callId, long callerRtcUid, long startTimestamp) {
    super(sdkCode, dataCode, callId);
    this.callerRtcUid = callerRtcUid;
    this.startTimestamp = startTimestamp;
  }
}
