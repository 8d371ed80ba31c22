// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk.v2;

/** An error answered by the IM server. */
public class V2NIMError {
  private final int code;
  private final String desc;

  public V2NIMError(int code, String desc) {
    this.code = code;
    this.desc = desc;
  }

  public int getCode() {
    return code;
  }

  public String getDesc() {
    return desc;
  }

  @Override
  public String toString() {
    return "V2NIMError{" + code + ", " + desc + "}";
  }
}
