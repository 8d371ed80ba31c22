package com.netease.yunxin.kit.call.p2p.model;

/** 自定义记录 */
public class NERecord {
  /** 网易云信账号 */
  public final String accId;

  /** 通话类型 */
  @NECallType public final int callType;

  /** 记录类型 @see NECallRecordType */
  public final int callState;

  /** 频道 id */
  public final String channelId;

  /**
   * 构造方法
   *
   * @param accId 网易云信账号
   * @param callType 通话类型
   * @param callState 记录类类型 @see NECallRecordType
   */
  public NERecord(String accId, @NECallType int callType, int callState) {
    // Without a channel id the record uses an empty string.
    this(accId, callType, callState, "");
  }

  /**
   * 构造方法
   *
   * @param accId 网易云信账号
   * @param callType 通话类型
   * @param callState 记录类类型，@see NECallRecordType
   * @param channelId 频道 id
   */
  public NERecord(
      String accId, @NECallType int callType, int callState, String channelId) {
    this.accId = accId;
    this.callType = callType;
    this.callState = callState;
    // A null channelId is stored as an empty string, so channelId is never null.
    this.channelId = channelId == null ? "" : channelId;
  }

  @Override
  public String toString() {
    return "NERecordConfig{"
        + "accId='"
        + accId
        + '\''
        + ", callType="
        + callType
        + '\''
        + ", callState="
        + callState
        + '\''
        + ", channelId='"
        + channelId
        + '\''
        + '}';
  }
}
