/*
 * Looks up a display name for an account through the NIM user service.
 */
package com.netease.yunxin.kit.call.p2p.internal;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class CallUtils {

  public static String getName(String accountId, String defaultName) {
    NimUserInfo userInfo =
        NIMClient.getService(UserService.class).getUserInfo(accountId);
    // Falls back only when no user info is found; a found user's name is returned even if it is
    // null or empty.
    if (userInfo == null) {
      return defaultName;
    }
    return userInfo.getName();
  }
}
