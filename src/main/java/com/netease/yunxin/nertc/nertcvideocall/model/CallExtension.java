/*
 * Wraps the NERtcEx singleton for one call session. It starts and releases the engine, joins and
 * leaves channels, forwards device and stream controls, and relays engine events to the notify
 * target, the delegate manager and overridable hooks. Callers set it up through the chained config
 * methods and onKitInit, then drive it with the do*Action methods. Those methods clear
 * filterNotify so engine events pass, and doResetCallStateAction sets it again. Engine events
 * reach this class only through a private callback that initRtc registers with
 * NERtcCallbackProxyMgr, and that callback drops them while filterNotify is true. Subclasses
 * decide when initRtc runs by overriding the lifecycle hooks.
 */
package com.netease.yunxin.nertc.nertcvideocall.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.netease.lava.api.IVideoRender;
import com.netease.lava.nertc.sdk.NERtcASRCaptionConfig;
import com.netease.lava.nertc.sdk.NERtcAsrCaptionResult;
import com.netease.lava.nertc.sdk.NERtcEx;
import com.netease.lava.nertc.sdk.NERtcOption;
import com.netease.lava.nertc.sdk.NERtcParameters;
import com.netease.lava.nertc.sdk.audio.NERtcAudioAINSMode;
import com.netease.yunxin.kit.call.p2p.internal.NECallEngineDelegateMgr;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERtcCallbackExTemp;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERtcCallbackProxyMgr;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallEventReporter;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallLog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public abstract class CallExtension {

    private static final String TAG = "CallExtension";

    protected Context context;
    protected String appKey;

    protected NECallEngineDelegateMgr manager;
    protected NERtcOption option;

    protected BasicInfoProvider provider;
    protected NERtcEventNotify notify;

    /**
     * Starts true, so engine events are dropped until a call action clears it; only the do*Action
     * methods change it.
     */
    private boolean filterNotify = true;
    private final LongSparseArray<String> rtcUidAccIdSparseArray = new LongSparseArray<>();
    /**
     * Holds the remote uids that started video, recorded even while events are filtered, so
     * beforeLeaveChannel can unbind each remote canvas; a HashSet keeps each uid once however
     * often its video restarts.
     */
    private final Set<Long> rtcUidListForVideo = new HashSet<>();

    /**
     * Sent with the join result report; it stays empty until setCallId is called.
     */
    private String callId = "";

    public CallExtension() {
    }

    protected boolean isFilterNotify() {
        return filterNotify;
    }

    protected void beforeInitRtc() {

    }

    /**
     * Runs after initRtc so the parameter applies to the initialised engine; it turns on automatic
     * subscription of remote video.
     */
    protected void afterInitRtc() {
        NERtcParameters parameters = new NERtcParameters();
        parameters.set(NERtcParameters.KEY_AUTO_SUBSCRIBE_VIDEO, true);
        NERtcEx.getInstance().setParameters(parameters);
    }

    protected void beforeReleaseRtc() {

    }

    protected void afterReleaseRtc() {

    }

    /**
     * Precondition: configNotify must already have been called, because a failed init is reported
     * through notify. With no option from onKitInit a default one is built, and an empty log
     * directory falls back to the CallLog root. rtcCallback is added to the proxy manager before
     * init, so it is already in place when the engine starts delivering through the proxy's main
     * callback.
     */
    protected void initRtc() {
        CallLog.d(TAG, "sdk init.");
        try {
            if (option == null) {
                option = new NERtcOption();
                option.logLevel = 3;
            }
            if (TextUtils.isEmpty(option.logDir)) {
                option.logDir = CallLog.getNERtcRootPath();
            }
            NERtcCallbackProxyMgr.getInstance().addCallback(rtcCallback);
            NERtcEx.getInstance().init(context, appKey, NERtcCallbackProxyMgr.getInstance().getMainInnerCallback(), option);
            NERtcEx.getInstance().setChannelProfile(3);
        } catch (Exception e) {
            CallLog.e(TAG, "sdk init failed", e);
            notify.notifySdkInitFailed();
        }
    }

    /**
     * rtcCallback is removed first so no event reaches this object during teardown, and the stats
     * observer set before a join is cleared; a failure in release is swallowed, so onKitUnit still
     * goes on to afterReleaseRtc.
     */
    protected void releaseRtc() {
        CallLog.d(TAG, "sdk releaseRtc.");
        NERtcCallbackProxyMgr.getInstance().removeCallback(rtcCallback);
        NERtcEx.getInstance().setStatsObserver(null);
        try {
            NERtcEx.getInstance().release();
        } catch (Exception e) {
            //ignore
        }
    }

    protected int joinChannel(String token, String channelName, long rtcUid) {
        return NERtcEx.getInstance().joinChannel(token, channelName, rtcUid);
    }

    /**
     * Unbinds the local canvas and each remote canvas recorded by onUserVideoStart. An exception
     * in the loop is only logged, and the set is cleared either way, so uids from this channel do
     * not carry over.
     */
    public void beforeLeaveChannel() {
        NERtcEx.getInstance().setupLocalVideoCanvas(null);
        try {
            for (Long rtcUid : rtcUidListForVideo) {
                if (rtcUid == null) {
                    continue;
                }
                NERtcEx.getInstance().setupRemoteVideoCanvas(null, rtcUid);
            }
        } catch (Exception e) {
            CallLog.e(TAG, "beforeLeaveChannel", e);
        }
        rtcUidListForVideo.clear();
    }

    protected int leaveChannel() {
        return NERtcEx.getInstance().leaveChannel();
    }

    public void beforeJoinChannel() {

    }

    public void afterJoinChannel() {

    }

    public void afterLeaveChannel() {

    }

    public int enableLocalVideo(boolean open) {
        return NERtcEx.getInstance().enableLocalVideo(open);
    }

    public int setAINSMode(NERtcAudioAINSMode mode) {
        return NERtcEx.getInstance().setAINSMode(mode);
    }

    public int startASRCaption(NERtcASRCaptionConfig config) {
        return NERtcEx.getInstance().startASRCaption(config);
    }

    public int stopASRCaption() {
        return NERtcEx.getInstance().stopASRCaption();
    }

    public int muteLocalVideoStream(boolean isMute) {
        return NERtcEx.getInstance().muteLocalVideoStream(isMute);
    }

    public int muteLocalAudioStream(boolean isMute) {
        return NERtcEx.getInstance().muteLocalAudioStream(isMute);
    }

    public int switchCamera() {
        return NERtcEx.getInstance().switchCamera();
    }

    public boolean isSpeakerphoneOn() {
        return NERtcEx.getInstance().isSpeakerphoneOn();
    }

    public int setSpeakerphoneOn(boolean on) {
        return NERtcEx.getInstance().setSpeakerphoneOn(on);
    }

    /**
     * true maps to a playback volume of 100 and false to 0, so the remote audio keeps arriving and
     * only its playback changes.
     */
    public int subscribeRemoteAudioStream(long uid, boolean subscribe) {
        // 通过调整播放音量实现订阅/取消订阅
        return NERtcEx.getInstance().adjustUserPlaybackSignalVolume(uid, subscribe ? 100: 0);
    }

    public int startVideoPreview() {
        return NERtcEx.getInstance().startVideoPreview();
    }

    public int stopVideoPreview() {
        return NERtcEx.getInstance().stopVideoPreview();
    }

    public int setupLocalVideoCanvas(IVideoRender canvas) {
        return NERtcEx.getInstance().setupLocalVideoCanvas(canvas);
    }

    public int setupRemoteVideoCanvas(IVideoRender canvas, long remoteRtcUid) {
        return NERtcEx.getInstance().setupRemoteVideoCanvas(canvas, remoteRtcUid);
    }

    /**
     * Clears the remote video uid set before joining so uids from an earlier channel are not
     * unbound later; toLeaveChannel clears it the same way.
     */
    public int toJoinChannel(String token, String channelName, long rtcUid) {
        rtcUidListForVideo.clear();
        return joinChannel(token, channelName, rtcUid);
    }

    public int toLeaveChannel() {
        rtcUidListForVideo.clear();
        return leaveChannel();
    }

    /**
     * The four channel-info keys here are wrapped with createSpecializedKey and set through
     * NERtcParameters, or read back with getParameter.
     */
    private static final String KEY_DISABLE_CHANNEL = "sdk.disable.getChannelInfo";

    private static final String KEY_SET_CUSTOM_DATA = "sdk.getChannelInfo.custom.data";

    /**
     * 配置是否获取远端channel 信息;
     */
    public void configGetChannelDisable(boolean disable) {
        // 禁用RTC获取频道信息
        NERtcParameters params = new NERtcParameters();
        params.set(NERtcParameters.Key.createSpecializedKey(
                KEY_DISABLE_CHANNEL), disable);
        NERtcEx.getInstance().setParameters(params);
    }

    /**
     * 设置请求附加信息;
     */
    public void configCustomUserData(String userData) {
        NERtcParameters params = new NERtcParameters();
        params.set(NERtcParameters.Key.createSpecializedKey(
                KEY_SET_CUSTOM_DATA), userData);
        NERtcEx.getInstance().setParameters(params);
    }

    private static final String KEY_GET_CHANNEL_PARAM =
            "sdk.getChannelInfo.request";
    /**
     * 获取请求参数;
     */
    public String getChannelRequestParam() {
        // Reads the request value the engine currently holds, passing null as the default.
        return NERtcEx.getInstance().getParameter(
                KEY_GET_CHANNEL_PARAM, null);
    }

    private static final String KEY_SET_CHANNEL_RESPONSE =
            "sdk.getChannelInfo.response";

    /**
     * 传回远端channel 信息;
     */
    public void setChannelResponseInfo(String response) {
        // Hands the response string back to the engine through parameters; it pairs with
        // getChannelRequestParam.
        NERtcParameters params = new NERtcParameters();
        params.set(NERtcParameters.Key.createSpecializedKey(
                KEY_SET_CHANNEL_RESPONSE), response);
        NERtcEx.getInstance().setParameters(params);
    }

    /**
     * The filter is cleared before the hook runs, so engine events raised while a subclass starts
     * the engine in onCallOut are already relayed.
     */
    public final void doCallOutAction() {
        filterNotify = false;
        onCallOut();
    }

    public final void doReceiveCallAction() {
        filterNotify = false;
        onReceiveCall();
    }

    public final void doAcceptCallAction() {
        filterNotify = false;
        onAcceptCall();
    }

    /**
     * Runs in the reverse order of the other actions. The hook runs while filterNotify is still
     * false, so a subclass can tell that a call was active, and only then are events filtered
     * again.
     */
    public final void doResetCallStateAction() {
        onResetCallState();
        filterNotify = true;
    }

    /**
     * Each config method stores one collaborator and returns this for chaining. notify must be set
     * before any event passes the filter, and provider must be set whenever manager is, since the
     * video and mute handlers call provider once manager is non-null.
     */
    public CallExtension configNotify(NERtcEventNotify notify) {
        this.notify = notify;
        return this;
    }

    public CallExtension configDelegateMgr(NECallEngineDelegateMgr manager) {
        this.manager = manager;
        return this;
    }

    public CallExtension configBasicInfoProvider(BasicInfoProvider provider) {
        this.provider = provider;
        return this;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    protected void onCallOut() {

    }

    protected void onReceiveCall() {

    }

    protected void onAcceptCall() {

    }

    protected void onResetCallState() {

    }

    /**
     * Only stores the context, key and option; this base class does not start the engine here.
     */
    public void onKitInit(Context context, final String appKey, NERtcOption option) {
        this.context = context;
        this.appKey = appKey;
        this.option = option;
    }

    /**
     * Full teardown at kit shutdown: releaseRtc runs between its two hooks, and then the
     * uid-to-account map is emptied.
     */
    public void onKitUnit() {
        beforeReleaseRtc();
        releaseRtc();
        afterReleaseRtc();
        rtcUidAccIdSparseArray.clear();
    }

    /**
     * Each handler returns early while filterNotify is true, except that onUserVideoStart records
     * the uid before that check. Otherwise it logs, tells notify, updates the delegate manager
     * where relevant, and finally calls the matching protected hook, so subclasses see each event
     * after the other listeners.
     */
    private final NERtcCallbackExTemp rtcCallback = new NERtcCallbackExTemp() {

        @Override
        public void onJoinChannel(int result, long channelId, long elapsed, long selfRtcUid) {
            if (filterNotify) {
                return;
            }
            CallLog.d(TAG, "onJoinChannel " + result + ", channelId " + channelId + ", rtcUid " + selfRtcUid);
            // Reports the join outcome, tagged with callId and the channel id, for any result
            // code, before any other step.
            new CallEventReporter.CallKitApiEvent("joinRtcResult").callId(callId).rtcCid(channelId).code(result).toReport();
            // Local audio is enabled on every join result, whatever the code.
            NERtcEx.getInstance().enableLocalAudio(true);
            notify.notifyJoinChannel(result, channelId, elapsed);
            // Only the four-argument onJoinChannel hook is called from here.
            CallExtension.this.onJoinChannel(result, channelId, elapsed, selfRtcUid);
        }

        @Override
        public void onLeaveChannel(int result) {
            if (filterNotify) {
                return;
            }
            CallLog.d(TAG, "onLeaveChannel " + result);
            notify.notifyLeaveChannel(result);
            CallExtension.this.onLeaveChannel(result);
        }

        @Override
        public void onUserJoined(long rtcUid) {
            if (filterNotify) {
                return;
            }
            CallLog.d(TAG, "onUserJoined " + rtcUid);
            notify.notifyUserJoined(rtcUid);
            CallExtension.this.onUserJoined(rtcUid);
        }

        @Override
        public void onUserLeave(long rtcUid, int reason) {
            if (filterNotify) {
                return;
            }
            CallLog.d(TAG, "onUserLeave");
            notify.notifyUserLeave(rtcUid, reason);
            CallExtension.this.onUserLeave(rtcUid, reason);
        }

        @Override
        public void onUserVideoStart(long rtcUid, int maxProfile) {
            // Recorded before the filter check, so a remote canvas bound during a filtered phase
            // is still unbound in beforeLeaveChannel.
            rtcUidListForVideo.add(rtcUid);
            if (filterNotify) {
                return;
            }
            CallLog.d(TAG, "onUserVideoStart");
            notify.notifyUserVideoMute(rtcUid, false);
            if (manager != null) {
                // The manager receives an account id looked up through provider rather than the
                // rtc uid, and the lookup runs only when a manager is set.
                manager.onVideoAvailable(provider.getAccIdByRtcUid(rtcUid, true), true);
            }
            CallExtension.this.onUserVideoStart(rtcUid, maxProfile);
        }

        @Override
        public void onUserVideoStop(long rtcUid) {
            if (filterNotify) {
                return;
            }
            CallLog.d(TAG, "onUserVideoStop");
            // Video stop is passed to notify as a mute with true, just as start was passed with
            // false, so notify gets one on/off signal for both stop/start and mute events.
            notify.notifyUserVideoMute(rtcUid, true);
            if (manager != null) {
                manager.onVideoAvailable(provider.getAccIdByRtcUid(rtcUid, true), false);
            }
            CallExtension.this.onUserVideoStop(rtcUid);
        }

        @Override
        public void onUserVideoMute(long rtcUid, boolean mute) {
            if (filterNotify) {
                return;
            }
            CallLog.d(TAG, "onUserVideoMute, uid is " + rtcUid + ", mute is " + mute);
            notify.notifyUserVideoMute(rtcUid, mute);
            if (manager != null) {
                manager.onVideoMuted(provider.getAccIdByRtcUid(rtcUid, true), mute);
            }
            CallExtension.this.onUserVideoMute(rtcUid, mute);
        }

        @Override
        public void onUserAudioMute(long rtcUid, boolean mute) {
            if (filterNotify) {
                return;
            }
            CallLog.d(TAG, "onUserAudioMute, uid is " + rtcUid + ", mute is " + mute);
            notify.notifyUserAudioMute(rtcUid, mute);
            if (manager != null) {
                manager.onAudioMuted(provider.getAccIdByRtcUid(rtcUid, true), mute);
            }
            CallExtension.this.onUserAudioMute(rtcUid, mute);
        }

        @Override
        public void onFirstAudioFrameDecoded(long rtcUid) {
            if (filterNotify) {
                return;
            }
            CallLog.d(TAG, "onFirstAudioFrameDecoded");
            notify.notifyFirstAudioFrameDecoded(rtcUid);
            CallExtension.this.onFirstAudioFrameDecoded(rtcUid);
        }

        @Override
        public void onFirstVideoFrameDecoded(long rtcUid, int width, int height) {
            if (filterNotify) {
                return;
            }
            CallLog.d(TAG, "onFirstVideoFrameDecoded");
            notify.notifyFirstVideoFrameDecoded(rtcUid);
            CallExtension.this.onFirstVideoFrameDecoded(rtcUid, width, height);
        }

        @Override
        public void onAsrCaptionStateChanged(int state, int code, String message) {
            if (filterNotify) {
                return;
            }
            CallLog.d(TAG, "onAsrCaptionStateChanged asrState: " + state + ", code: " + code + ", message: " + message);
            CallExtension.this.onAsrCaptionStateChanged(state, code, message);
        }

        @Override
        public void onAsrCaptionResult(NERtcAsrCaptionResult[] results, int length) {
            if (filterNotify) {
                return;
            }
            // Arrays.toString prints each result into the log, next to the count the engine
            // passes.
            CallLog.d(TAG, "onAsrCaptionResult result: " + Arrays.toString(results) + ", resultCount: " + length);
            CallExtension.this.onAsrCaptionResult(results, length);
        }

        @Override
        public void onDisconnect(int reason) {
            if (filterNotify) {
                return;
            }
            CallLog.d(TAG, "onDisconnect");
            notify.notifyDisconnected(reason);
            CallExtension.this.onDisconnect(reason);
        }
    };

    //rtc call back event
    protected void onJoinChannel(int result, long channelId, long elapsed) {

    }

    /**
     * Called by rtcCallback after notify has been told of the join; the values are exactly those
     * from the engine.
     */
    protected void onJoinChannel(int result, long channelId, long elapsed, long selfRtcUid) {

    }

    protected void onLeaveChannel(int result) {

    }

    protected void onUserJoined(long rtcUid) {

    }

    protected void onUserLeave(long rtcUid, int reason) {

    }

    protected void onUserVideoStart(long rtcUid, int maxProfile) {

    }

    protected void onUserVideoStop(long rtcUid) {

    }

    protected void onUserVideoMute(long rtcUid, boolean mute) {

    }

    protected void onUserAudioMute(long rtcUid, boolean mute) {

    }

    protected void onFirstAudioFrameDecoded(long rtcUid) {

    }

    protected void onFirstVideoFrameDecoded(long rtcUid, int width, int height) {

    }

    protected void onDisconnect(int reason) {

    }

    protected void onAsrCaptionStateChanged(int state, int code, String message) {

    }

    protected void onAsrCaptionResult(NERtcAsrCaptionResult[] result, int length) {

    }

    /**
     * Stored for subclasses to read; its default, ACTION_CALL, is the mode in which
     * NERtcCallExtension starts the engine at kit init.
     */
    private int initRtcMode = CallLocalAction.ACTION_CALL;

    public int getInitRtcMode() {
        return initRtcMode;
    }

    public void setInitRtcMode(int initRtcMode) {
        this.initRtcMode = initRtcMode;
    }

    /**
     * Only stored and read here; defaults to false.
     */
    private boolean joinRtcWhenCall = false;

    public boolean isJoinRtcWhenCall() {
        return joinRtcWhenCall;
    }

    public void setJoinRtcWhenCall(boolean joinRtcWhenCall) {
        this.joinRtcWhenCall = joinRtcWhenCall;
    }

}
