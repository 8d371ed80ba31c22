/*
 * Adapts the older NERTCVideoCall interface onto the NECallEngine singleton. Public methods log
 * their arguments through CallLog, convert legacy parameters into engine parameter objects and
 * forward them to the engine. Engine results come back through lambdas: for call, accept, reject,
 * hangup and cancel they are first reported to the delegate manager as a local action, then
 * translated into RequestCallback or JoinChannelCallBack calls. setupAppKey configures the engine
 * and registers a wrapper delegate that feeds engine events to the NERTCCallingDelegates held by
 * the delegate manager; destroy undoes that registration and drops the singleton. Push payload
 * JSON is turned into nested maps and lists for the engine's push config.
 */
package com.netease.yunxin.kit.call.p2p.internal;

import android.content.Context;
import android.text.TextUtils;

import com.netease.lava.api.IVideoRender;
import com.netease.lava.nertc.sdk.video.NERtcVideoView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.avsignalling.model.SignallingPushConfig;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.yunxin.kit.alog.ParameterMap;
import com.netease.yunxin.kit.call.common.NECallExtensionMgr;
import com.netease.yunxin.kit.call.p2p.NECallEngine;
import com.netease.yunxin.kit.call.p2p.model.NECallConfig;
import com.netease.yunxin.kit.call.p2p.model.NECallPushConfig;
import com.netease.yunxin.kit.call.p2p.model.NESetupConfig;
import com.netease.yunxin.kit.call.p2p.param.NECallParam;
import com.netease.yunxin.kit.call.p2p.param.NEHangupParam;
import com.netease.yunxin.kit.call.p2p.param.NESwitchParam;
import com.netease.yunxin.nertc.nertcvideocall.bean.InvitedInfo;
import com.netease.yunxin.nertc.nertcvideocall.bean.SingleCallParam;
import com.netease.yunxin.nertc.nertcvideocall.model.CallExtension;
import com.netease.yunxin.nertc.nertcvideocall.model.CallLocalAction;
import com.netease.yunxin.nertc.nertcvideocall.model.CallOrderListener;
import com.netease.yunxin.nertc.nertcvideocall.model.JoinChannelCallBack;
import com.netease.yunxin.nertc.nertcvideocall.model.NERTCCallingDelegate;
import com.netease.yunxin.nertc.nertcvideocall.model.NERTCVideoCall;
import com.netease.yunxin.nertc.nertcvideocall.model.PushConfigProvider;
import com.netease.yunxin.nertc.nertcvideocall.model.VideoCallOptions;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERTCInternalDelegateManager;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallLog;
import com.netease.yunxin.nertc.nertcvideocall.utils.InfoFilterUtils;
import com.netease.yunxin.nertc.nertcvideocall.utils.ReflectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音视频实现
 */
public class NERTCVideoCallImpl extends NERTCVideoCall {

    private final static String TAG = "NERTCVideoCallImpl";

    /**
     * Lazily created by sharedInstance and cleared by destroy, so the next sharedInstance builds a
     * fresh object with default field values.
     */
    private static NERTCVideoCallImpl instance;

    /**
     * Holds the NERTCCallingDelegates added through addDelegate. It is handed to the wrapper
     * delegate in setupAppKey and told about each local action result. Being final, it outlives
     * setupAppKey calls and is only emptied by destroy.
     */
    private final NERTCInternalDelegateManager delegateManager = new NERTCInternalDelegateManager();

    /**
     * Null unless setPushConfigProvider was called. While null, call builds its own default push
     * title and content.
     */
    private PushConfigProvider pushConfigProvider;
    /**
     * Created in setupAppKey and registered with the engine; null before setup and after destroy.
     */
    private WrapperCallKitDelegate wrapperCallKitDelegate;
    /**
     * Replaced on every setCallOrderListener call. It is also what getCallOrderListener reads
     * back.
     */
    private WrapperRecordProvider wrapperRecordProvider;

    /**
     * 默认开启呼叫记录
     **/
    private boolean enableOrder = true;

    /**
     * Private so that instances come only from sharedInstance.
     */
    private NERTCVideoCallImpl() {
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public synchronized static NERTCVideoCallImpl sharedInstance() {
        if (instance == null) {
            instance = new NERTCVideoCallImpl();
        }
        return instance;
    }

    /**
     * Unregisters the wrapper from the engine, destroys the engine, then the wrapper. Clearing
     * delegateManager drops every registered delegate, so delegates must be added again after a
     * new setupAppKey.
     */
    public void destroy() {
        CallLog.iApi(TAG, new ParameterMap("destroy").toValue());
        NECallEngine.sharedInstance().removeCallDelegate(wrapperCallKitDelegate);
        NECallEngine.sharedInstance().destroy();
        if (wrapperCallKitDelegate != null) {
            wrapperCallKitDelegate.destroy();
        }
        wrapperCallKitDelegate = null;
        wrapperRecordProvider = null;
        delegateManager.clear();
        // After this, sharedInstance returns a new object whose enableOrder is back to true and
        // whose push config provider is unset.
        instance = null;
    }

    @Override
    public int getCurrentState() {
        CallLog.iApi(TAG, new ParameterMap("getCurrentState").toValue());
        // Returns the engine's callStatus as-is, with no mapping to legacy states.
        return NECallEngine.sharedInstance().getCallInfo().callStatus;
    }

    @Override
    public void setupAppKey(Context context, String appKey, VideoCallOptions options) {
        CallLog.iApi(TAG, new ParameterMap("setupAppKey")
                .append("context", context)
                .append("appKey", InfoFilterUtils.subInfo(appKey))
                .append("option", options)
                .toValue());
        // The rtc init mode and the join-rtc-when-call flag are read from the current
        // CallExtension here. An extension set through setCallExtension after this point does not
        // change them.
        NECallEngine.sharedInstance().setup(context, new NESetupConfig.Builder(appKey)
                .currentUserRtcUid(options.currentUserRtcUId)
                .rtcOption(options.rtcOption)
                .enableAutoJoinSignalChannel(options.enableAutoJoinWhenCalled)
                .initRtcMode(NECallExtensionMgr.getInstance().getCallExtension().getInitRtcMode())
                .enableJoinRtcWhenCall(NECallExtensionMgr.getInstance().getCallExtension().isJoinRtcWhenCall())
                .build());
        // Only read when setCallOrderListener builds the record provider. A listener set before
        // this line keeps the value captured at that time.
        enableOrder = options.enableOrder;
        // The wrapper bridges engine events into delegateManager. It is initialised before being
        // added to the engine.
        wrapperCallKitDelegate = new WrapperCallKitDelegate(delegateManager);
        wrapperCallKitDelegate.init();
        NECallEngine.sharedInstance().addCallDelegate(wrapperCallKitDelegate);
    }

    @Override
    public void preInit(String appKey, String accId, long rtcUid) {
        // Casts the engine singleton to NECallEngineImpl, so this relies on that being its runtime
        // type.
        CallLog.iApi(TAG, new ParameterMap("preInit")
                .append("accId", accId)
                .append("rtcUId", rtcUid)
                .toValue());
        ((NECallEngineImpl) NECallEngine.sharedInstance()).preInit(appKey, accId, rtcUid);
    }

    @Override
    public void addDelegate(NERTCCallingDelegate delegate) {
        CallLog.iApi(TAG, new ParameterMap("addDelegate")
                .append("delegate", delegate)
                .toValue());
        delegateManager.addCallback(delegate);
    }

    @Override
    public void removeDelegate(NERTCCallingDelegate delegate) {
        CallLog.iApi(TAG, new ParameterMap("removeDelegate")
                .append("delegate", delegate)
                .toValue());
        delegateManager.removeCallback(delegate);
    }

    @Override
    public void setupRemoteView(NERtcVideoView videoRender, String userId) {
        CallLog.iApi(TAG, new ParameterMap("setupRemoteView")
                .append("videoRender", videoRender)
                .append("userId", userId)
                .toValue());
        // A null view is still passed to the engine; the scaling type is set only on a real view.
        if (videoRender != null) {
            videoRender.setScalingType(IVideoRender.ScalingType.SCALE_ASPECT_BALANCED);
        }
        NECallEngine.sharedInstance().setupRemoteView(videoRender);
    }

    @Override
    public void setupLocalView(NERtcVideoView localView) {
        CallLog.iApi(TAG, new ParameterMap("setupLocalView")
                .append("videoRender", localView)
                .toValue());
        if (localView != null) {
            // Places the local view's surface above other surface views in the window, so a small
            // local preview stays visible over the remote video.
            localView.setZOrderMediaOverlay(true);
            localView.setScalingType(IVideoRender.ScalingType.SCALE_ASPECT_BALANCED);
        }
        NECallEngine.sharedInstance().setupLocalView(localView);
    }

    @Override
    public void setAudioMute(boolean isMute, String userId) {
        CallLog.iApi(TAG, new ParameterMap("setAudioMute")
                .append("mute", isMute)
                .append("userId", userId));
        // Does not touch the local microphone. It stops or resumes receiving the remote user's
        // audio: mute true means subscribe false. The user id is mapped to an rtc uid through the
        // current call info. Nothing happens when no CallExtension is set.
        CallExtension callExtension = NECallExtensionMgr.getInstance().getCallExtension();
        if (callExtension != null) {
            callExtension.subscribeRemoteAudioStream(NECallEngine.sharedInstance().getCallInfo().getUidByAccId(userId), !isMute);
        }
    }

    @Override
    public void switchCallType(ChannelType type, int state,
                               RequestCallback<Void> requestCallback) {
        CallLog.iApi(TAG, new ParameterMap("switchCallType")
                .append("type", type)
                .append("state", state)
                .append("callback", requestCallback));
        // The channel type's integer value and the state are packed into one engine parameter.
        // With a null callback the switch still runs and its result is dropped. Otherwise success
        // maps to onSuccess(null) and failure to onFailed with the result code.
        NESwitchParam switchParam = new NESwitchParam(type.getValue(), state);
        NECallEngine.sharedInstance().switchCallType(switchParam, result -> {
            if (requestCallback == null) {
                return;
            }
            if (result.isSuccessful()) {
                requestCallback.onSuccess(null);
            } else {
                requestCallback.onFailed(result.code);
            }
        });
    }

    @Override
    public void call(String userId, ChannelType type, String extraInfo,
                     String globalExtraCopy, JoinChannelCallBack joinChannelCallBack) {
        CallLog.iApi(TAG, new ParameterMap("call")
                .append("userId", userId)
                .append("type", type)
                .append("extraInfo", extraInfo)
                .append("globalExtraCopy", globalExtraCopy)
                .append("joinChannelCallBack", joinChannelCallBack));
        // Both convenience overloads funnel into call(SingleCallParam, JoinChannelCallBack),
        // passing null for the fields they lack.
        call(new SingleCallParam(userId, type, extraInfo,
                globalExtraCopy, null), joinChannelCallBack);

    }

    @Override
    public void call(String userId, ChannelType type, String extraInfo,
                     JoinChannelCallBack joinChannelCallBack) {
        CallLog.iApi(TAG, new ParameterMap("call")
                .append("userId", userId)
                .append("type", type)
                .append("extraInfo", extraInfo)
                .append("joinChannelCallBack", joinChannelCallBack));
        call(new SingleCallParam(userId, type, extraInfo, null, null), joinChannelCallBack);
    }

    @Override
    public void call(SingleCallParam params, JoinChannelCallBack callBack) {
        CallLog.iApi(TAG, new ParameterMap("call")
                .append("param", params)
                .append("joinChannelCallBack", callBack));
        // The engine's call info is empty before a call, so the account comes from the IM login.
        String currentAccId = NIMClient.getCurrentAccount();
        SignallingPushConfig config;
        // A provider receives an InvitedInfo built from the current account, the call type value,
        // extraInfo, the engine version and the rtc channel name. The config it returns replaces
        // the default title and content entirely.
        if (pushConfigProvider != null) {
            config = pushConfigProvider.providePushConfig(new InvitedInfo(currentAccId,
                    currentAccId, "", null,
                    new ArrayList<>(), 0, null,
                    params.channelType.getValue(), params.extraInfo, NECallEngine.getVersion(), params.rtcChannelName));
        } else {
            // 用户可以根据自己项目的UI等进行自定义推送内容
            NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(currentAccId);
            // Falls back to a generic placeholder name when the IM user info for the current
            // account is not available locally.
            String userName = userInfo == null ? "对方" : userInfo.getName();
            String pushContent, pushTitle;
            // Only AUDIO selects the voice texts; every other channel type gets the video texts.
            // For example, a user named X calling with AUDIO gets content "X邀请你加入语音聊天" and title
            // "语音聊天".
            if (params.channelType == ChannelType.AUDIO) {
                pushContent = userName + "邀请你加入语音聊天";
                pushTitle = "语音聊天";
            } else {
                pushContent = userName + "邀请你加入视频聊天";
                pushTitle = "视频聊天";
            }
            // The default config always asks for a push.
            config = new SignallingPushConfig(true, pushTitle, pushContent);
        }

        // The payload string is converted to a map by getMapFromJsonString. A null or empty
        // payload gives a null map, and invalid JSON is wrapped under "ext".
        NECallParam callParam = new NECallParam.Builder(params.calledUserAccId)
                .callType(params.channelType.getValue())
                .rtcChannelName(params.rtcChannelName)
                .pushConfig(new NECallPushConfig(config.needPush(), config.getPushTitle(),
                        config.getPushContent(), getMapFromJsonString(config.getPushPayload())))
                .globalExtraCopy(params.globalExtraCopy)
                .extraInfo(params.extraInfo)
                .build();
        // delegateManager is told about the call attempt with its result code before the caller's
        // callback, and this happens on both success and failure.
        NECallEngine.sharedInstance().call(callParam, result -> {
            // local action: call
            delegateManager.onLocalAction(CallLocalAction.ACTION_CALL, result.code);
            if (callBack == null) {
                return;
            }
            if (result.isSuccessful()) {
                // On success the room info comes from the engine recorder's IM info, which again
                // requires the engine to be NECallEngineImpl.
                callBack.onJoinChannel(((NECallEngineImpl) NECallEngine.sharedInstance()).getRecorder().imInfo.roomInfo);
            } else {
                callBack.onJoinFail(result.msg, result.code);
            }
        });
    }

    @Override
    public void accept(JoinChannelCallBack joinChannelCallBack) {
        CallLog.iApi(TAG, new ParameterMap("accept")
                .append("joinChannelCallBack", joinChannelCallBack));
        // Follows the same pattern as call: the local action is reported first, then room info on
        // success or message and code on failure.
        NECallEngine.sharedInstance().accept(result -> {
            // local action: accept
            delegateManager.onLocalAction(CallLocalAction.ACTION_ACCEPT, result.code);
            if (joinChannelCallBack == null) {
                return;
            }
            if (result.isSuccessful()) {
                joinChannelCallBack.onJoinChannel(((NECallEngineImpl) NECallEngine.sharedInstance()).getRecorder().imInfo.roomInfo);
            } else {
                joinChannelCallBack.onJoinFail(result.msg, result.code);
            }
        });
    }

    @Override
    public void reject(RequestCallback<Void> requestCallback) {
        CallLog.iApi(TAG, new ParameterMap("reject")
                .append("callback", requestCallback));
        // Reject, cancel and hangup all go through engine hangup. Reject and cancel both use a
        // default NEHangupParam and differ only in the local action they report.
        NECallEngine.sharedInstance().hangup(new NEHangupParam(), result -> {
            // local action: reject
            delegateManager.onLocalAction(CallLocalAction.ACTION_REJECT, result.code);
            if (requestCallback == null) {
                return;
            }
            if (result.isSuccessful()) {
                requestCallback.onSuccess(null);
            } else {
                requestCallback.onFailed(result.code);
            }
        });
    }


    @Override
    public void hangup(String channelId, int reason, RequestCallback<Void> requestCallback) {
        CallLog.iApi(TAG, new ParameterMap("hangup")
                .append("channelId", channelId)
                .append("reason", reason)
                .append("callback", requestCallback));
        NEHangupParam param = new NEHangupParam(channelId);
        // A reason of 0 means no extra code is sent. A non-zero reason is written by reflection
        // into the param's "extraCode" field. If that write fails, an error is logged and the
        // hangup still proceeds without the reason.
        if (reason != 0 && !ReflectUtils.setFiledToInstance(param, "extraCode", reason)) {
            CallLog.e(TAG, "hangup set reason failed");
        }
        // The local action is reported as hangup whatever the outcome, before the optional
        // callback.
        NECallEngine.sharedInstance().hangup(param, result -> {
            // local action: hangup
            delegateManager.onLocalAction(CallLocalAction.ACTION_HANGUP, result.code);
            if (requestCallback == null) {
                return;
            }
            if (result.isSuccessful()) {
                requestCallback.onSuccess(null);
            } else {
                requestCallback.onFailed(result.code);
            }
        });
    }

    @Override
    public void hangup(String channelId, RequestCallback<Void> requestCallback) {
        CallLog.iApi(TAG, new ParameterMap("hangup")
                .append("channelId", channelId)
                .append("callback", requestCallback));
        // Unlike the reason overload, this builds the param through its two-argument constructor,
        // passing null as the second value.
        NECallEngine.sharedInstance().hangup(new NEHangupParam(channelId, null), result -> {
            // local action: hangup
            delegateManager.onLocalAction(CallLocalAction.ACTION_HANGUP, result.code);
            if (requestCallback == null) {
                return;
            }
            if (result.isSuccessful()) {
                requestCallback.onSuccess(null);
            } else {
                requestCallback.onFailed(result.code);
            }
        });
    }

    @Override
    public void cancel(RequestCallback<Void> requestCallback) {
        CallLog.iApi(TAG, new ParameterMap("cancel")
                .append("callback", requestCallback));
        // Reported as a cancel action even though the engine only sees a hangup.
        NECallEngine.sharedInstance().hangup(new NEHangupParam(), result -> {
            // local action: cancel
            delegateManager.onLocalAction(CallLocalAction.ACTION_CANCEL, result.code);
            if (requestCallback == null) {
                return;
            }
            if (result.isSuccessful()) {
                requestCallback.onSuccess(null);
            } else {
                requestCallback.onFailed(result.code);
            }
        });
    }

    @Override
    public void enableLocalVideo(boolean isEnable) {
        CallLog.iApi(TAG, new ParameterMap("enableLocalVideo")
                .append("enable", isEnable));
        // Forwarded unchanged; the engine decides how this interacts with muteLocalVideo.
        NECallEngine.sharedInstance().enableLocalVideo(isEnable);
    }

    @Override
    public void switchCamera() {
        CallLog.iApi(TAG, new ParameterMap("switchCamera"));
        NECallEngine.sharedInstance().switchCamera();
    }

    @Override
    public void muteLocalAudio(boolean isMute) {
        CallLog.iApi(TAG, new ParameterMap("muteLocalAudio")
                .append("isMute", isMute));
        NECallEngine.sharedInstance().muteLocalAudio(isMute);
    }

    @Override
    public void muteLocalVideo(boolean isMute) {
        CallLog.iApi(TAG, new ParameterMap("muteLocalVideo")
                .append("isMute", isMute));
        NECallEngine.sharedInstance().muteLocalVideo(isMute);
    }

    @Override
    public void setTimeOut(long timeOut) {
        CallLog.iApi(TAG, new ParameterMap("setTimeOut")
                .append("timeout", timeOut));
        // The value is forwarded without any range check.
        NECallEngine.sharedInstance().setTimeout(timeOut);
    }

    @Override
    public void setPushConfigProvider(PushConfigProvider pushConfigProvider) {
        CallLog.iApi(TAG, new ParameterMap("setPushConfigProvider")
                .append("provider", pushConfigProvider));
        // Read at every call, so replacing it affects only later calls. Passing null restores the
        // built-in push texts.
        this.pushConfigProvider = pushConfigProvider;
    }

    @Override
    public void setCallExtension(CallExtension callExtension) {
        CallLog.iApi(TAG, new ParameterMap("setCallExtension")
                .append("extension", callExtension));
        // Stored in the shared extension manager, where setupAppKey and setAudioMute read it.
        NECallExtensionMgr.getInstance().setCallExtension(callExtension);
    }

    @Override
    public String getAccIdByRtcUid(long rtcUid) {
        CallLog.iApi(TAG, new ParameterMap("getAccIdByRtcUid")
                .append("rtcUid", rtcUid));
        // Lookups use the engine's current call info, so results depend on the call in progress.
        return NECallEngine.sharedInstance().getCallInfo().getAccIdByUid(rtcUid);
    }

    @Override
    public long getRtcUidByAccId(String accId) {
        CallLog.iApi(TAG, new ParameterMap("getRtcUidByAccId")
                .append("accId", accId));
        return NECallEngine.sharedInstance().getCallInfo().getUidByAccId(accId);
    }

    @Override
    public void setCallOrderListener(CallOrderListener callOrderListener) {
        CallLog.iApi(TAG, new ParameterMap("setCallOrderListener")
                .append("callOrderListener", callOrderListener));
        // enableOrder is captured at this moment, so calling this before setupAppKey uses the
        // default true. Each call replaces the previous provider on the engine.
        wrapperRecordProvider = new WrapperRecordProvider(enableOrder, callOrderListener);
        NECallEngine.sharedInstance().setCallRecordProvider(wrapperRecordProvider);
    }

    @Override
    public CallOrderListener getCallOrderListener() {
        CallLog.iApi(TAG, new ParameterMap("getCallOrderListener"));
        // Returns null until setCallOrderListener has run, and again after destroy.
        return wrapperRecordProvider != null ? wrapperRecordProvider.callOrderListener : null;
    }

    @Override
    public void enableSwitchCallTypeConfirm(boolean callAudio2Video, boolean callVideo2Audio) {
        CallLog.iApi(TAG, new ParameterMap("enableSwitchCallTypeConfirm")
                .append("audio2Video", callAudio2Video)
                .append("video2Audio", callVideo2Audio));
        NECallConfig oldConfig = NECallEngine.sharedInstance().getCallConfig();
        // Keeps enableOffline from the existing engine config and replaces only the two
        // switch-confirmation flags.
        NECallConfig newConfig = new NECallConfig(oldConfig.enableOffline, callAudio2Video, callVideo2Audio);
        NECallEngine.sharedInstance().setCallConfig(newConfig);
    }

    /**
     * Parses a JSON payload into a map; unparsable input is kept under "ext".
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Map<String, Object> getMapFromJsonString(String jsonString) {
        // Null or empty input yields null, so the engine receives no payload map.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        Map map = null;
        // Any throwable, such as invalid JSON or a top-level array, is logged and leaves map null
        // for the fallback below. For example, "abc" becomes {ext=abc}, while {"a":[1,{"b":2}]}
        // becomes {a=[1,{b=2}]}.
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            map = recursiveParseJsonObject(jsonObject);
        } catch (Throwable e) {
            CallLog.e(TAG, e.getMessage());
        }
        if (map == null) {
            // Capacity 1 because the fallback map holds only the raw string under "ext".
            map = new HashMap<>(1);
            map.put("ext", jsonString);
        }
        return map;
    }

    private static Map<String, Object> recursiveParseJsonObject(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        // Nested objects and arrays are converted recursively. Any other value, including
        // JSONObject.NULL, is stored exactly as org.json returned it.
        Map<String, Object> map = new HashMap<>(jsonObject.length());
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jsonObject.get(key);
            if (value instanceof JSONArray) {
                map.put(key, recursiveParseJsonArray((JSONArray) value));
            } else if (value instanceof JSONObject) {
                map.put(key, recursiveParseJsonObject((JSONObject) value));
            } else {
                map.put(key, value);
            }
        }
        return map;
    }

    private static List<Object> recursiveParseJsonArray(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return null;
        }
        // Elements keep their array order; nested arrays and objects are converted recursively and
        // other values are added as-is.
        List<Object> list = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            Object obj = jsonArray.get(i);
            if (obj instanceof JSONArray) {
                list.add(recursiveParseJsonArray((JSONArray) obj));
            } else if (obj instanceof JSONObject) {
                list.add(recursiveParseJsonObject((JSONObject) obj));
            } else {
                list.add(obj);
            }
        }
        return list;
    }

}
