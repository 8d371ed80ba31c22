// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk.v2.auth;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.sdk.v2.auth.option.V2NIMLoginOption;

public interface V2NIMLoginService {
  void login(String accountId, String token, V2NIMLoginOption option,
      V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

  void logout(V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

  V2NIMLoginStatus getLoginStatus();

  void addLoginListener(V2NIMLoginListener listener);

  void removeLoginListener(V2NIMLoginListener listener);
}
