// Stands in for the RTC engine's API (com.netease.lava): the engine singleton, over the in-memory media rooms of
// com.netease.lava.stub.RtcRooms. No media and no rendering: it keeps its settings and tells the room what it sends.
package com.netease.lava.nertc.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.lava.api.IVideoRender;
import com.netease.lava.nertc.sdk.audio.NERtcAudioAINSMode;
import com.netease.lava.nertc.sdk.stats.NERtcNetworkQualityInfo;
import com.netease.lava.nertc.sdk.stats.NERtcStatsObserver;
import com.netease.lava.nertc.sdk.video.NERtcVideoConfig;
import com.netease.lava.stub.RtcRooms;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The engine. Callbacks go to the callback given to init, posted to the main looper. After
 * release, getInstance() gives a fresh engine with its defaults.
 */
public class NERtcEx extends NERtc {
  /** The stand-in's code for a call in the wrong state: not initialised, or already in or not in a channel. */
  public static final int ERR_STATE = -1;
  private static NERtcEx instance;

  private NERtcCallback callback;
  private NERtcStatsObserver statsObserver;
  private final Map<String, Object> parameters = new HashMap<>();
  private final Local local = new Local();
  private long joinTime;
  private int channelProfile;
  private IVideoRender localCanvas;
  private final Map<Long, IVideoRender> remoteCanvases = new HashMap<>();
  private final Map<Long, Integer> playbackVolumes = new HashMap<>();
  private boolean previewOn;
  private boolean frontCamera = true;
  private boolean speakerphoneOn;
  private NERtcAudioAINSMode ainsMode;
  private boolean asrOn;

  public static synchronized NERtcEx getInstance() {
    if (instance == null) {
      instance = new NERtcEx();
    }
    return instance;
  }

  public void init(Context context, String appKey, NERtcCallback callback, NERtcOption option) {
    if (context == null || TextUtils.isEmpty(appKey)) {
      throw new IllegalArgumentException("init needs a context and an app key");
    }
    this.callback = callback;
  }

  /** Leaves the channel (the room hears a normal leave) and drops this engine. */
  public void release() {
    local.leave(0);
    callback = null;
    statsObserver = null;
    synchronized (NERtcEx.class) {
      if (instance == this) {
        instance = null;
      }
    }
  }

  public int setChannelProfile(int profile) {
    channelProfile = profile;
    return 0;
  }

  public int setParameters(NERtcParameters params) {
    parameters.putAll(params.values);
    return 0;
  }

  /** The value last set under key, as text; null when none was set. */
  public String getParameter(String key, String extra) {
    Object value = parameters.get(key);
    return value == null ? null : String.valueOf(value);
  }

  public void setStatsObserver(NERtcStatsObserver observer) {
    statsObserver = observer;
  }

  public int setLocalVideoConfig(NERtcVideoConfig config) {
    local.setVideoSize(config.width, config.height);
    return 0;
  }

  /** Enters the room channelName as uid; onJoinChannel and the room's members follow on the main looper. */
  public int joinChannel(String token, String channelName, long uid) {
    if (callback == null || local.inRoom()) {
      return ERR_STATE;
    }
    local.uid = uid;
    joinTime = SystemClock.elapsedRealtime();
    local.enter(channelName);
    return 0;
  }

  public int leaveChannel() {
    if (!local.inRoom()) {
      return ERR_STATE;
    }
    local.leave(0);
    post(c -> c.onLeaveChannel(0));
    return 0;
  }

  /** 3 (connected) while in a channel, else 1 (disconnected). */
  public int getConnectionState() {
    return local.inRoom() ? 3 : 1;
  }

  public int enableLocalAudio(boolean enabled) {
    local.setAudio(enabled);
    return 0;
  }

  public int enableLocalVideo(boolean enabled) {
    local.setVideo(enabled);
    return 0;
  }

  public int muteLocalAudioStream(boolean muted) {
    local.setAudioMuted(muted);
    return 0;
  }

  public int muteLocalVideoStream(boolean muted) {
    local.setVideoMuted(muted);
    return 0;
  }

  public int setupLocalVideoCanvas(IVideoRender canvas) {
    localCanvas = canvas;
    return 0;
  }

  /** A null canvas unbinds the user's view. */
  public int setupRemoteVideoCanvas(IVideoRender canvas, long uid) {
    if (canvas == null) {
      remoteCanvases.remove(uid);
    } else {
      remoteCanvases.put(uid, canvas);
    }
    return 0;
  }

  public int startVideoPreview() {
    previewOn = true;
    return 0;
  }

  public int stopVideoPreview() {
    previewOn = false;
    return 0;
  }

  public int switchCamera() {
    frontCamera = !frontCamera;
    return 0;
  }

  public boolean isSpeakerphoneOn() {
    return speakerphoneOn;
  }

  public int setSpeakerphoneOn(boolean on) {
    speakerphoneOn = on;
    return 0;
  }

  public int setAINSMode(NERtcAudioAINSMode mode) {
    ainsMode = mode;
    return 0;
  }

  public int adjustUserPlaybackSignalVolume(long uid, int volume) {
    playbackVolumes.put(uid, volume);
    return 0;
  }

  public int startASRCaption(NERtcASRCaptionConfig config) {
    asrOn = true;
    return 0;
  }

  public int stopASRCaption() {
    asrOn = false;
    return 0;
  }

  // What the app set, for tests and the example to read.

  public IVideoRender localCanvas() {
    return localCanvas;
  }

  public IVideoRender remoteCanvas(long uid) {
    return remoteCanvases.get(uid);
  }

  public boolean isPreviewOn() {
    return previewOn;
  }

  public boolean isFrontCamera() {
    return frontCamera;
  }

  public NERtcAudioAINSMode ainsMode() {
    return ainsMode;
  }

  private void post(Consumer<NERtcCallback> call) {
    new Handler(Looper.getMainLooper()).post(() -> {
      if (callback != null) {
        call.accept(callback);
      }
    });
  }

  /** The local user in the room; it hears the others through the engine's callbacks. */
  private final class Local extends RtcRooms.Member {
    @Override
    protected void entered(long channelId) {
      long id = uid;
      long start = joinTime;
      post(c -> c.onJoinChannel(0, channelId, SystemClock.elapsedRealtime() - start, id));
    }

    @Override
    protected void receive(String event, Consumer<NERtcCallback> call) {
      post(call);
    }

    @Override
    protected boolean subscribesVideo() {
      return Boolean.TRUE.equals(parameters.get(NERtcParameters.KEY_AUTO_SUBSCRIBE_VIDEO.name));
    }

    @Override
    protected void receiveQuality(NERtcNetworkQualityInfo info) {
      new Handler(Looper.getMainLooper()).post(() -> {
        if (statsObserver != null) {
          statsObserver.onNetworkQuality(new NERtcNetworkQualityInfo[] {info});
        }
      });
    }
  }
}
