// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk.v2.user;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/** A snapshot of an account's profile; it also serves the older user API. */
public class V2NIMUser implements NimUserInfo {
  private final String accountId;
  private final String name;

  public V2NIMUser(String accountId, String name) {
    this.accountId = accountId;
    this.name = name;
  }

  public String getAccountId() {
    return accountId;
  }

  @Override
  public String getName() {
    return name;
  }
}
