// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk;

import com.netease.nimlib.stub.ImServer;

/** Folds the three outcomes into one call: code 200 on success. */
public abstract class RequestCallbackWrapper<T> implements RequestCallback<T> {
  public abstract void onResult(int code, T result, Throwable exception);

  @Override
  public void onSuccess(T param) {
    onResult(ImServer.CODE_SUCCESS, param, null);
  }

  @Override
  public void onFailed(int code) {
    onResult(code, null, null);
  }

  @Override
  public void onException(Throwable exception) {
    onResult(ImServer.CODE_EXCEPTION, null, exception);
  }
}
