// Stand-in for the IM SDK's public API (the older signalling API).
package com.netease.nimlib.sdk.avsignalling.model;

import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingPushConfig;

/** Offline push of a call invite: whether to push, title and content (no payload). */
public class SignallingPushConfig extends V2NIMSignallingPushConfig {
  public SignallingPushConfig(boolean needPush, String pushTitle, String pushContent) {
    super(needPush, pushTitle, pushContent, null);
  }

  public boolean needPush() {
    return isPushEnabled();
  }
}
