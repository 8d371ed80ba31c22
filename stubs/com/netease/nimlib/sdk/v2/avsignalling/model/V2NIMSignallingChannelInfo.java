// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk.v2.avsignalling.model;

import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;

/** A signalling channel (room) as the server created it. */
public class V2NIMSignallingChannelInfo {
  private final String channelId;
  private final String channelName;
  private final V2NIMSignallingChannelType channelType;
  private final String channelExtension;

  public V2NIMSignallingChannelInfo(String channelId, String channelName,
      V2NIMSignallingChannelType channelType, String channelExtension) {
    this.channelId = channelId;
    this.channelName = channelName;
    this.channelType = channelType;
    this.channelExtension = channelExtension;
  }

  public String getChannelId() {
    return channelId;
  }

  public String getChannelName() {
    return channelName;
  }

  public V2NIMSignallingChannelType getChannelType() {
    return channelType;
  }

  public String getChannelExtension() {
    return channelExtension;
  }

  @Override
  public String toString() {
    return "{channelId=" + channelId + ", channelName=" + channelName + ", type=" + channelType + "}";
  }
}
