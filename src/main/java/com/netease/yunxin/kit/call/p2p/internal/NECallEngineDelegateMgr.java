/*
 * Fans call events out to registered NECallEngineDelegate listeners. The manager is itself a
 * delegate and passes itself to initInnerCallback. Each event method logs its arguments with
 * CallLog, then calls iterateCallback with a lambda that invokes the same method, with the same
 * arguments, on a delegate.
 */
package com.netease.yunxin.kit.call.p2p.internal;

import com.netease.yunxin.kit.alog.ParameterMap;
import com.netease.yunxin.kit.call.p2p.model.NECallEndInfo;
import com.netease.yunxin.kit.call.p2p.model.NECallEngineDelegate;
import com.netease.yunxin.kit.call.p2p.model.NECallInfo;
import com.netease.yunxin.kit.call.p2p.model.NECallTypeChangeInfo;
import com.netease.yunxin.kit.call.p2p.model.NEInviteInfo;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERtcProxyMgr;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallLog;

public final class NECallEngineDelegateMgr extends NERtcProxyMgr<NECallEngineDelegate> implements NECallEngineDelegate {

  private static final String TAG = "NECallEngineDelegateMgr";

  /**
   * Runs in the constructor, so the base class receives this object before any event method can be
   * called.
   */
  public NECallEngineDelegateMgr() {
    initInnerCallback(this);
  }

  @Override
  public void onReceiveInvited(final NEInviteInfo info) {
    // Logging happens before forwarding, so each event is recorded before any delegate is called.
    CallLog.i(
        TAG, new ParameterMap("onReceiveInvited")
            .append("info", info)
            .toValue());
    iterateCallback(delegate -> delegate.onReceiveInvited(info));
  }

  @Override
  public void onCallConnected(final NECallInfo info) {
    CallLog.i(
        TAG,
        new ParameterMap("onCallConnected").append("info", info).toValue());
    iterateCallback(delegate -> delegate.onCallConnected(info));
  }

  @Override
  public void onCallTypeChange(final NECallTypeChangeInfo info) {
    CallLog.i(
        TAG, new ParameterMap("onCallTypeChange")
            .append("info", info)
            .toValue());
    iterateCallback(delegate -> delegate.onCallTypeChange(info));
  }

  @Override
  public void onCallEnd(final NECallEndInfo info) {
    CallLog.i(
        TAG,
        new ParameterMap("onCallEnd").append("info", info).toValue());
    iterateCallback(delegate -> delegate.onCallEnd(info));
  }

  @Override
  public void onVideoAvailable(final String userId, final boolean isVideoAvailable) {
    CallLog.i(
        TAG,
        new ParameterMap("onVideoAvailable")
            .append("userId", userId)
            .append("isVideoAvailable", isVideoAvailable)
            .toValue());
    // userId and the flag pass through unchanged; the manager never checks them for null.
    iterateCallback(delegate -> delegate.onVideoAvailable(userId, isVideoAvailable));
  }

  @Override
  public void onVideoMuted(final String userId, final boolean isMuted) {
    CallLog.i(
        TAG,
        new ParameterMap("onVideoMuted")
            .append("userId", userId)
            .append("isMuted", isMuted)
            .toValue());
    iterateCallback(delegate -> delegate.onVideoMuted(userId, isMuted));
  }

  @Override
  public void onAudioMuted(final String userId, final boolean isMuted) {
    CallLog.i(
        TAG,
        new ParameterMap("onAudioMuted")
            .append("userId", userId)
            .append("isMuted", isMuted)
            .toValue());
    iterateCallback(delegate -> delegate.onAudioMuted(userId, isMuted));
  }

}
