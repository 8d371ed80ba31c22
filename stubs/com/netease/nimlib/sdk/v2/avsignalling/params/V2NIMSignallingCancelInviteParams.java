// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk.v2.avsignalling.params;

import com.netease.nimlib.stub.SignallingParams;

/** Takes back an invite this account sent. */
public class V2NIMSignallingCancelInviteParams extends SignallingParams {
  private V2NIMSignallingCancelInviteParams() {}

  public static class Builder extends SignallingParams.InviteBuilder<Builder, V2NIMSignallingCancelInviteParams> {
    public Builder(String channelId, String inviteeAccountId, String requestId) {
      super(new V2NIMSignallingCancelInviteParams(), channelId, inviteeAccountId, requestId);
    }
  }
}
