// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk.v2.auth;

import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientChange;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMKickedOfflineDetail;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMLoginClient;
import java.util.List;

public interface V2NIMLoginListener {
  void onLoginStatus(V2NIMLoginStatus status);

  void onLoginFailed(V2NIMError error);

  /** Another device signed in with this account (the stand-in keeps one device per account). */
  void onKickedOffline(V2NIMKickedOfflineDetail detail);

  /** The account's other devices changed; the stand-in has one device per account. */
  void onLoginClientChanged(V2NIMLoginClientChange change, List<V2NIMLoginClient> clients);
}
