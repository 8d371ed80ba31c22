/*
 * Records call outcomes. Each of the four callbacks logs its arguments and then sends a call
 * record through CallOrderHelper.sendOrder, with a fixed record type for cancel, reject, timeout
 * or busy. It sends nothing when recording is off, and for timeout it also sends nothing when the
 * call status is 2. The enableOrder flag is the only state: every callback reads it, setEnable
 * changes it, and it applies to every later callback until changed again.
 */
package com.netease.yunxin.nertc.nertcvideocall.model.impl;

import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;
import com.netease.yunxin.kit.alog.ParameterMap;
import com.netease.yunxin.kit.call.p2p.NECallEngine;
import com.netease.yunxin.nertc.nertcvideocall.model.CallOrderListener;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallLog;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallOrderHelper;

public class DefaultCallOrderImpl implements CallOrderListener {

  private static final String LOG_TAG = "CallOrderImpl";

  /**
   * Starts true, so records are sent until setEnable(false) is called.
   */
  private boolean enableOrder = true;

  @Override
  public boolean isEnable() {
    return enableOrder;
  }

  @Override
  public void setEnable(boolean enable) {
    enableOrder = enable;
  }

  @Override
  public void onCanceled(
      V2NIMSignallingChannelType channelType,
      String accountId,
      int callType,
      String channelId) {
    // Each callback logs the same fields, including enableOrder, so the log shows whether a record
    // followed.
    CallLog.iApi(
        LOG_TAG,
        new ParameterMap("onCanceled")
            .append("channelType", channelType)
            .append("callType", callType)
            .append("accountId", accountId)
            .append("channelId", channelId)
            .append("enableOrder", enableOrder)
            .toValue());
    // The log entry above is written before this check, so callbacks are still logged while
    // recording is off.
    if (!enableOrder) {
      return;
    }
    // 话单类型 2：取消
    CallOrderHelper.sendOrder(
        channelType, accountId, 2, channelId, callType, null);
  }

  @Override
  public void onReject(
      V2NIMSignallingChannelType channelType,
      String accountId,
      int callType,
      String channelId) {
    CallLog.iApi(
        LOG_TAG,
        new ParameterMap("onReject")
            .append("channelType", channelType)
            .append("callType", callType)
            .append("accountId", accountId)
            .append("channelId", channelId)
            .append("enableOrder", enableOrder)
            .toValue());
    if (!enableOrder) {
      return;
    }
    // 话单类型 3：拒绝
    CallOrderHelper.sendOrder(
        channelType, accountId, 3, channelId, callType, null);
  }

  @Override
  public void onTimeout(
      V2NIMSignallingChannelType channelType,
      String accountId,
      int callType,
      String channelId) {
    CallLog.iApi(
        LOG_TAG,
        new ParameterMap("onTimeout")
            .append("channelType", channelType)
            .append("callType", callType)
            .append("accountId", accountId)
            .append("channelId", channelId)
            .append("enableOrder", enableOrder)
            .toValue());
    // Timeout is the only callback that also looks at the engine: when the current call status is
    // 2 no timeout record is sent, even with recording on.
    if (!enableOrder || NECallEngine.sharedInstance().getCallInfo().callStatus == 2) {
      return;
    }
    // 话单类型 4：超时
    CallOrderHelper.sendOrder(
        channelType, accountId, 4, channelId, callType, null);
  }

  @Override
  public void onBusy(
      V2NIMSignallingChannelType channelType,
      String accountId,
      int callType,
      String channelId) {
    CallLog.iApi(
        LOG_TAG,
        new ParameterMap("onBusy")
            .append("channelType", channelType)
            .append("callType", callType)
            .append("accountId", accountId)
            .append("channelId", channelId)
            .append("enableOrder", enableOrder)
            .toValue());
    if (!enableOrder) {
      return;
    }
    // 话单类型 5：忙线
    CallOrderHelper.sendOrder(
        channelType, accountId, 5, channelId, callType, null);
  }
}
