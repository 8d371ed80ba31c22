package com.netease.yunxin.kit.call.group.result;

/**
 * Result of a group-call action: sdkCode is the IM transport code (200 ok), dataCode the server's
 * code (0 ok, -1 unparsed) or the kit's own 3000x code.
 */
public class BaseActionResult {
  /**
   * Both codes can be changed after construction; callId cannot.
   */
  public int sdkCode;
  public int dataCode;
  public final String callId;

  public BaseActionResult(int sdkCode, int dataCode, String callId) {
    this.sdkCode = sdkCode;
    this.dataCode = dataCode;
    this.callId = callId;
  }

  @Override
  public String toString() {
    // getSimpleName, so each subclass prints under its own name. Subclass fields are not printed.
    return getClass().getSimpleName()
        + "{sdkCode="
        + sdkCode
        + ", dataCode="
        + dataCode
        + ", callId='"
        + callId
        + "'}";
  }
}
