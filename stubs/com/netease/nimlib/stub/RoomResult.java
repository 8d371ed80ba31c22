// Stand-in for the IM SDK: the part the signalling results share.
package com.netease.nimlib.stub;

import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRtcInfo;

/** A room and the RTC info of the member the answer is for. */
public class RoomResult {
  private final V2NIMSignallingRoomInfo roomInfo;
  private final V2NIMSignallingRtcInfo rtcInfo;

  protected RoomResult(V2NIMSignallingRoomInfo roomInfo, V2NIMSignallingRtcInfo rtcInfo) {
    this.roomInfo = roomInfo;
    this.rtcInfo = rtcInfo;
  }

  public V2NIMSignallingRoomInfo getRoomInfo() {
    return roomInfo;
  }

  public V2NIMSignallingRtcInfo getRtcInfo() {
    return rtcInfo;
  }
}
