// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk.v2;

public interface V2NIMSuccessCallback<T> {
  void onSuccess(T result);
}
