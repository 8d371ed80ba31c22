package com.netease.yunxin.nertc.nertcvideocall.model;

import android.content.Context;
import com.netease.lava.nertc.sdk.video.NERtcVideoView;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.yunxin.nertc.nertcvideocall.bean.SingleCallParam;

/**
 * The older one-to-one call API, kept over NECallEngine; its instance is
 * NERTCVideoCallImpl.sharedInstance().
 */
public abstract class NERTCVideoCall {

  /** Call status: 0 idle, 1 calling out, 2 invited, 3 in a call. */
  public abstract int getCurrentState();

  /**
   * Sets up the call engine; options may set the own RTC uid and whether records are sent.
   */
  public abstract void setupAppKey(Context context, String appKey, VideoCallOptions options);

  public abstract void preInit(String appKey, String accId, long rtcUid);

  public abstract void addDelegate(NERTCCallingDelegate delegate);

  public abstract void removeDelegate(NERTCCallingDelegate delegate);

  public abstract void setupRemoteView(NERtcVideoView videoRender, String userId);

  /**
   * Binds the view that shows this side's camera.
   */
  public abstract void setupLocalView(NERtcVideoView localView);

  /** Mutes or unmutes what this side hears of a remote user. */
  public abstract void setAudioMute(boolean isMute, String userId);

  /** Asks for (state 1), agrees to (2) or refuses (3) a switch to the given type. */
  public abstract void switchCallType(
      ChannelType type, int state, RequestCallback<Void> requestCallback);

  /**
   * Places a one-to-one call; the result comes through joinChannelCallBack.
   */
  public abstract void call(
      String userId,
      ChannelType type,
      String extraInfo,
      String globalExtraCopy,
      JoinChannelCallBack joinChannelCallBack);

  /**
   * Same call without a global extra.
   */
  public abstract void call(
      String userId, ChannelType type, String extraInfo, JoinChannelCallBack joinChannelCallBack);

  public abstract void call(SingleCallParam params, JoinChannelCallBack callBack);

  /**
   * Accepts the ringing invite; the result comes through the callback.
   */
  public abstract void accept(JoinChannelCallBack joinChannelCallBack);

  public abstract void reject(RequestCallback<Void> requestCallback);

  /** Hangs up with a reason code that the other side gets with the hang-up. */
  public abstract void hangup(String channelId, int reason, RequestCallback<Void> requestCallback);

  /**
   * Hangs up without a reason code.
   */
  public abstract void hangup(String channelId, RequestCallback<Void> requestCallback);

  /**
   * Cancels an outgoing call before it is answered.
   */
  public abstract void cancel(RequestCallback<Void> requestCallback);

  public abstract void enableLocalVideo(boolean isEnable);

  public abstract void switchCamera();

  public abstract void muteLocalAudio(boolean isMute);

  public abstract void muteLocalVideo(boolean isMute);

  /** Ring timeout in milliseconds. */
  public abstract void setTimeOut(long timeOut);

  public abstract void setPushConfigProvider(PushConfigProvider pushConfigProvider);

  public abstract void setCallExtension(CallExtension callExtension);

  /**
   * Maps between the IM accounts and RTC uids of the current call members.
   */
  public abstract String getAccIdByRtcUid(long rtcUid);

  public abstract long getRtcUidByAccId(String accId);

  public abstract void setCallOrderListener(CallOrderListener callOrderListener);

  public abstract CallOrderListener getCallOrderListener();

  /**
   * Whether a switch from audio to video, or from video to audio, waits for the other side to
   * agree.
   */
  public abstract void enableSwitchCallTypeConfirm(boolean callAudio2Video, boolean callVideo2Audio);
}
