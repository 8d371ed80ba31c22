/*
 * Gives each callback of NERTCCallingDelegate an empty body, so a listener can extend this class
 * and override only the events it cares about. Any event that is not overridden is received and
 * dropped with no effect. The class holds no state, so callbacks may arrive in any order, and
 * overriding methods need not call super.
 */
package com.netease.yunxin.nertc.nertcvideocall.model;

import com.netease.nimlib.sdk.util.Entry;
import com.netease.yunxin.kit.call.p2p.model.NECallTypeChangeInfo;
import com.netease.yunxin.nertc.nertcvideocall.bean.InvitedInfo;

/**
 * 呼叫监听默认实现
 */
public abstract class AbsNERtcCallingDelegate implements NERTCCallingDelegate {
    @Override
    public void onCallTypeChange(NECallTypeChangeInfo info) {

    }

    @Override
    public void onInvited(InvitedInfo invitedInfo) {

    }

    @Override
    public void onUserEnter(String account) {

    }

    @Override
    public void onUserLeave(String account) {

    }

    @Override
    public void onJoinChannel(String accId, long uid, String channelName, long channelId) {

    }

    @Override
    public void onCallEnd(String currentUserId) {

    }

    @Override
    public void onLocalAction(int localAction, int resultCode) {

    }

    @Override
    public void onDisconnect(int reason) {

    }

    @Override
    public void onVideoMuted(String userId, boolean isMute) {

    }

    @Override
    public void onError(int errorCode,String errorMessage,boolean needFinish) {

    }

    @Override
    public void onUserBusy(String userId) {

    }

    @Override
    public void timeOut() {

    }

    @Override
    public void onAudioMuted(String userId, boolean isMute) {

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onUserNetworkQuality(Entry<String, Integer>[] stats) {

    }

    @Override
    public void onCameraAvailable(String userId, boolean isVideoAvailable) {

    }

    @Override
    public void onAudioAvailable(String userId, boolean isAudioAvailable) {

    }

    @Override
    public void onFirstVideoFrameDecoded(String userId, int width, int height) {

    }

    @Override
    public void onUserDisconnect(String userId) {

    }

    @Override
    public void onRejectByUserId(String userId) {

    }

    @Override
    public void onCancelByUserId(String userId) {

    }
}
