// Stands in for the RTC engine's API (com.netease.lava): one decoded video frame.
package com.netease.lava.nertc.sdk.video;

import java.nio.ByteBuffer;

/** A video frame: its planes in data, described by offset, stride and PlaneCount. */
public class NERtcVideoFrameInfo {
  public ByteBuffer data;
  public long uid;
  public String streamId;
  public int width;
  public int height;
  public int rotation;
  public int PlaneCount;
  public long length;
  public long timestampMs;
  public long[] offset;
  public int[] stride;
  public NERtcVideoStreamType mediaType = NERtcVideoStreamType.kNERtcVideoStreamTypeMain;
  public boolean isPlayStreaming;
}
