// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk.v2.avsignalling.result;

import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRtcInfo;
import com.netease.nimlib.stub.RoomResult;

/** The room joined by accepting, the joiner's RTC info, and the status of the accept (200: accepted). */
public class V2NIMSignallingCallSetupResult extends RoomResult {
  private final int callStatus;

  public V2NIMSignallingCallSetupResult(V2NIMSignallingRoomInfo roomInfo,
      V2NIMSignallingRtcInfo rtcInfo, int callStatus) {
    super(roomInfo, rtcInfo);
    this.callStatus = callStatus;
  }

  public int getCallStatus() {
    return callStatus;
  }
}
