// Stand-in for the IM SDK's public API.
package com.netease.nimlib.sdk.v2.auth.enums;

public enum V2NIMLoginStatus {
  V2NIM_LOGIN_STATUS_LOGOUT,
  V2NIM_LOGIN_STATUS_LOGINED
}
