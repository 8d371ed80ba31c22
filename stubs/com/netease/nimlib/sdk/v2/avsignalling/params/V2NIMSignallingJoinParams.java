// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk.v2.avsignalling.params;

import com.netease.nimlib.stub.SignallingParams;

/** Joins a room. */
public class V2NIMSignallingJoinParams extends SignallingParams {
  private V2NIMSignallingJoinParams() {}

  public static class Builder extends SignallingParams.RoomBuilder<Builder, V2NIMSignallingJoinParams> {
    public Builder(String channelId) {
      super(new V2NIMSignallingJoinParams(), channelId, null, null);
    }
  }
}
