/*
 * Adapts lite-layer frame callbacks to the public frame observer. For each incoming frame, its
 * fields are copied into a new public frame object and its numeric media type is mapped to a video
 * stream type. The frame is then routed to either the play-streaming callback or the remote-video
 * callback. When the observer is null, every frame is ignored.
 */
package com.netease.lava.nertc.impl.wrapper;

import com.netease.lava.nertc.sdk.video.NERtcFrameObserver;
import com.netease.lava.nertc.sdk.video.NERtcVideoFrameInfo;
import com.netease.lava.nertc.sdk.video.NERtcVideoStreamType;
import com.netease.yunxin.lite.model.LiteSDKFrameObserver;
import com.netease.yunxin.lite.model.LiteSDKVideoFrameInfo;

public class NERtcFrameObserverWrapper implements LiteSDKFrameObserver {
    private final NERtcFrameObserver observer;

    public NERtcFrameObserverWrapper(NERtcFrameObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onFrame(LiteSDKVideoFrameInfo videoFrame) {
        // With no observer, the incoming frame is dropped before any copy is built.
        if (this.observer != null) {
            NERtcVideoFrameInfo frame = new NERtcVideoFrameInfo();
            frame.data = videoFrame.data;
            frame.uid = videoFrame.uid;
            frame.streamId = videoFrame.streamId;
            frame.height = videoFrame.height;
            frame.width = videoFrame.width;
            frame.length = videoFrame.length;
            frame.offset = videoFrame.offset;
            frame.PlaneCount = videoFrame.PlaneCount;
            frame.stride = videoFrame.stride;
            frame.timestampMs = videoFrame.timestampMs;
            frame.rotation = videoFrame.rotation;
            frame.isPlayStreaming = videoFrame.isPlayStreaming;
            // Map the lite SDK media type to the corresponding video stream type
            if (videoFrame.mediaType == 2) {
                frame.mediaType = NERtcVideoStreamType.kNERtcVideoStreamTypeMain;
            } else if (videoFrame.mediaType == 3) {
                frame.mediaType = NERtcVideoStreamType.kNERtcVideoStreamTypeSub;
            } else if (videoFrame.mediaType
                    == 4) {
                frame.mediaType = NERtcVideoStreamType.kNERtcVideoStreamTypeThird;
            } else if (videoFrame.mediaType
                    == 5) {
                frame.mediaType = NERtcVideoStreamType.kNERtcVideoStreamTypeFourth;
            }
            // Any mediaType outside 2 through 5 leaves frame.mediaType at whatever
            // NERtcVideoFrameInfo's constructor gives it. Routing depends only on isPlayStreaming:
            // true goes to onPlayStreamingVideoFrame, false to onRemoteVideoFrame.
            if (frame.isPlayStreaming) {
                this.observer.onPlayStreamingVideoFrame(frame);
            } else {
                this.observer.onRemoteVideoFrame(frame);
            }
        }
    }
}
