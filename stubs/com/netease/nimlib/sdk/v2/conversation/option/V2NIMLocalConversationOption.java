// Stand-in for the IM SDK's public API.
package com.netease.nimlib.sdk.v2.conversation.option;

import com.netease.nimlib.sdk.v2.conversation.params.V2NIMLocalConversationFilter;

/** A conversation list query: the filter's types, and unread ones only if asked. */
public class V2NIMLocalConversationOption extends V2NIMLocalConversationFilter {
  private boolean onlyUnread;

  public boolean isOnlyUnread() {
    return onlyUnread;
  }

  public void setOnlyUnread(boolean onlyUnread) {
    this.onlyUnread = onlyUnread;
  }
}
