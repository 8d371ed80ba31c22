// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk.v2.avsignalling.params;

import com.netease.nimlib.stub.SignallingParams;

/** Accepts an invite and joins its room, in one request. */
public class V2NIMSignallingCallSetupParams extends SignallingParams {
  private V2NIMSignallingCallSetupParams() {}

  public static class Builder
      extends SignallingParams.RoomBuilder<Builder, V2NIMSignallingCallSetupParams> {
    public Builder(String channelId, String callerAccountId, String requestId) {
      super(new V2NIMSignallingCallSetupParams(), channelId, callerAccountId, requestId);
    }
  }
}
