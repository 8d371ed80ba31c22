// Stand-in for the IM SDK's public API.
package com.netease.nimlib.sdk.v2.utils;

import com.netease.nimlib.sdk.NIMClient;

/** Conversation ids: "own account|type|other account"; the server reads the other account from the end. */
public final class V2NIMConversationIdUtil {
  private V2NIMConversationIdUtil() {}

  /** The one-to-one conversation of the logged-in account with another account. */
  public static String p2pConversationId(String accountId) {
    return NIMClient.getCurrentAccount() + "|1|" + accountId;
  }
}
