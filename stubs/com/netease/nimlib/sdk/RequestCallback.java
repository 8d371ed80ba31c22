// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk;

/** Result of an {@link InvocationFuture}: success, a failure code, or an exception. */
public interface RequestCallback<T> {
  void onSuccess(T param);

  void onFailed(int code);

  void onException(Throwable exception);
}
