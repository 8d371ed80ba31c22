// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk.passthrough.model;

/** A passthrough request or answer: path, method, header JSON and body. */
public class PassthroughProxyData {
  private final String path;
  private final int method;
  private final String header;
  private final String body;

  /** The zone picks a server region; the stand-in has one. */
  public PassthroughProxyData(String zone, String path, int method, String header, String body) {
    this.path = path;
    this.method = method;
    this.header = header;
    this.body = body;
  }

  public String getPath() {
    return path;
  }

  public int getMethod() {
    return method;
  }

  public String getHeader() {
    return header;
  }

  public String getBody() {
    return body;
  }
}
