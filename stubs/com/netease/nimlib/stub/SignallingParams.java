// Stand-in for the IM SDK: what a signalling request carries to the stand-in server (ImServer).
package com.netease.nimlib.stub;

import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingConfig;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingPushConfig;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingRtcConfig;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;

/** Base of the signalling params; each params class's builder sets the fields it takes. */
public class SignallingParams {
  protected String channelId;
  /** The other side: the callee, caller, invitee or inviter. */
  protected String accountId;
  protected String requestId;
  protected V2NIMSignallingChannelType channelType;
  protected V2NIMSignallingConfig signallingConfig;
  protected V2NIMSignallingRtcConfig rtcConfig;
  protected V2NIMSignallingPushConfig pushConfig;
  protected String serverExtension;
  protected String channelExtension;
  protected boolean offlineEnabled;

  protected long selfUid() {
    return signallingConfig == null ? 0 : signallingConfig.getSelfUid();
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "{channelId=" + channelId + ", account=" + accountId
        + ", requestId=" + requestId + ", serverExtension=" + serverExtension + "}";
  }

  /** Builder base: the server extension and build. */
  public abstract static class Builder<B, P extends SignallingParams> {
    protected final P params;

    protected Builder(P params, String channelId, String accountId, String requestId) {
      this.params = params;
      params.channelId = channelId;
      params.accountId = accountId;
      params.requestId = requestId;
    }

    @SuppressWarnings("unchecked")
    public B serverExtension(String serverExtension) {
      params.serverExtension = serverExtension;
      return (B) this;
    }

    public P build() {
      return params;
    }
  }

  /** Builder of an invite or an answer to one: invite, accept, reject, cancel. */
  public abstract static class InviteBuilder<B, P extends SignallingParams> extends Builder<B, P> {
    protected InviteBuilder(P params, String channelId, String accountId, String requestId) {
      super(params, channelId, accountId, requestId);
    }

    @SuppressWarnings("unchecked")
    public B offlineEnabled(boolean offlineEnabled) {
      params.offlineEnabled = offlineEnabled;
      return (B) this;
    }
  }

  /** Builder of a request that puts the sender in a room: call, call setup, join. */
  public abstract static class RoomBuilder<B, P extends SignallingParams> extends Builder<B, P> {
    protected RoomBuilder(P params, String channelId, String accountId, String requestId) {
      super(params, channelId, accountId, requestId);
    }

    @SuppressWarnings("unchecked")
    public B signallingConfig(V2NIMSignallingConfig signallingConfig) {
      params.signallingConfig = signallingConfig;
      return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B rtcConfig(V2NIMSignallingRtcConfig rtcConfig) {
      params.rtcConfig = rtcConfig;
      return (B) this;
    }
  }
}
