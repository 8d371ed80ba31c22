// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk.v2.avsignalling.model;

import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingPushConfig;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType;

/** One signalling event, carrying what its operator sent. */
public class V2NIMSignallingEvent {
  private final V2NIMSignallingEventType eventType;
  private final V2NIMSignallingChannelInfo channelInfo;
  private final String operatorAccountId;
  private final String requestId;
  private final V2NIMSignallingMember member;
  private final String serverExtension;
  private final V2NIMSignallingPushConfig pushConfig;

  public V2NIMSignallingEvent(V2NIMSignallingEventType eventType,
      V2NIMSignallingChannelInfo channelInfo, String operatorAccountId, String requestId,
      V2NIMSignallingMember member, String serverExtension, V2NIMSignallingPushConfig pushConfig) {
    this.eventType = eventType;
    this.channelInfo = channelInfo;
    this.operatorAccountId = operatorAccountId;
    this.requestId = requestId;
    this.member = member;
    this.serverExtension = serverExtension;
    this.pushConfig = pushConfig;
  }

  public V2NIMSignallingEventType getEventType() {
    return eventType;
  }

  public V2NIMSignallingChannelInfo getChannelInfo() {
    return channelInfo;
  }

  public String getOperatorAccountId() {
    return operatorAccountId;
  }

  public String getRequestId() {
    return requestId;
  }

  /** The member who joined or left; null for other events. */
  public V2NIMSignallingMember getMember() {
    return member;
  }

  public String getServerExtension() {
    return serverExtension;
  }

  /** The push config an invite was sent with; null for other events. */
  public V2NIMSignallingPushConfig getPushConfig() {
    return pushConfig;
  }

  @Override
  public String toString() {
    return "V2NIMSignallingEvent{" + eventType + ", channel=" + channelInfo + ", operator="
        + operatorAccountId + ", requestId=" + requestId + ", member=" + member
        + ", serverExtension=" + serverExtension + "}";
  }
}
