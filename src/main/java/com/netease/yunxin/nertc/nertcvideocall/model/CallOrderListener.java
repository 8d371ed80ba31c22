/*
 * Callback contract for writing records of calls that never connected. It has one method per
 * ending (canceled, rejected, timed out, busy), and each one receives the channel type, an
 * account, the call type and the signalling channel id.
 */
package com.netease.yunxin.nertc.nertcvideocall.model;

import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;

/** Told of each call that ended without connecting, to write a call record (话单). */
public interface CallOrderListener {
  boolean isEnable();

  void setEnable(boolean enable);

  void onCanceled(
      V2NIMSignallingChannelType channelType, String accountId, int callType, String channelId);

  void onReject(
      V2NIMSignallingChannelType channelType, String accountId, int callType, String channelId);

  void onTimeout(
      V2NIMSignallingChannelType channelType, String accountId, int callType, String channelId);

  void onBusy(
      V2NIMSignallingChannelType channelType, String accountId, int callType, String channelId);
}
