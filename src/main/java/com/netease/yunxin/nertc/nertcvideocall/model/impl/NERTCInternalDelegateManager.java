/*
 * Lets the older API keep many delegates while exposing only one. The manager itself implements
 * the delegate interface, so code holding it calls a single method. Each implementation passes a
 * lambda with the same arguments to iterateCallback, which runs it for each registered delegate.
 * Registration and the delegate list live in the NERtcProxyMgr base.
 */
package com.netease.yunxin.nertc.nertcvideocall.model.impl;

import com.netease.nimlib.sdk.util.Entry;
import com.netease.yunxin.kit.call.p2p.model.NECallTypeChangeInfo;
import com.netease.yunxin.nertc.nertcvideocall.bean.InvitedInfo;
import com.netease.yunxin.nertc.nertcvideocall.model.NERTCCallingDelegate;

/** Fans each callback of the older API out to every registered delegate. */
public final class NERTCInternalDelegateManager extends NERtcProxyMgr<NERTCCallingDelegate>
    implements NERTCCallingDelegate {

  @Override
  public void onCallTypeChange(NECallTypeChangeInfo info) {
    // The lambda captures the arguments and hands them to each delegate unchanged; no method here
    // filters, copies or reorders them, so a null account reaches every delegate as null.
    iterateCallback(delegate -> delegate.onCallTypeChange(info));
  }

  @Override
  public void onInvited(InvitedInfo invitedInfo) {
    iterateCallback(delegate -> delegate.onInvited(invitedInfo));
  }

  @Override
  public void onUserEnter(String account) {
    iterateCallback(delegate -> delegate.onUserEnter(account));
  }

  @Override
  public void onUserLeave(String account) {
    iterateCallback(delegate -> delegate.onUserLeave(account));
  }

  @Override
  public void onJoinChannel(String accId, long uid, String channelName, long channelId) {
    iterateCallback(delegate -> delegate.onJoinChannel(accId, uid, channelName, channelId));
  }

  @Override
  public void onCallEnd(String userId) {
    iterateCallback(delegate -> delegate.onCallEnd(userId));
  }

  @Override
  public void onLocalAction(int localAction, int resultCode) {
    iterateCallback(delegate -> delegate.onLocalAction(localAction, resultCode));
  }

  @Override
  public void onDisconnect(int reason) {
    iterateCallback(delegate -> delegate.onDisconnect(reason));
  }

  @Override
  public void onVideoMuted(String userId, boolean isMute) {
    iterateCallback(delegate -> delegate.onVideoMuted(userId, isMute));
  }

  @Override
  public void onError(int errorCode, String errorMessage, boolean needFinish) {
    // needFinish is passed through untouched; this class does not act on errors itself and leaves
    // any reaction to the delegates.
    iterateCallback(delegate -> delegate.onError(errorCode, errorMessage, needFinish));
  }

  @Override
  public void onUserBusy(String userId) {
    iterateCallback(delegate -> delegate.onUserBusy(userId));
  }

  @Override
  public void timeOut() {
    // A method reference is enough here because timeOut takes no arguments.
    iterateCallback(NERTCCallingDelegate::timeOut);
  }

  @Override
  public void onAudioMuted(String userId, boolean isMute) {
    iterateCallback(delegate -> delegate.onAudioMuted(userId, isMute));
  }

  @Override
  public void onUserNetworkQuality(Entry<String, Integer>[] stats) {
    // The same stats array object goes to every delegate, so a delegate that writes into it
    // changes what any delegate running after it reads.
    iterateCallback(delegate -> delegate.onUserNetworkQuality(stats));
  }

  @Override
  public void onCameraAvailable(String userId, boolean isVideoAvailable) {
    iterateCallback(delegate -> delegate.onCameraAvailable(userId, isVideoAvailable));
  }

  @Override
  public void onAudioAvailable(String userId, boolean isAudioAvailable) {
    iterateCallback(delegate -> delegate.onAudioAvailable(userId, isAudioAvailable));
  }

  @Override
  public void onFirstVideoFrameDecoded(String userId, int width, int height) {
    iterateCallback(delegate -> delegate.onFirstVideoFrameDecoded(userId, width, height));
  }

  @Override
  public void onUserDisconnect(String userId) {
    iterateCallback(delegate -> delegate.onUserDisconnect(userId));
  }

  @Override
  public void onRejectByUserId(String userId) {
    iterateCallback(delegate -> delegate.onRejectByUserId(userId));
  }

  @Override
  public void onCancelByUserId(String userId) {
    iterateCallback(delegate -> delegate.onCancelByUserId(userId));
  }
}
