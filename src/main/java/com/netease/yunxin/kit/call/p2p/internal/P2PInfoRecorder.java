/*
 * Holds the mutable data of one one-to-one call: the local and remote users' account and RTC ids,
 * an accId-to-rtcUid map, signalling and RTC channel details, configuration, and the current
 * call-state object. The four state objects are created once, each given this recorder, and
 * transitions just swap currentState. lockCurrentState and unlockCurrentState also set a flag that
 * stops reset() from releasing the current state. reset() clears per-call data but keeps the
 * current user and config, destroy() clears those too, and cloneNew() builds a second recorder
 * holding the same field values.
 */
package com.netease.yunxin.kit.call.p2p.internal;

import android.text.TextUtils;

import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingMember;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRtcInfo;
import com.netease.yunxin.kit.alog.ParameterMap;
import com.netease.yunxin.kit.call.p2p.model.NECallType;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.AccId2RtcUidMap;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.state.CallOutState;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.state.CallState;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.state.DialogState;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.state.IdleState;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.state.InvitedState;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallLog;
import com.netease.yunxin.nertc.nertcvideocall.utils.InfoFilterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话状态记录
 */
public final class P2PInfoRecorder {

    private static final String TAG = "P2PInfoRecorder";

    /**
     * These run during field initialisation, so each state constructor receives a recorder whose
     * later fields (memberInfoMap, the user and info objects, appKey) are not yet assigned.
     */
    private final IdleState idleState = new IdleState(this);
    private final CallOutState calloutState = new CallOutState(this);
    private final InvitedState invitedState = new InvitedState(this);
    private final DialogState dialogState = new DialogState(this);

    /**
     * Read once when the recorder is constructed, so each instance, including those made by
     * cloneNew, carries the engine's version constant.
     */
    public final String version = NECallEngineImpl.CURRENT_VERSION;
    //是否锁定当前状态，锁定时重置不释放状态
    private volatile boolean lockedState = false;

    //记录了accId和rtcUid的映射关系
    final AccId2RtcUidMap memberInfoMap = new AccId2RtcUidMap();

    //对方用户信息
    final UserInfo otherUser = new UserInfo();
    //当前用户信息
    final UserInfo currentUser = new UserInfo();
    //配置信息
    final ConfigInfo configInfo = new ConfigInfo();
    //rtc相关信息
    final RtcInfo rtcInfo = new RtcInfo();
    //云信相关信息
    final IMInfo imInfo = new IMInfo();
    //appKey
    String appKey;
    //本次通话callId
    String callId;
    //是否主叫
    boolean isCaller = false;
    //当前状态
    CallState currentState = idleState;

    public P2PInfoRecorder() {
    }

    public String currentUserAccId() {
        return currentUser.accId;
    }

    public long currentUserRtcUid() {
        return currentUser.rtcUid;
    }

    public String otherUserAccId() {
        return otherUser.accId;
    }

    public long otherUserRtcUid() {
        return otherUser.rtcUid;
    }

    public boolean isCaller() {
        return isCaller;
    }

    public String getCallId() {
        return callId;
    }


    public CallState getCurrentState() {
        return currentState;
    }

    public IdleState getIdleState() {
        return idleState;
    }

    public CallOutState getCallOutState() {
        return calloutState;
    }

    public InvitedState getInvitedState() {
        return invitedState;
    }

    public DialogState getDialogState() {
        return dialogState;
    }

    public boolean isEnableJoinRtcWhenCall() {
        return configInfo.enableJoinRtcWhenCall;
    }

    /**
     * Among the ConfigInfo fields, only this flag is set through a method in this class; the
     * others are written directly by code in the same package.
     */
    public void enableRtcFastCall(boolean enableRtcFastCall) {
        CallLog.iApi(TAG, new ParameterMap("enableRtcFastCall")
                .append("enable", enableRtcFastCall)
                .toValue());
        configInfo.enableRtcFastCall = enableRtcFastCall;
    }

    public int initRtcMode() {
        return configInfo.initRtcMode;
    }

    /**
     * Unlike the lock and unlock methods, this leaves lockedState untouched, so replacing a locked
     * state here keeps the flag set and reset() will then skip releasing whichever state is
     * current.
     */
    public void setCurrentState(CallState currentState) {
        CallLog.iApi(TAG, new ParameterMap("setCurrentState")
                .append("currentState", currentState.getStatus())
                .toValue());
        this.currentState = currentState;
    }

    /**
     * Marks the given state as locked so a following reset() keeps it instead of calling release()
     * on it.
     */
    public synchronized void lockCurrentState(CallState state) {
        CallLog.iApi(TAG, new ParameterMap("lockCurrentState")
                .append("state", state.getStatus())
                .toValue());
        this.lockedState = true;
        this.currentState = state;
    }

    /**
     * Clears the lock and installs the given state in one step, so the next reset() releases it
     * again.
     */
    public synchronized void unlockCurrentState(CallState state) {
        CallLog.iApi(TAG, new ParameterMap("unlockCurrentState")
                .append("state", state.getStatus())
                .toValue());
        this.lockedState = false;
        this.currentState = state;
    }

    /**
     * Returns null until signalling RTC info has been stored, and again after reset() clears it;
     * the token getters below behave the same, with 0 as the TTL fallback.
     */
    public String getResponseForChannelInfo() {
        if (rtcInfo.signallingRtcInfo != null) {
            return rtcInfo.signallingRtcInfo.getRtcParams();
        }
        return null;
    }

    public String getRtcToken() {
        if (rtcInfo.signallingRtcInfo != null) {
            return rtcInfo.signallingRtcInfo.getRtcToken();
        }
        return null;
    }

    public long getRtcTokenTtl() {
        if (rtcInfo.signallingRtcInfo != null) {
            return rtcInfo.signallingRtcInfo.getRtcTokenTtl();
        }
        return 0;
    }

    /**
     * Iterates over a copy, so changes the caller makes to the list do not affect the loop.
     */
    void batchUpdateRtcUid(List<V2NIMSignallingMember> members) {
        if (members == null) {
            return;
        }
        List<V2NIMSignallingMember> memberList = new ArrayList<>(members);
        try {
            for (V2NIMSignallingMember member : memberList) {
                // Null members are skipped, while every other member is recorded in the map, not
                // only the two call parties.
                if (member == null) {
                    continue;
                }
                String accId = member.getAccountId();
                memberInfoMap.record(accId, member.getUid());
                // The local user is matched first, so if both users share one accId only
                // currentUser gets the uid. TextUtils.equals treats two nulls as equal, so a
                // member with no account id matches an unset accId. For example, members (A, 101)
                // and (B, 202) with local A and remote B give currentUser.rtcUid 101 and
                // otherUser.rtcUid 202.
                if (TextUtils.equals(accId, currentUser.accId)) {
                    currentUser.rtcUid = member.getUid();
                } else if (TextUtils.equals(accId, otherUser.accId)) {
                    otherUser.rtcUid = member.getUid();
                }
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed; members handled before it stay recorded.
            CallLog.e(TAG, "batchUpdateRtcUid", e);
        }
    }


    long getRtcUid(String accId, boolean isTimeout) {
        return memberInfoMap.getRtcUid(accId, isTimeout);
    }

    String getAccId(long uid, boolean isTimeout) {
        return memberInfoMap.getAccId(uid, isTimeout);
    }

    /**
     * Delegates to the current state: the result is that state's error code for the given action
     * code, so the answer changes as the call moves between states.
     */
    int canOperate(int actionCode) {
        return currentState.errorCode(actionCode);
    }

    /**
     * 重置通话信息，主要是{@link #rtcInfo} {@link #imInfo}
     */
    void reset() {
        // Order matters only for the last step: all per-call fields are cleared first, then the
        // current state is released unless locked. currentUser and configInfo are kept so the next
        // call reuses the local identity and settings, and currentState itself is not reassigned
        // here.
        CallLog.d(TAG, "reset");
        memberInfoMap.clear();
        callId = null;
        isCaller = false;
        rtcInfo.reset();
        imInfo.reset();
        otherUser.reset();
        if (!lockedState) {
            currentState.release();
        }
    }

    String imChannelId() {
        return imInfo.channelId;
    }

    int callType() {
        return imInfo.callType;
    }

    String getCurrentAccId() {
        return currentUser.accId;
    }

    /**
     * Runs the per-call reset first, then also clears the local user and restores the config
     * defaults, leaving the recorder as if newly built apart from its state objects.
     */
    void destroy() {
        reset();
        currentUser.reset();
        configInfo.reset();
    }

    /**
     * The clone gets its own four state objects bound to itself, but its currentState is the
     * original's object, which was built with the original recorder. Nested SDK objects such as
     * signallingRtcInfo and roomInfo are assigned by reference, not rebuilt.
     */
    P2PInfoRecorder cloneNew() {
        P2PInfoRecorder other = new P2PInfoRecorder();
        other.appKey = appKey;
        other.callId = callId;
        other.isCaller = isCaller;
        other.currentState = currentState;

        other.rtcInfo.updateForNew(rtcInfo);
        other.imInfo.updateForNew(imInfo);
        other.configInfo.updateForNew(configInfo);

        other.otherUser.updateForNew(otherUser);
        other.currentUser.updateForNew(currentUser);

        other.lockedState = lockedState;
        other.memberInfoMap.updateForNew(memberInfoMap);
        return other;
    }

    @Override
    public String toString() {
        // appKey goes through InfoFilterUtils.subInfo so the log line does not carry the full key.
        return "P2PInfoRecorder{" +
                ", idleState=" + idleState +
                ", calloutState=" + calloutState +
                ", invitedState=" + invitedState +
                ", dialogState=" + dialogState +
                ", version='" + version + '\'' +
                ", lockedState=" + lockedState +
                ", memberInfoMap=" + memberInfoMap +
                ", otherUser=" + otherUser +
                ", currentUser=" + currentUser +
                ", configInfo=" + configInfo +
                ", rtcInfo=" + rtcInfo +
                ", imInfo=" + imInfo +
                ", appKey='" + InfoFilterUtils.subInfo(appKey) + '\'' +
                ", callId='" + callId + '\'' +
                ", isCaller=" + isCaller +
                ", currentState=" + currentState +
                '}';
    }

    /**
     * 用户信息
     */
    static class UserInfo {
        //云信Id
        String accId;
        //音视频UID
        long rtcUid = 0;
        //是否静音音频
        boolean isMuteAudio;
        //是否关闭视频
        boolean isMuteVideo;

        /**
         * Only the identity fields are cleared; the mute flags keep their previous values across
         * reset() and destroy().
         */
        private void reset() {
            accId = null;
            rtcUid = 0;
        }

        /**
         * Copies all four fields, including the mute flags that reset leaves alone.
         */
        void updateForNew(UserInfo other) {
            rtcUid = other.rtcUid;
            accId = other.accId;
            isMuteAudio = other.isMuteAudio;
            isMuteVideo = other.isMuteVideo;
        }

        @Override
        public String toString() {
            return "UserInfo{" +
                    "accId='" + accId + '\'' +
                    ", rtcUid=" + rtcUid +
                    ", isMuteAudio=" + isMuteAudio +
                    ", isMuteVideo=" + isMuteVideo +
                    '}';
        }
    }

    /**
     * 用户配置信息
     */
    static class ConfigInfo {
        //音频转视频模式（默认关闭）
        boolean audio2Video = false;
        //视频转音频模式（默认关闭）
        boolean video2Audio = false;
        //呼叫时是否加入rtc房间（默认关闭）
        boolean enableJoinRtcWhenCall = false;
        //是否启用信令离线处理（默认开启）
        boolean enableSignalOffline = true;
        //振铃超时时间 30秒
        long timeout = 30 * 1000L;
        //初始化Rtc模式
        int initRtcMode = 1;
        //是否启用RTC快速呼叫（默认开启）
        boolean enableRtcFastCall = true;

        /**
         * Must match the field initialisers above so destroy() returns the same defaults as a new
         * instance: for example, timeout 30 * 1000L gives 30000 ms and initRtcMode returns to 1.
         */
        private void reset() {
            audio2Video = false;
            video2Audio = false;
            enableJoinRtcWhenCall = false;
            enableSignalOffline = true;
            timeout = 30 * 1000L;
            initRtcMode = 1;
            enableRtcFastCall = true;
        }

        void updateForNew(ConfigInfo other) {
            audio2Video = other.audio2Video;
            video2Audio = other.video2Audio;
            enableJoinRtcWhenCall = other.enableJoinRtcWhenCall;
            enableSignalOffline = other.enableSignalOffline;
            timeout = other.timeout;
            initRtcMode = other.initRtcMode;
            enableRtcFastCall = other.enableRtcFastCall;
        }

        @Override
        public String toString() {
            return "ConfigInfo{" +
                    "audio2Video=" + audio2Video +
                    ", video2Audio=" + video2Audio +
                    ", enableAutoJoinWhenCalled=" + enableJoinRtcWhenCall +
                    ", enableSignalOffline=" + enableSignalOffline +
                    ", timeout=" + timeout +
                    ", initRtcMode=" + initRtcMode +
                    ", enableRtcFastCall=" + enableRtcFastCall +
                    '}';
        }
    }

    /**
     * 音视频连接相关信息
     */
    static class RtcInfo {
        //音视频房间名
        String channelName;
        //音视频通道ID
        long channelId;
        //请求通道信息参数
        String requestForChannelInfo;
        //SignallingRtcInfo对象
        V2NIMSignallingRtcInfo signallingRtcInfo;

        /**
         * Drops the signalling RTC info too, so the token and channel-info getters fall back to
         * null and 0 after a reset.
         */
        private void reset() {
            channelId = 0;
            channelName = null;
            requestForChannelInfo = null;
            signallingRtcInfo = null;
        }

        void updateForNew(RtcInfo other) {
            channelName = other.channelName;
            channelId = other.channelId;
            requestForChannelInfo = other.requestForChannelInfo;
            signallingRtcInfo = other.signallingRtcInfo;
        }

        @Override
        public String toString() {
            // The channel-info request string is shortened with InfoFilterUtils.subInfo and the
            // ratio 0.1 before logging.
            return "RtcInfo{" +
                    "channelName='" + channelName + '\'' +
                    ", channelId='" + channelId + '\'' +
                    ", requestForChannelInfo='" + InfoFilterUtils.subInfo(requestForChannelInfo, 0.1) + '\'' +
                    ", signallingRtcInfo=" + signallingRtcInfo +
                    '\'' +
                    '}';
        }
    }

    /**
     * 信令相关信息
     */
    static class IMInfo {
        //信令通道id
        String channelId;
        //信令通道名
        String channelName;
        //扩展信息
        String extraInfo;
        //请求ID
        String requestId;
        //全局扩展信息副本
        String globalExtraCopy = null;
        //通话类型
        int callType;
        //房间信息
        V2NIMSignallingRoomInfo roomInfo;

        /**
         * callType becomes NECallType.AUDIO here, while a newly built IMInfo holds the int default
         * 0 until its first reset.
         */
        private void reset() {
            channelId = null;
            channelName = null;
            extraInfo = null;
            requestId = null;
            globalExtraCopy = null;
            callType = NECallType.AUDIO;
            roomInfo = null;
        }

        /**
         * Plain field assignment, so the clone shares the same roomInfo object with the source.
         */
        void updateForNew(IMInfo other) {
            channelId = other.channelId;
            channelName = other.channelName;
            extraInfo = other.extraInfo;
            requestId = other.requestId;
            globalExtraCopy = other.globalExtraCopy;
            callType = other.callType;
            roomInfo = other.roomInfo;
        }

        @Override
        public String toString() {
            return "IMInfo{" +
                    "channelId='" + channelId + '\'' +
                    ", channelName='" + channelName + '\'' +
                    ", extraInfo='" + extraInfo + '\'' +
                    ", requestId='" + requestId + '\'' +
                    ", globalExtraCopy='" + globalExtraCopy + '\'' +
                    ", callType=" + callType +
                    ", roomInfo=" + roomInfo +
                    '}';
        }
    }
}
