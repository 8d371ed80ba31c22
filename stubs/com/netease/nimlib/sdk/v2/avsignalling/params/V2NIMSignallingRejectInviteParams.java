// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk.v2.avsignalling.params;

import com.netease.nimlib.stub.SignallingParams;

/** Rejects an invite. */
public class V2NIMSignallingRejectInviteParams extends SignallingParams {
  private V2NIMSignallingRejectInviteParams() {}

  public static class Builder extends SignallingParams.InviteBuilder<Builder, V2NIMSignallingRejectInviteParams> {
    public Builder(String channelId, String inviterAccountId, String requestId) {
      super(new V2NIMSignallingRejectInviteParams(), channelId, inviterAccountId, requestId);
    }
  }
}
