/*
 * Turns call records into CallOrderListener callbacks. The record's callState picks the callback,
 * and its callType picks the signalling channel type. With a null listener, every record is
 * ignored.
 */
package com.netease.yunxin.kit.call.p2p.internal;

import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;
import com.netease.yunxin.kit.call.p2p.model.NERecord;
import com.netease.yunxin.kit.call.p2p.model.NERecordProvider;
import com.netease.yunxin.nertc.nertcvideocall.model.CallOrderListener;

class WrapperRecordProvider implements NERecordProvider {

  CallOrderListener callOrderListener;

  /**
   * The enable flag is applied to the listener at construction; a null listener leaves nothing to
   * configure.
   */
  public WrapperRecordProvider(boolean enable, CallOrderListener callOrderListener) {
    this.callOrderListener = callOrderListener;
    if (callOrderListener != null) {
      callOrderListener.setEnable(enable);
    }
  }

  @Override
  public void onRecordSend(NERecord record) {
    if (callOrderListener == null) {
      return;
    }
    // States 2 to 5 map to canceled, reject, timeout and busy; any other state sends nothing, and
    // the third argument is always 0.
    if (record.callState == 2) {
      callOrderListener.onCanceled(
          getChannelTypeFromCallType(record.callType),
          record.accId,
          0,
          record.channelId);
    } else if (record.callState == 3) {
      callOrderListener.onReject(
          getChannelTypeFromCallType(record.callType), record.accId, 0, record.channelId);
    } else if (record.callState == 4) {
      callOrderListener.onTimeout(
          getChannelTypeFromCallType(record.callType), record.accId, 0, record.channelId);
    } else if (record.callState == 5) {
      callOrderListener.onBusy(
          getChannelTypeFromCallType(record.callType), record.accId, 0, record.channelId);
    }
  }

  private V2NIMSignallingChannelType getChannelTypeFromCallType(
      int neCallType) {
    V2NIMSignallingChannelType signallingChannelType =
        V2NIMSignallingChannelType.typeOfValue(neCallType);
    if (signallingChannelType == null) {
      return V2NIMSignallingChannelType.V2NIM_SIGNALLING_CHANNEL_TYPE_AUDIO;
    }
    return signallingChannelType;
  }
}
