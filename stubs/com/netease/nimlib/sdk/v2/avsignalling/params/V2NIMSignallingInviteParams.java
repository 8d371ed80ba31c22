// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk.v2.avsignalling.params;

import com.netease.nimlib.stub.SignallingParams;

/** Invites an account into a room. */
public class V2NIMSignallingInviteParams extends SignallingParams {
  private V2NIMSignallingInviteParams() {}

  public static class Builder extends SignallingParams.InviteBuilder<Builder, V2NIMSignallingInviteParams> {
    public Builder(String channelId, String inviteeAccountId, String requestId) {
      super(new V2NIMSignallingInviteParams(), channelId, inviteeAccountId, requestId);
    }
  }
}
