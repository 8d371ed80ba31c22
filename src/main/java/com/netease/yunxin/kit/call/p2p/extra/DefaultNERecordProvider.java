/*
 * Default call record handler that logs each record. When a record is given, it forwards the
 * record's call type, account id, call state and channel id to CallOrderHelper.sendP2POrder.
 */
package com.netease.yunxin.kit.call.p2p.extra;

import com.netease.yunxin.kit.alog.ParameterMap;
import com.netease.yunxin.kit.call.p2p.model.NERecord;
import com.netease.yunxin.kit.call.p2p.model.NERecordProvider;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallLog;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallOrderHelper;

public class DefaultNERecordProvider implements NERecordProvider {
  private static final String LOG_TAG = "DefaultNERecordProvider";

  @Override
  public void onRecordSend(NERecord record) {
    // Logging comes before the null check, so a null record is still logged before it is dropped.
    CallLog.iApi(
        LOG_TAG,
        new ParameterMap("onRecordSend").append("record", record).toValue());
    if (record == null) {
      return;
    }
    CallOrderHelper.sendP2POrder(
        record.callType, record.accId, record.callState, record.channelId);
  }
}
