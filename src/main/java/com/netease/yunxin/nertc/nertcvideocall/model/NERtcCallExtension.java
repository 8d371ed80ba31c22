/*
 * Ties engine start-up and release to a call stage chosen by initRtcMode, and makes init, release,
 * join and leave idempotent with two flags. onKitInit starts the engine at once for ACTION_CALL.
 * Otherwise onCallOut, onReceiveCall or onAcceptCall starts it, and onResetCallState releases it
 * after a call that was active. doneInitRtcAction blocks a second initRtc and lets releaseRtc run
 * only after one. doneJoinChannelAction does the same for joinChannel and leaveChannel, which
 * return fixed codes instead of calling the engine.
 */
package com.netease.yunxin.nertc.nertcvideocall.model;

import android.content.Context;

import com.netease.lava.nertc.sdk.NERtcEx;
import com.netease.lava.nertc.sdk.NERtcOption;
import com.netease.lava.nertc.sdk.video.NERtcEncodeConfig;
import com.netease.lava.nertc.sdk.video.NERtcVideoConfig;
import com.netease.yunxin.kit.alog.ParameterMap;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERtcStatsObserverProxyMgr;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallLog;

public class NERtcCallExtension extends CallExtension {

    private static final String TAG = "NERtcCallExtension";

    public NERtcCallExtension() {
        super();
    }

    public NERtcCallExtension(int initRtcMode) {
        super();
        setInitRtcMode(initRtcMode);
    }

    /**
     * Both flags are reset in releaseRtc. The join flag is also reset on every call reset and when
     * a leave is skipped because of the connection state.
     */
    protected boolean doneInitRtcAction = false;
    protected boolean doneJoinChannelAction = false;

    @Override
    public void onKitInit(Context context, final String appKey, NERtcOption option) {
        CallLog.d(TAG, new ParameterMap("onKitInit").append("context", context)
                .append("option", option).toValue());
        super.onKitInit(context, appKey, option);
        // 呼叫前就初始化 RTC
        if (getInitRtcMode() == CallLocalAction.ACTION_CALL) {
            beforeInitRtc();
            initRtc();
            afterInitRtc();
        }
    }

    @Override
    protected void initRtc() {
        CallLog.i(TAG, new ParameterMap("initRtc").append("doneInitRtcAction",
                doneInitRtcAction).toValue());
        if (doneInitRtcAction) {
            return;
        }
        doneInitRtcAction = true;
        super.initRtc();
    }

    @Override
    protected void releaseRtc() {
        CallLog.i(TAG, new ParameterMap("releaseRtc").append("doneInitRtcAction",
                doneInitRtcAction).toValue());
        if (!doneInitRtcAction) {
            return;
        }
        doneInitRtcAction = false;
        doneJoinChannelAction = false;
        super.releaseRtc();
    }


    @Override
    public void onCallOut() {
        CallLog.d(TAG, new ParameterMap("onCallOut").toValue());
        // 呼叫后初始化 RTC
        if (getInitRtcMode() != CallLocalAction.ACTION_CALL) {
            beforeInitRtc();
            initRtc();
            afterInitRtc();
        }
    }

    @Override
    public void onReceiveCall() {
        CallLog.d(TAG, new ParameterMap("onReceiveCall").toValue());
        // 收到呼叫后初始化 RTC
        if (getInitRtcMode() == 2) {
            beforeInitRtc();
            initRtc();
            afterInitRtc();
        }
    }

    @Override
    protected void onAcceptCall() {
        CallLog.d(TAG, new ParameterMap("onAcceptCall").toValue());
        // 接听方同意后初始化 RTC
        if (getInitRtcMode() == CallLocalAction.ACTION_ACCEPT) {
            beforeInitRtc();
            initRtc();
            afterInitRtc();
        }
    }

    @Override
    public void onResetCallState() {
        CallLog.d(TAG, new ParameterMap("onResetCallState")
                .append("isFilterNotify", isFilterNotify()).toValue());
        // isFilterNotify is still false here only if a call action ran since the last reset,
        // because doResetCallStateAction sets the filter after this hook. So the engine is
        // released only after a real call. In ACTION_CALL mode it is kept for the next call and
        // freed only by onKitUnit.
        if (!isFilterNotify()) {
            if (getInitRtcMode() != CallLocalAction.ACTION_CALL) {
                beforeReleaseRtc();
                releaseRtc();
                afterReleaseRtc();
                doneInitRtcAction = false;
            }
        }
        doneJoinChannelAction = false;
    }

    @Override
    public void beforeJoinChannel() {
        CallLog.d(TAG, new ParameterMap("beforeJoinChannel").toValue());
        configVideoConfigBeforeJoin();
        configRtcStatsObserver();
    }

    /**
     * Skips the base step that clears the remote video uid set and goes straight to the guarded
     * joinChannel.
     */
    @Override
    public int toJoinChannel(String token, String channelName, long rtcUid) {
        CallLog.d(TAG, new ParameterMap("toJoinChannel").append("token", token)
                .append("channelName", channelName).append("rtcUid", rtcUid)
                .toValue());
        return joinChannel(token, channelName, rtcUid);
    }

    @Override
    protected int joinChannel(String token, String channelName, long rtcUid) {
        CallLog.i(TAG, new ParameterMap("joinChannel").append("doneJoinChannelAction",
                doneJoinChannelAction).toValue());
        // A second join before a leave or release returns 160002 without calling the engine.
        if (doneJoinChannelAction) {
            return 160002;
        }
        doneJoinChannelAction = true;
        return super.joinChannel(token, channelName, rtcUid);
    }


    @Override
    public int toLeaveChannel() {
        // While events are filtered no call action is active, so 160001 is returned without asking
        // the engine.
        if (isFilterNotify()) {
            return 160001;
        }
        int connectionState = NERtcEx.getInstance().getConnectionState();
        CallLog.d(TAG, new ParameterMap("toLeaveChannel")
                .append("connectionState", connectionState).toValue());
        // 仅在连接中、已连接或重连中时离开频道
        if (connectionState == 2
                || connectionState == 3
                || connectionState == 4) {
            return leaveChannel();
        }
        // In any other connection state there is nothing to leave, so the flag is cleared to allow
        // a later join and 0 is returned.
        doneJoinChannelAction = false;
        return 0;
    }

    @Override
    protected int leaveChannel() {
        CallLog.i(TAG, new ParameterMap("leaveChannel").append("doneJoinChannelAction",
                doneJoinChannelAction).toValue());
        if (!doneJoinChannelAction) {
            return 160001;
        }
        doneJoinChannelAction = false;
        return super.leaveChannel();
    }

    @Override
    public void afterLeaveChannel() {
        CallLog.d(TAG, new ParameterMap("afterLeaveChannel").toValue());
        // 恢复获取频道信息
        configGetChannelDisable(false);
    }


    /**
     * Before every join, local video is set to 640 by 360 at 15 frames per second.
     */
    protected void configVideoConfigBeforeJoin() {
        CallLog.d(TAG, new ParameterMap("configVideoConfigBeforeJoin").toValue());
        NERtcVideoConfig mVideoConfig = new NERtcVideoConfig();
        mVideoConfig.frameRate = NERtcEncodeConfig.NERtcVideoFrameRate.FRAME_RATE_FPS_15;
        mVideoConfig.width = 640;
        mVideoConfig.height = 360;
        NERtcEx.getInstance().setLocalVideoConfig(mVideoConfig);
    }

    /**
     * The proxy manager's main observer is installed here and cleared again in releaseRtc.
     */
    protected void configRtcStatsObserver() {
        NERtcEx.getInstance().setStatsObserver(
                NERtcStatsObserverProxyMgr.getInstance().getMainInnerCallback());
    }
}
