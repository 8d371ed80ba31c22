// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk.v2;

public interface V2NIMFailureCallback {
  void onFailure(V2NIMError error);
}
