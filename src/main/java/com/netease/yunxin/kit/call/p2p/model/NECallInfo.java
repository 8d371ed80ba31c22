/*
 * Immutable, Gson-serialisable description of a two-party call that holds both participants and
 * the local user's account. Its helpers decide which side is local by comparing currentAccId with
 * the caller's accId. They also translate between RTC uids and accounts for the two participants.
 */
package com.netease.yunxin.kit.call.p2p.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/** 通话信息 */
public class NECallInfo {
  @SerializedName("callId")
  public final String callId;

  @SerializedName("currentAccId")
  public final String currentAccId;

  @SerializedName("callerInfo")
  public final NEUserInfo callerInfo;

  @SerializedName("calleeInfo")
  public final NEUserInfo calleeInfo;

  @SerializedName("callType")
  @NECallType
  public final int callType;

  @SerializedName("signalInfo")
  public final NESignalInfo signalInfo;

  @SerializedName("rtcInfo")
  public final NERtcInfo rtcInfo;

  /**
   * WrapperCallKitDelegate forwards RTC events only while this value is non-zero.
   */
  @SerializedName("callStatus")
  public final int callStatus;

  public NECallInfo(
      String callId,
      String currentAccId,
      NEUserInfo callerInfo,
      NEUserInfo calleeInfo,
      @NECallType int callType,
      NESignalInfo signalInfo,
      NERtcInfo rtcInfo,
      int callStatus) {
    this.callId = callId;
    this.currentAccId = currentAccId;
    this.callerInfo = callerInfo;
    this.calleeInfo = calleeInfo;
    this.callType = callType;
    this.signalInfo = signalInfo;
    this.rtcInfo = rtcInfo;
    this.callStatus = callStatus;
  }

  public NEUserInfo otherUserInfo() {
    // Any account that does not match the caller is treated as the callee, so if currentAccId
    // matches neither side this returns the caller; callerInfo must be non-null here and in the
    // helpers below.
    return TextUtils.equals(currentAccId, callerInfo.accId) ? calleeInfo : callerInfo;
  }

  public long currentUserUid() {
    return TextUtils.equals(currentAccId, callerInfo.accId) ? callerInfo.uid : calleeInfo.uid;
  }

  public NEUserInfo currentUserInfo() {
    return TextUtils.equals(currentAccId, callerInfo.accId) ? callerInfo : calleeInfo;
  }

  /**
   * 根据用户uid获取用户的accId
   *
   * @param uid 用户uid
   * @return 用户accId
   */
  public String getAccIdByUid(long uid) {
    // The caller is checked first, so if both sides share a uid the caller wins. Example: with
    // caller ("a", 100) and callee ("b", 200), uid 200 gives "b" and uid 300 gives null.
    if (uid == callerInfo.uid) {
      return callerInfo.accId;
    } else if (uid == calleeInfo.uid) {
      return calleeInfo.accId;
    } else {
      return null;
    }
  }

  /**
   * 根据用户accId获取用户的uid
   *
   * @param accId 网易云信accId
   * @return 用户的uid
   */
  public long getUidByAccId(String accId) {
    // Returns 0 rather than throwing when the account matches neither participant; a null accId
    // matches a side whose accId is also null, because TextUtils.equals treats two nulls as equal.
    if (TextUtils.equals(callerInfo.accId, accId)) {
      return callerInfo.uid;
    } else if (TextUtils.equals(calleeInfo.accId, accId)) {
      return calleeInfo.uid;
    } else {
      return 0L;
    }
  }

  /**
   * 是不是发起方
   *
   * @return true为发起方
   */
  public boolean isCaller() {
    // Uses the same comparison as otherUserInfo, so a true result means otherUserInfo returns the
    // callee.
    return Objects.equals(currentAccId, callerInfo.accId);
  }

  @Override
  public String toString() {
    return "NECallInfo{"
        + "callId='"
        + callId
        + '\''
        + ", currentAccId='"
        + currentAccId
        + '\''
        + ", callerInfo="
        + callerInfo
        + ", calleeInfo="
        + calleeInfo
        + ", callType="
        + callType
        + ", signalInfo="
        + signalInfo
        + ", rtcInfo="
        + rtcInfo
        + ", callStatus="
        + callStatus
        + '}';
  }
}
