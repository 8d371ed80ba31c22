/*
 * Builds and reads the JSON extension of a one-to-one call. Senders chain the fluent setters on
 * instance() and then call toJson; receivers get an object from fromJson and read it through the
 * getters. Every field starts as null, and each setter returns this, so calls chain in any order
 * and setting a field twice keeps the last value.
 */
package com.netease.yunxin.nertc.nertcvideocall.bean;

import android.text.TextUtils;

import com.netease.yunxin.nertc.nertcvideocall.utils.GsonUtils;

/**
 * JSON extension carried by one-to-one signalling and RTC user data; unset fields are left out of
 * the JSON.
 */
public class P2PCustomInfo {
  private String callId;
  private String channelName;
  private String version;
  private String extraInfo;
  private String globalExtra;
  private String accId;
  /**
   * Boxed so that an unset call type, caller flag or reason stays null and is left out of the JSON
   * instead of being written as 0 or false.
   */
  private Integer callType;
  private Boolean caller;
  private Integer hangupReasonCode;

  public static P2PCustomInfo instance() {
    return new P2PCustomInfo();
  }

  /** Returns null for empty or unparsable JSON. */
  public static P2PCustomInfo fromJson(String json) {
    if (TextUtils.isEmpty(json)) {
      return null;
    }
    return GsonUtils.fromJson(json, P2PCustomInfo.class);
  }

  public P2PCustomInfo callId(String callId) {
    this.callId = callId;
    return this;
  }

  public P2PCustomInfo channelName(String channelName) {
    this.channelName = channelName;
    return this;
  }

  public P2PCustomInfo version(String version) {
    this.version = version;
    return this;
  }

  public P2PCustomInfo extraInfo(String extraInfo) {
    this.extraInfo = extraInfo;
    return this;
  }

  public P2PCustomInfo globalExtra(String globalExtra) {
    this.globalExtra = globalExtra;
    return this;
  }

  public P2PCustomInfo accId(String accId) {
    this.accId = accId;
    return this;
  }

  public P2PCustomInfo callType(int callType) {
    this.callType = callType;
    return this;
  }

  public P2PCustomInfo caller(boolean caller) {
    this.caller = caller;
    return this;
  }

  /** A null reason leaves the code out. */
  public P2PCustomInfo hangupReasonCode(Integer hangupReasonCode) {
    this.hangupReasonCode = hangupReasonCode;
    return this;
  }

  public String getCallId() {
    return callId;
  }

  public String getChannelName() {
    return channelName;
  }

  public String getVersion() {
    return version;
  }

  public String getExtraInfo() {
    return extraInfo;
  }

  public String getGlobalExtra() {
    return globalExtra;
  }

  /**
   * Falls back to the given default when no reason was set or parsed. For example, with no code
   * set, getHangupReasonCode(5) returns 5, while after hangupReasonCode(2) it returns 2.
   */
  public int getHangupReasonCode(int defaultCode) {
    return hangupReasonCode == null ? defaultCode : hangupReasonCode;
  }

  public String toJson() {
    return GsonUtils.toJson(this);
  }

  @Override
  public String toString() {
    return toJson();
  }
}
