// Stands in for the RTC engine's API (com.netease.lava): the video stream types.
package com.netease.lava.nertc.sdk.video;

/** Which of a user's video streams a frame belongs to. */
public enum NERtcVideoStreamType {
  kNERtcVideoStreamTypeMain,
  kNERtcVideoStreamTypeSub,
  kNERtcVideoStreamTypeThird,
  kNERtcVideoStreamTypeFourth
}
