/*
 * Reports call metrics to XKitReporter under the module name CallKit. init registers that module
 * and stores the user account id and RTC init mode in static fields that later reports read.
 * CallKitApiEvent is a chainable builder around one ApiEvent with parameters and a result code.
 * CallKitCommonEvent collects interval timings through start and end pairs and turns them into a
 * caller or callee report. Both reach XKitReporter through reportApiEvent and reportCommonEvent,
 * which convert the builder at that moment.
 */
package com.netease.yunxin.nertc.nertcvideocall.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.yunxin.kit.call.p2p.NECallEngine;
import com.netease.yunxin.kit.corekit.report.ApiEvent;
import com.netease.yunxin.kit.corekit.report.Event;
import com.netease.yunxin.kit.corekit.report.EventPriority;
import com.netease.yunxin.kit.corekit.report.XKitReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * app event report utility.
 */
public final class CallEventReporter {
    private static final String MODULE_NAME = "CallKit";

    private static final String EVENT_NAME_API = "CallKit_API_Event";

    private static final String EVENT_NAME_CALLER_REPORT = "CallKit_Caller_Report";

    private static final String EVENT_NAME_CALLEE_REPORT = "CallKit_Callee_Report";

    /**
     * Null until init or setCurrentUserAccId runs; it is read when an event is converted, not when
     * the builder is created.
     */
    private static String currentUserAccId;

    /**
     * Defaults to 1; in mode 1 the common report carries initRtcCost 0.
     */
    private static int initRtcMode = 1;

    /**
     * init report engine.
     *
     * @param appKey app key
     * @param mode       init mode,0:call and then init;1:init and then call
     */
    public static void init(String appKey, int mode, String userId, String framework, String channel) {
        // These two statics are set before registration and stay for later reports until changed.
        currentUserAccId = userId;
        initRtcMode = mode;
        // XKitReporter is initialized first, then the module is registered with the version from
        // NECallEngine.getVersion(), the app key, framework and channel.
        XKitReporter.init();
        XKitReporter.registerModule(MODULE_NAME, NECallEngine.getVersion(), appKey, framework, channel, true);
    }

    public static void setCurrentUserAccId(String userAccId) {
        currentUserAccId = userAccId;
    }

    public static void reportApiEvent(CallKitApiEvent callKitApiEvent) {
        // Null events are dropped without logging.
        if (callKitApiEvent == null) {
            return;
        }
        // Conversion happens here, so parameters and the user id are taken as they are at report
        // time.
        XKitReporter.INSTANCE.report(MODULE_NAME, currentUserAccId, callKitApiEvent.toApiEvent());
    }

    public static void reportCommonEvent(CallKitCommonEvent callKitCommonEvent) {
        if (callKitCommonEvent == null) {
            return;
        }
        XKitReporter.INSTANCE.report(MODULE_NAME, currentUserAccId, callKitCommonEvent.toIntervalEvent());
    }


    /**
     * Every setter returns this so calls chain, ending with toReport.
     */
    public static class CallKitApiEvent {

        private final ApiEvent event;

        private String msg;

        private final Map<String, Object> paramsMap = new HashMap<>();

        /**
         * JSON form set by params(); when non-empty it replaces paramsMap entirely in the report.
         */
        private String params;

        /**
         * Result code, 0 unless code() is called.
         */
        private int code = 0;


        public CallKitApiEvent(String apiName) {
            this.event = new ApiEvent(apiName);
        }

        public CallKitApiEvent callId(String id) {
            event.setId1(id);
            return this;
        }

        public CallKitApiEvent rtcCid(long cid) {
            // The RTC channel id is stored as its decimal string, for example 123456 becomes
            // "123456".
            event.setId2(String.valueOf(cid));
            return this;
        }

        public CallKitApiEvent params(Object paramsObj) {
            // Serialized immediately, so changes made to paramsObj afterwards are not reported.
            params = GsonUtils.toJson(paramsObj);
            return this;
        }

        public CallKitApiEvent param(String key, Object value) {
            // A repeated key overwrites the earlier value.
            paramsMap.put(key, value);
            return this;
        }

        public CallKitApiEvent paramMap(Map<String, Object> map) {
            // Adds or overwrites entries; HashMap.putAll throws on a null map.
            paramsMap.putAll(map);
            return this;
        }

        public CallKitApiEvent code(int code) {
            this.code = code;
            return this;
        }

        public CallKitApiEvent msg(String msg) {
            this.msg = msg;
            return this;
        }

        public CallKitApiEvent msg(Object msgObj) {
            // Chosen for non-String static types; the object is reported as its JSON text.
            this.msg = GsonUtils.toJson(msgObj);
            return this;
        }

        public void toReport() {
            reportApiEvent(this);
        }

        ApiEvent toApiEvent() {
            // Precedence: non-empty JSON params win; otherwise a non-empty paramsMap; with
            // neither, no parameters are set on the event.
            if (!TextUtils.isEmpty(params)) {
                event.setParamsForce(params);
            } else if (!paramsMap.isEmpty()) {
                event.setParams(paramsMap);
            }
            event.setUserId(currentUserAccId);
            // msg may still be null here when no msg() was called.
            event.setResult(code, msg);
            return event;
        }
    }

    /**
     * Collects one call's timings. Each XxxTimeStart stores SystemClock.elapsedRealtime() under
     * its key, and the matching XxxTimeEnd stores the milliseconds since then in a field; for
     * example a start at 10000 and an end at 10450 give 450. An End with no earlier Start yields
     * 0, a second Start restarts the interval, and a second End measures again from the same
     * start. toIntervalEvent reads the fields and then calls clear, so one instance can be reused
     * for the next call.
     */
    public static class CallKitCommonEvent {

        private final Map<String, Long> timeMap = new HashMap<>();

        private static final String KEY_TIME_CALL_COST = "callCost";
        private static final String KEY_TIME_WAIT = "wait";
        private static final String KEY_TIME_ACCEPT = "accept";
        private static final String KEY_TIME_RTC_JOIN = "rtcJoin";
        private static final String KEY_TIME_RTC_VIDEO = "rtcVideo";
        private static final String KEY_TIME_RTC_AUDIO = "rtcAudio";
        private static final String KEY_TIME_FIRST_VIDEO_FRAME = "firstVideoFrame";
        private static final String KEY_TIME_FIRST_AUDIO_FRAME = "firstAudioFrame";
        private static final String KEY_TIME_RTC_INIT_COST = "initRtcCost";

        private long callCostTime;

        private long waitTime;

        private long acceptTime;

        private long rtcJoinTime;

        private long rtcVideoTime;

        private long rtcAudioTime;

        private long firstVideoFrameTime;

        private long firstAudioFrameTime;

        private long initRtcCostTime;

        private long rtcCid;

        private long rtcUid;

        /**
         * Wall-clock milliseconds set by startTime(), unlike the intervals, which use elapsed
         * realtime.
         */
        private long startTime;

        private String callId;

        private boolean isCaller;

        private boolean joinRtcWhenCall;

        private boolean isQuickCall;

        private boolean isRemoteJoinRtc;

        private boolean isAccepted;

        /**
         * Resets timers, callId, rtcCid, flags and measured durations; toIntervalEvent calls it
         * after building each report.
         */
        public void clear() {
            timeMap.clear();
            callId = null;
            isCaller = false;
            joinRtcWhenCall = false;
            isQuickCall = false;
            isRemoteJoinRtc = false;
            isAccepted = false;
            startTime = 0;
            rtcCid = 0;
            callCostTime = 0;
            waitTime = 0;
            acceptTime = 0;
            rtcJoinTime = 0;
            rtcVideoTime = 0;
            rtcAudioTime = 0;
            initRtcCostTime = 0;
            firstVideoFrameTime = 0;
            firstAudioFrameTime = 0;
        }

        public CallKitCommonEvent callId(String callId) {
            this.callId = callId;
            return this;
        }

        public CallKitCommonEvent rtcCid(long rtcCid) {
            this.rtcCid = rtcCid;
            return this;
        }

        public CallKitCommonEvent rtcUid(long rtcUid) {
            this.rtcUid = rtcUid;
            return this;
        }

        public CallKitCommonEvent isCaller(boolean isCaller) {
            this.isCaller = isCaller;
            return this;
        }

        public CallKitCommonEvent joinRtcWhenCall(boolean joinRtcWhenCall) {
            this.joinRtcWhenCall = joinRtcWhenCall;
            return this;
        }

        public CallKitCommonEvent isQuickCall(boolean isQuickCall) {
            this.isQuickCall = isQuickCall;
            return this;
        }

        public CallKitCommonEvent startTime() {
            this.startTime = System.currentTimeMillis();
            return this;
        }

        public CallKitCommonEvent isRemoteJoinRtc(boolean isRemoteJoinRtc) {
            this.isRemoteJoinRtc = isRemoteJoinRtc;
            return this;
        }

        public CallKitCommonEvent isAccepted(boolean isAccepted) {
            this.isAccepted = isAccepted;
            return this;
        }

        public CallKitCommonEvent callCostTimeStart() {
            // Elapsed realtime is monotonic and unaffected by wall-clock changes, so intervals
            // stay correct if the device time is changed mid-call.
            timeMap.put(KEY_TIME_CALL_COST, SystemClock.elapsedRealtime());
            return this;
        }

        public CallKitCommonEvent callCostTimeEnd() {
            callCostTime = getTime(KEY_TIME_CALL_COST);
            return this;
        }

        public CallKitCommonEvent waitTimeStart() {
            timeMap.put(KEY_TIME_WAIT, SystemClock.elapsedRealtime());
            return this;
        }

        public CallKitCommonEvent waitTimeEnd() {
            waitTime = getTime(KEY_TIME_WAIT);
            return this;
        }

        public CallKitCommonEvent acceptTimeStart() {
            timeMap.put(KEY_TIME_ACCEPT, SystemClock.elapsedRealtime());
            return this;
        }

        public CallKitCommonEvent acceptTimeEnd() {
            acceptTime = getTime(KEY_TIME_ACCEPT);
            return this;
        }

        public CallKitCommonEvent firstVideoFrameTimeStart() {
            timeMap.put(KEY_TIME_FIRST_VIDEO_FRAME, SystemClock.elapsedRealtime());
            return this;
        }

        public CallKitCommonEvent firstVideoFrameTimeEnd() {
            firstVideoFrameTime = getTime(KEY_TIME_FIRST_VIDEO_FRAME);
            return this;
        }

        public CallKitCommonEvent firstAudioFrameTimeStart() {
            timeMap.put(KEY_TIME_FIRST_AUDIO_FRAME, SystemClock.elapsedRealtime());
            return this;
        }

        public CallKitCommonEvent firstAudioFrameTimeEnd() {
            firstAudioFrameTime = getTime(KEY_TIME_FIRST_AUDIO_FRAME);
            return this;
        }

        public CallKitCommonEvent rtcJoinTimeStart() {
            timeMap.put(KEY_TIME_RTC_JOIN, SystemClock.elapsedRealtime());
            return this;
        }

        public CallKitCommonEvent rtcJoinTimeEnd() {
            this.rtcJoinTime = getTime(KEY_TIME_RTC_JOIN);
            return this;
        }

        public CallKitCommonEvent rtcVideoTimeStart() {
            timeMap.put(KEY_TIME_RTC_VIDEO, SystemClock.elapsedRealtime());
            return this;
        }

        public CallKitCommonEvent rtcVideoTimeEnd() {
            this.rtcVideoTime = getTime(KEY_TIME_RTC_VIDEO);
            return this;
        }

        public CallKitCommonEvent rtcAudioTimeStart() {
            timeMap.put(KEY_TIME_RTC_AUDIO, SystemClock.elapsedRealtime());
            return this;
        }

        public CallKitCommonEvent rtcAudioTimeEnd() {
            this.rtcAudioTime = getTime(KEY_TIME_RTC_AUDIO);
            return this;
        }

        public CallKitCommonEvent rtcInitCostTimeStart() {
            timeMap.put(KEY_TIME_RTC_INIT_COST, SystemClock.elapsedRealtime());
            return this;
        }

        public CallKitCommonEvent rtcInitCostTimeEnd() {
            this.initRtcCostTime = getTime(KEY_TIME_RTC_INIT_COST);
            return this;
        }

        public boolean isRtcVideoTimeAvailable() {
            // A measurement of 0 ms and an End without a Start both count as unavailable.
            return this.rtcVideoTime > 0;
        }

        public boolean isRtcAudioTimeAvailable() {
            return this.rtcAudioTime > 0;
        }

        public boolean isValid() {
            // An event counts as valid only once a non-empty callId is set; clear() makes it
            // invalid again.
            return !TextUtils.isEmpty(this.callId);
        }

        private Long getTime(String action) {
            Long startTime = timeMap.get(action);
            // A missing or non-positive start time gives 0 instead of a difference against the
            // current clock.
            if (startTime != null && startTime > 0) {
                return SystemClock.elapsedRealtime() - startTime;
            }
            return 0L;
        }

        EventForCallkit toIntervalEvent() {
            EventForCallkit event;
            // Callers report callCost and joinRtcWhenCall under the caller event id; callees
            // report accept and isAccepted under the callee id; the fields below are shared.
            if (isCaller) {
                event = new EventForCallkit(EVENT_NAME_CALLER_REPORT, EventPriority.HIGH);
                event.addParam("callCost", callCostTime);
                event.addParam("joinRtcWhenCall", joinRtcWhenCall);
            } else {
                event = new EventForCallkit(EVENT_NAME_CALLEE_REPORT, EventPriority.HIGH);
                event.addParam("accept", acceptTime);
                event.addParam("isAccepted", isAccepted);
            }
            event.addParam("callId", callId);
            event.addParam("isCaller", isCaller);
            event.addParam("userAccId", currentUserAccId);
            event.addParam("wait", waitTime);
            event.addParam("rtcJoin", rtcJoinTime);
            event.addParam("rtcVideo", rtcVideoTime);
            event.addParam("rtcAudio", rtcAudioTime);
            event.addParam("firstVideoFrame", firstVideoFrameTime);
            event.addParam("firstAudioFrame", firstAudioFrameTime);
            event.addParam("rtcCid", rtcCid);
            event.addParam("rtcUid", rtcUid);
            event.addParam("initRtcMode", initRtcMode);
            // With initRtcMode 1 the measured initRtcCostTime is ignored and 0 is sent; any other
            // mode sends the measured value.
            if (initRtcMode == 1) {
                event.addParam("initRtcCost", 0);
            } else {
                event.addParam("initRtcCost", initRtcCostTime);
            }
            event.addParam("isQuickCall", isQuickCall);
            event.addParam("isRemoteJoinRtc", isRemoteJoinRtc);
            event.addParam("startTime", startTime);
            // Wall-clock time of conversion, comparable with startTime.
            event.addParam("reportTime", System.currentTimeMillis());
            // Values were already copied into the event map, so clearing here does not change the
            // returned event.
            clear();
            return event;
        }
    }

    /**
     * Minimal Event holding an id, a priority and a parameter map; toMap returns the map itself,
     * not a copy.
     */
    private static class EventForCallkit implements Event {

        private final String eventId;

        private final Map<String, Object> map = new HashMap<>();

        private final EventPriority priority;

        public EventForCallkit(String eventId, EventPriority priority) {
            this.eventId = eventId;
            this.priority = priority;
        }

        public void addParam(String key, Object value) {
            map.put(key, value);
        }

        @Override
        public String getEventId() {
            return eventId;
        }

        @Override
        public EventPriority getPriority() {
            return priority;
        }

        @Override
        public Map<String, Object> toMap() {
            return map;
        }
    }
}
