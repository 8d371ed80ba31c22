/*
 * Checks how the frame observer wrapper turns engine frame records into the public frame type and
 * routes each one. A frame with the play-streaming flag goes to onPlayStreamingVideoFrame and any
 * other frame goes to onRemoteVideoFrame. The observer below writes the route name and the frame
 * into two parallel lists, so index i in both lists belongs to the i-th delivered frame. Test
 * frames are built by reflection through the class's declared no-argument constructor.
 */
package com.netease.lava.nertc.impl.wrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.netease.lava.nertc.sdk.video.NERtcFrameObserver;
import com.netease.lava.nertc.sdk.video.NERtcVideoFrameInfo;
import com.netease.lava.nertc.sdk.video.NERtcVideoStreamType;
import com.netease.yunxin.lite.model.LiteSDKVideoFrameInfo;

import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NERtcFrameObserverWrapperTest {
  /**
   * One route name per delivered frame, in delivery order, for checking which callback each frame
   * reached.
   */
  private final List<String> routes = new ArrayList<>();
  /**
   * The converted frames in delivery order, so frames.get(i) matches routes.get(i).
   */
  private final List<NERtcVideoFrameInfo> frames = new ArrayList<>();
  /**
   * JUnit makes a new test instance for each test method, so every test gets an empty wrapper and
   * empty lists.
   */
  private final NERtcFrameObserverWrapper wrapper =
      new NERtcFrameObserverWrapper(new NERtcFrameObserver() {
        @Override
        public void onRemoteVideoFrame(NERtcVideoFrameInfo frame) {
          routes.add("remote");
          frames.add(frame);
        }

        @Override
        public void onPlayStreamingVideoFrame(NERtcVideoFrameInfo frame) {
          routes.add("playStreaming");
          frames.add(frame);
        }
      });

  /**
   * Builds an engine frame with only its media type and play-streaming flag set. setAccessible
   * lets the test call the declared constructor even when it is not public.
   */
  private static LiteSDKVideoFrameInfo engineFrame(int mediaType, boolean playStreaming)
      throws Exception {
    Constructor<LiteSDKVideoFrameInfo> constructor =
        LiteSDKVideoFrameInfo.class.getDeclaredConstructor();
    constructor.setAccessible(true);
    LiteSDKVideoFrameInfo frame = constructor.newInstance();
    frame.setMediaType(mediaType);
    frame.setIsPlayingStream(playStreaming);
    return frame;
  }

  @Test
  public void remoteFrameIsCopiedAndPlayStreamingFrameTakesItsOwnRoute() throws Exception {
    // Media type 2 is the main stream in the mapping checked by the next test, and the flag is
    // false, so this frame goes to the remote route.
    LiteSDKVideoFrameInfo in = engineFrame(2, false);
    ByteBuffer data = ByteBuffer.allocate(6);
    in.setData(data);
    in.setUid(7);
    in.setStreamId("s1");
    in.setWidth(4);
    in.setHeight(2);
    in.setLength(6);
    in.setOffset(new long[] {0, 4});
    in.setPlaneCount(2);
    in.setStride(new int[] {4, 2});
    in.setTimestampMs(99);
    in.setRotation(90);
    wrapper.onFrame(in);
    // This frame differs only in the play-streaming flag, so any change in its route comes from
    // that flag alone.
    wrapper.onFrame(engineFrame(2, true));

    // The order of the route names shows that each frame went to exactly one callback, in the
    // order it was sent.
    assertEquals(List.of("remote", "playStreaming"), routes);
    NERtcVideoFrameInfo out = frames.get(0);
    // assertSame requires the converted frame to hold the same ByteBuffer object, not a copy of
    // its contents.
    assertSame(data, out.data);
    assertEquals(7, out.uid);
    assertEquals("s1", out.streamId);
    assertEquals(4, out.width);
    assertEquals(2, out.height);
    assertEquals(6, out.length);
    assertArrayEquals(new long[] {0, 4}, out.offset);
    // The output field is spelled PlaneCount, with a capital P.
    assertEquals(2, out.PlaneCount);
    assertArrayEquals(new int[] {4, 2}, out.stride);
    assertEquals(99, out.timestampMs);
    assertEquals(90, out.rotation);
  }

  @Test
  public void mediaTypesTwoToFiveMapToTheFourStreamTypes() throws Exception {
    // Feeds the media types 2, 3, 4 and 5 in that order, each on the remote route.
    for (int type = 2; type <= 5; type++) {
      wrapper.onFrame(engineFrame(type, false));
    }
    NERtcVideoStreamType[] expected = {
        NERtcVideoStreamType.kNERtcVideoStreamTypeMain, NERtcVideoStreamType.kNERtcVideoStreamTypeSub,
        NERtcVideoStreamType.kNERtcVideoStreamTypeThird,
        NERtcVideoStreamType.kNERtcVideoStreamTypeFourth};
    for (int i = 0; i < expected.length; i++) {
      // frames.get(i) came from media type i + 2. For example, frames.get(1) came from type 3 and
      // must be the sub stream.
      assertEquals(expected[i], frames.get(i).mediaType);
    }
  }

  @Test
  public void nullObserverIgnoresFrames() throws Exception {
    // There is no assertion here: the test passes if a wrapper with a null observer takes a
    // play-streaming frame without throwing.
    new NERtcFrameObserverWrapper(null).onFrame(engineFrame(3, true));
  }
}
