// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk;

/** The pending result of a request; the callback is called on the main thread. */
public interface InvocationFuture<T> {
  void setCallback(RequestCallback<T> callback);
}
