// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk.v2.avsignalling;

import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;
import java.util.List;

public interface V2NIMSignallingListener {
  /** An event sent while this account was online. */
  void onOnlineEvent(V2NIMSignallingEvent event);

  /** Events kept while the account was offline; the stand-in server keeps none. */
  void onOfflineEvent(List<V2NIMSignallingEvent> events);

  /** An event from the account's other device; the stand-in has one device per account. */
  void onMultiClientEvent(V2NIMSignallingEvent event);

  /** The rooms the account is in, after a login; the stand-in server sends none. */
  void onSyncRoomInfoList(List<V2NIMSignallingRoomInfo> rooms);
}
