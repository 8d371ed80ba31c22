// Stand-in for the IM SDK's public API (the older signalling API).
package com.netease.nimlib.sdk.avsignalling.constant;

/** Call channel type; values match V2NIMSignallingChannelType. */
public enum ChannelType {
  AUDIO(1),
  VIDEO(2);

  private final int value;

  ChannelType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
