// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk.v2.user;

import java.util.List;

public interface V2NIMUserListener {
  void onUserProfileChanged(List<V2NIMUser> users);

  void onBlockListAdded(V2NIMUser user);

  void onBlockListRemoved(String accountId);
}
