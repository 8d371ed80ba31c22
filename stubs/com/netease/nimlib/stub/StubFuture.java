// Stand-in for the IM SDK: the futures its services hand back.
package com.netease.nimlib.stub;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

/**
 * A future that is also the callback its request is answered through. The outcome reaches the
 * callback on the main looper once both are there.
 */
final class StubFuture<T> implements AbortableFuture<T>, RequestCallback<T> {
  private RequestCallback<T> callback;
  private Runnable outcome;

  @Override
  public synchronized void setCallback(RequestCallback<T> callback) {
    this.callback = callback;
    deliver();
  }

  @Override
  public void onSuccess(T result) {
    complete(() -> callback.onSuccess(result));
  }

  @Override
  public void onFailed(int code) {
    complete(() -> callback.onFailed(code));
  }

  @Override
  public void onException(Throwable exception) {
    complete(() -> callback.onException(exception));
  }

  private synchronized void complete(Runnable outcome) {
    if (this.outcome == null) {
      this.outcome = outcome;
      deliver();
    }
  }

  private void deliver() {
    if (callback != null && outcome != null) {
      ImServer.post(outcome);
    }
  }
}
