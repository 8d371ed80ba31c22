// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk.mixpush;

import com.netease.nimlib.sdk.InvocationFuture;

/** The account's push settings. */
public interface MixPushService {
  /** Whether pushes show only that a message came, without its text. */
  boolean isPushShowNoDetail();

  InvocationFuture<Void> setPushShowNoDetail(boolean showNoDetail);
}
