// Stand-in for the IM SDK's public API.
package com.netease.nimlib.sdk.v2.conversation.enums;

/** The stand-in has one-to-one conversations only. */
public enum V2NIMConversationType {
  V2NIM_CONVERSATION_TYPE_P2P
}
