// Stand-in for the IM SDK's public API.
package com.netease.nimlib.sdk.v2.user.params;

/** The profile fields to change; a null field stays as it is. */
public class V2NIMUserUpdateParams {
  private String name;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
