// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk.v2.notification;

import java.util.List;

public interface V2NIMNotificationListener {
  void onReceiveCustomNotifications(List<V2NIMCustomNotification> notifications);

  /** Broadcasts to every account; the stand-in server sends none. */
  void onReceiveBroadcastNotifications(List<V2NIMBroadcastNotification> notifications);
}
