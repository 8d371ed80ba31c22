// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk.v2.avsignalling.model;

/** A member of a channel and the RTC uid the server gave it. */
public class V2NIMSignallingMember {
  private final String accountId;
  private final long uid;

  public V2NIMSignallingMember(String accountId, long uid) {
    this.accountId = accountId;
    this.uid = uid;
  }

  public String getAccountId() {
    return accountId;
  }

  public long getUid() {
    return uid;
  }

  @Override
  public String toString() {
    return accountId + ":" + uid;
  }
}
