package com.netease.yunxin.kit.call.group.result;

import com.netease.yunxin.kit.call.group.NEGroupCallInfo;

/** Result of querying a group call, with the call's info (null on failure). */
public class GroupQueryCallInfoResult extends BaseActionResult {
  /**
   * Use only after both codes show success. It is not included in toString.
   */
  public final NEGroupCallInfo groupCallInfo;

  public GroupQueryCallInfoResult(int sdkCode, int dataCode, String callId, NEGroupCallInfo groupCallInfo) {
    super(sdkCode, dataCode, callId);
    this.groupCallInfo = groupCallInfo;
  }
}
