// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk.v2.avsignalling.result;

import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRtcInfo;
import com.netease.nimlib.stub.RoomResult;

/** The room joined and the joiner's RTC info. */
public class V2NIMSignallingJoinResult extends RoomResult {
  public V2NIMSignallingJoinResult(V2NIMSignallingRoomInfo roomInfo, V2NIMSignallingRtcInfo rtcInfo) {
    super(roomInfo, rtcInfo);
  }
}
