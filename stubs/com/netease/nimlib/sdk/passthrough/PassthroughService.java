// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk.passthrough;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.passthrough.model.PassthroughProxyData;

/** Sends an HTTP-like request through the IM server to the business server behind it. */
public interface PassthroughService {
  InvocationFuture<PassthroughProxyData> httpProxy(PassthroughProxyData data);
}
