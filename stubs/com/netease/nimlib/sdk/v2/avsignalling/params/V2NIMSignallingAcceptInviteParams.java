// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk.v2.avsignalling.params;

import com.netease.nimlib.stub.SignallingParams;

/** Accepts an invite without joining the room. */
public class V2NIMSignallingAcceptInviteParams extends SignallingParams {
  private V2NIMSignallingAcceptInviteParams() {}

  public static class Builder extends SignallingParams.InviteBuilder<Builder, V2NIMSignallingAcceptInviteParams> {
    public Builder(String channelId, String inviterAccountId, String requestId) {
      super(new V2NIMSignallingAcceptInviteParams(), channelId, inviterAccountId, requestId);
    }
  }
}
