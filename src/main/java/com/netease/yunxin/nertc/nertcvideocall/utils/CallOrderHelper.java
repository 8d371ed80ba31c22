package com.netease.yunxin.nertc.nertcvideocall.utils;

import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageCreator;
import com.netease.nimlib.sdk.v2.message.params.V2NIMSendMessageParams;
import com.netease.nimlib.sdk.v2.message.result.V2NIMSendMessageResult;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.yunxin.kit.alog.ParameterMap;
import com.netease.yunxin.kit.call.common.NimMessageWrapper;
import com.netease.yunxin.kit.call.common.callback.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends call records (话单) of calls that did not connect as IM messages to the other user. The
 * message text is JSON: the record type (2 cancel, 3 reject, 4 timeout, 5 busy), the channel type,
 * the call type (0 one-to-one) and the signalling channel id.
 */
public final class CallOrderHelper {
  private static final String TAG = "CallOrderHelper";

  /** Sends the record of a one-to-one call whose type is an {@code NECallType}. */
  public static void sendP2POrder(int callType, String accId, int callState, String channelId) {
    // callType here is the NECallType, turned into the channel type; the JSON callType is always 0
    // for one-to-one, and no callback is passed.
    sendOrder(V2NIMSignallingChannelType.typeOfValue(callType), accId, callState, channelId, 0, null);
  }

  public static void sendOrder(
      V2NIMSignallingChannelType channelType,
      String accId,
      int type,
      String channelId,
      int callType,
      Callback<V2NIMSendMessageResult> callback) {
    Map<String, Object> order = new HashMap<>();
    order.put("type", type);
    // A null channel type is left out of the JSON, as Gson drops null map values by default.
    order.put("channelType", channelType == null ? null : channelType.getValue());
    order.put("callType", callType);
    order.put("channelId", channelId);
    String text = GsonUtils.toJson(order);
    CallLog.i(TAG, new ParameterMap("sendOrder").append("accId", accId).append("order", text).toValue());
    // The record goes out as a plain text message in the one-to-one conversation with accId.
    NimMessageWrapper.sendMessage(
        V2NIMMessageCreator.createTextMessage(text),
        V2NIMConversationIdUtil.p2pConversationId(accId),
        new V2NIMSendMessageParams(),
        callback,
        null);
  }
}
