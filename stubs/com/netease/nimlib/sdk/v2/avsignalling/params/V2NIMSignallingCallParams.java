// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk.v2.avsignalling.params;

import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingPushConfig;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;
import com.netease.nimlib.stub.SignallingParams;

/** Creates a room, joins it and invites the callee, in one request. */
public class V2NIMSignallingCallParams extends SignallingParams {
  private V2NIMSignallingCallParams() {}

  public static class Builder extends SignallingParams.RoomBuilder<Builder, V2NIMSignallingCallParams> {
    public Builder(String calleeAccountId, String requestId, V2NIMSignallingChannelType channelType) {
      super(new V2NIMSignallingCallParams(), null, calleeAccountId, requestId);
      params.channelType = channelType;
    }

    public Builder pushConfig(V2NIMSignallingPushConfig pushConfig) {
      params.pushConfig = pushConfig;
      return this;
    }

    public Builder channelExtension(String channelExtension) {
      params.channelExtension = channelExtension;
      return this;
    }
  }
}
