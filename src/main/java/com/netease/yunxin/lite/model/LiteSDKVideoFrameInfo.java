/*
 * Extends the SDK's video frame info with a mediaType field and with setters that write the
 * inherited fields, so a frame can be filled in one field at a time. The private constructor means
 * no other class can create an instance with new.
 */
package com.netease.yunxin.lite.model;

import com.netease.lava.nertc.sdk.video.NERtcVideoFrameInfo;

import java.nio.ByteBuffer;

public class LiteSDKVideoFrameInfo extends NERtcVideoFrameInfo {
  /**
   * Defaults to 2 until setMediaType overrides it.
   */
  public int mediaType =  2;

  private LiteSDKVideoFrameInfo() {
    super();
  }

  public void setMediaType(int mediaType) {
    this.mediaType = mediaType;
  }

  public void setUid(long uid) {
    this.uid = uid;
  }

  public void setStreamId(String streamId) {
    this.streamId = streamId;
  }

  public void setData(ByteBuffer data) {
    this.data = data;
  }

  public void setTimestampMs(long timestampMs) {
    this.timestampMs = timestampMs;
  }

  public void setLength(long length) {
    this.length = length;
  }

  public void setPlaneCount(int planeCount) {
    // The inherited field is spelled with a capital P, unlike the setter's parameter.
    this.PlaneCount = planeCount;
  }

  public void setOffset(long[] offset) {
    // Stores the caller's array reference, so later changes to that array show through this frame;
    // the same holds for setStride.
    this.offset = offset;
  }

  public void setStride(int[] stride) {
    this.stride = stride;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public void setRotation(int rotation) {
    this.rotation = rotation;
  }

  public void setIsPlayingStream(boolean isPlayingStream) {
    // Writes the inherited isPlayStreaming field; the setter's name differs from the field's name.
    this.isPlayStreaming = isPlayingStream;
  }
}
