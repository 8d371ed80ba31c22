/*
 * Sends each step of a one-to-one call's signalling (create, leave, invite, call, join-and-accept,
 * accept, cancel, reject, close, control) through the same pattern: a null parameter is answered
 * on the observer with a fixed error code, the installed extra handler may take the request over,
 * and otherwise the request goes to NimSignallingWrapper. The recorder-based overloads first build
 * SDK or bean parameters through TypeConvertor and then call the parameter-based overload, so both
 * paths share the same checks. The only shared state is the static extraHandler. Wrapper results
 * are wrapped in a CommonResult carrying the wrapper's code and, if an observer was given, handed
 * to it.
 */
package com.netease.yunxin.kit.call.p2p.internal;

import androidx.annotation.Nullable;

import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingPushConfig;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingChannelInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingAcceptInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallSetupParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCancelInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingRejectInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallResult;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallSetupResult;
import com.netease.yunxin.kit.alog.ParameterMap;
import com.netease.yunxin.kit.call.NEResultObserver;
import com.netease.yunxin.kit.call.common.NimSignallingWrapper;
import com.netease.yunxin.kit.call.common.callback.Callback;
import com.netease.yunxin.nertc.nertcvideocall.bean.CloseParam;
import com.netease.yunxin.nertc.nertcvideocall.bean.CommonResult;
import com.netease.yunxin.nertc.nertcvideocall.bean.ControlParam;
import com.netease.yunxin.nertc.nertcvideocall.bean.CreateParam;
import com.netease.yunxin.nertc.nertcvideocall.bean.LeaveParam;
import com.netease.yunxin.nertc.nertcvideocall.bean.P2PControlInfo;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallLog;

import java.util.List;

/**
 * @hide
 */
public final class SignalHelper {
    private static final String TAG = "SignalHelper";

    /**
     * Public constants for callers to compare against result codes; nothing in this class reads
     * them.
     */
    public static final int SIGNALLING_ERROR_CODE_SUCCESS = 200;
    public static final int SIGNALLING_ERROR_CODE_INVITE_HAS_ACCEPT = 118302;

    public static final int SIGNALLING_ERROR_MEMBER_HAS_EXISTS = 118304; //用户已经在线上，再次加入频道
    public static final int SIGNALLING_ERROR_CODE_INVITE_HAS_REJECT = 118307; // 邀请已被接受/拒绝

    /**
     * Replaces the handler consulted by every signalling step and by both event hooks. Passing
     * null turns interception off: each step then goes straight to the wrapper, and the event
     * hooks return false. The static field is read on every call, so a new handler applies from
     * the next request on.
     */
    public static void setExtraHandler(SignalExtraHandler partnerHandler) {
        CallLog.iApi(TAG, new ParameterMap("setExtraHandler")
                .append("extraHandler", partnerHandler)
                .toValue());
        extraHandler = partnerHandler;
    }

    /**
     * Starts as the default handler, so interception is active before setExtraHandler is ever
     * called. When one of its to* methods returns true, the step here returns at once and calls
     * neither the wrapper nor the observer. Any answer to the observer then has to come from the
     * handler.
     */
    private static SignalExtraHandler extraHandler = new DefaultSignalExtraHandler();

    /**
     * Returns true only when a handler is set and it reports the event as consumed. False tells
     * the caller to process the event itself.
     */
    static boolean handleOnlineEvent(V2NIMSignallingEvent event) {
        CallLog.iApi(TAG, new ParameterMap("handleOnlineEvent")
                .append("event", event)
                .toValue());
        return extraHandler != null && extraHandler.handleOnlineEvent(event);
    }

    /**
     * The list goes to the handler unchanged, with no check for null or empty. As with online
     * events, a missing handler means false.
     */
    static boolean handleOffLineEvents(List<V2NIMSignallingEvent> eventList) {
        CallLog.iApi(TAG, new ParameterMap("handleOffLineEvents")
                .append("eventList", eventList)
                .toValue());
        return extraHandler != null && extraHandler.handleOfflineEvents(eventList);
    }

    /**
     * On success the observer gets the created channel info as the payload. A null param is
     * answered with code 140009, and the wrapper is not called.
     */
    static void create(@Nullable CreateParam param, @Nullable NEResultObserver<CommonResult<V2NIMSignallingChannelInfo>> observer) {
        CallLog.d(TAG, new ParameterMap("create")
                .append("param", param)
                .toValue());
        // Errors are reported through the observer and are never thrown. With a null observer, the
        // log line is the only trace of the failure.
        if (param == null) {
            CallLog.w(TAG, "signal create error: parm is null.");
            if (observer != null) {
                observer.onResult(new CommonResult<>(140009, "signal create error: parm is null."));
            }
            return;
        }
        // A claimed request ends here. Neither the wrapper nor this method's callback runs, so
        // this method sends no result of its own.
        if (extraHandler != null && extraHandler.toCreate(param, observer)) {
            CallLog.w(TAG, "create: extraHandler toCreate.");
            return;
        }
        // Channel type, name and ext are read straight from the param fields. Create is the only
        // step that passes the wrapper's msg into CommonResult; the others put in a fixed text
        // such as "signal leave.".
        NimSignallingWrapper.createRoom(param.channelType, param.channelName, param.ext, new Callback<V2NIMSignallingChannelInfo>() {
            @Override
            public void onResult(int code, String msg, V2NIMSignallingChannelInfo result) {
                CallLog.d(TAG, new ParameterMap("createResult")
                        .append("code", code)
                        .append("result", result)
                        .append("msg", msg)
                        .toValue());
                if (observer != null) {
                    observer.onResult(new CommonResult<>(code, msg, null, result));
                }
            }
        });
    }

    /**
     * Leaves the channel named by param.channelId, passing enableOffline and extraInfo through
     * unchanged. A null param gives code 140010. On success the observer's payload is the
     * wrapper's Void result.
     */
    static void leave(@Nullable LeaveParam param, @Nullable NEResultObserver<CommonResult<Void>> observer) {
        CallLog.d(TAG, new ParameterMap("leave")
                .append("param", param)
                .toValue());
        if (param == null) {
            CallLog.w(TAG, "signal leave error: parm is null.");
            if (observer != null) {
                observer.onResult(new CommonResult<>(140010, "signal leave error: parm is null."));
            }
            return;
        }
        if (extraHandler != null && extraHandler.toLeave(param, observer)) {
            CallLog.w(TAG, "leave: extraHandler toLeave.");
            return;
        }
        NimSignallingWrapper.leaveRoom(param.channelId, param.enableOffline, param.extraInfo, new Callback<Void>() {
            @Override
            public void onResult(int code, String msg, Void result) {
                CallLog.d(TAG, new ParameterMap("leaveResult")
                        .append("code", code)
                        .append("result", result)
                        .toValue());
                if (observer != null) {
                    observer.onResult(new CommonResult<>(code, "signal leave.", null, result));
                }
            }
        });
    }

    /**
     * Takes prebuilt SDK invite params and has no recorder overload. A null value is answered with
     * code 140009, the same code create uses.
     */
    static void invite(@Nullable V2NIMSignallingInviteParams params, @Nullable NEResultObserver<CommonResult<Void>> observer) {
        CallLog.d(TAG, new ParameterMap("invite")
                .append("params", params)
                .toValue());
        if (params == null) {
            CallLog.w(TAG, "signal invite error: parm is null.");
            if (observer != null) {
                observer.onResult(new CommonResult<>(140009, "signal invite error: parm is null."));
            }
            return;
        }
        if (extraHandler != null && extraHandler.toInvite(params, observer)) {
            CallLog.w(TAG, "invite: extraHandler toInvite.");
            return;
        }
        NimSignallingWrapper.invite(params, new Callback<Void>() {
            @Override
            public void onResult(int code, String msg, Void result) {
                CallLog.d(TAG, new ParameterMap("inviteResult")
                        .append("code", code)
                        .append("result", result)
                        .toValue());
                if (observer != null) {
                    observer.onResult(new CommonResult<>(code, "signal invite.", null, result));
                }
            }
        });
    }

    /**
     * Builds call params from the RTC uid, the recorder and the push config. If TypeConvertor
     * returns null, for example when it cannot build params from a null recorder, the overload
     * below answers with code 140001 and makes no request.
     */
    static void call(long rtcUid,
                     @Nullable P2PInfoRecorder recorder,
                     @Nullable V2NIMSignallingPushConfig pushConfig,
                     @Nullable NEResultObserver<CommonResult<V2NIMSignallingCallResult>> observer) {
        CallLog.d(TAG, new ParameterMap("call")
                .append("recorder", recorder)
                .append("pushConfig", pushConfig)
                .toValue());
        V2NIMSignallingCallParams param = TypeConvertor.toCallExParam(rtcUid, recorder, pushConfig);
        call(param, observer);
    }

    /**
     * Only the SDK call result is forwarded as the payload; the wrapper's msg is replaced by
     * "signal call.".
     */
    static void call(@Nullable V2NIMSignallingCallParams param,
                     @Nullable NEResultObserver<CommonResult<V2NIMSignallingCallResult>> observer) {
        CallLog.d(TAG, new ParameterMap("call")
                .append("param", param)
                .toValue());
        if (param == null) {
            CallLog.w(TAG, "signal call error: parm is null.");
            if (observer != null) {
                observer.onResult(new CommonResult<>(140001, "signal call error: parm is null."));
            }
            return;
        }
        if (extraHandler != null && extraHandler.toCall(param, observer)) {
            CallLog.w(TAG, "call: extraHandler toCall.");
            return;
        }
        NimSignallingWrapper.call(param, new Callback<V2NIMSignallingCallResult>() {
            @Override
            public void onResult(int code, String msg, V2NIMSignallingCallResult result) {
                CallLog.d(TAG, new ParameterMap("callResult")
                        .append("code", code)
                        .append("result", result)
                        .toValue());
                if (observer != null) {
                    observer.onResult(new CommonResult<>(code, "signal call.", null, result));
                }
            }
        });
    }

    /**
     * Builds setup params from the RTC uid and the recorder. A null conversion result reaches the
     * overload below and is answered with code 140008.
     */
    static void joinAndAccept(long rtcUid,
                              @Nullable P2PInfoRecorder recorder,
                              @Nullable NEResultObserver<CommonResult<V2NIMSignallingCallSetupResult>> observer) {
        CallLog.d(TAG, new ParameterMap("joinAndAccept")
                .append("param", recorder)
                .toValue());
        V2NIMSignallingCallSetupParams param = TypeConvertor.toJoinAndAcceptParam(rtcUid, recorder);
        joinAndAccept(param, observer);
    }

    /**
     * Goes through NimSignallingWrapper.callSetup, and the observer receives its setup result as
     * the payload.
     */
    static void joinAndAccept(@Nullable V2NIMSignallingCallSetupParams params,
                              @Nullable NEResultObserver<CommonResult<V2NIMSignallingCallSetupResult>> observer) {
        CallLog.d(TAG, new ParameterMap("joinAndAccept")
                .append("params", params)
                .toValue());
        if (params == null) {
            CallLog.w(TAG, "signal joinAndAccept error: parm is null.");
            if (observer != null) {
                observer.onResult(new CommonResult<>(140008, "signal joinAndAccept error: parm is null."));
            }
            return;
        }
        if (extraHandler != null && extraHandler.toJoinAndAccept(params, observer)) {
            CallLog.w(TAG, "joinAndAccept: extraHandler toJoinAndAccept.");
            return;
        }
        NimSignallingWrapper.callSetup(params, new Callback<V2NIMSignallingCallSetupResult>() {
            @Override
            public void onResult(int code, String msg, V2NIMSignallingCallSetupResult result) {
                CallLog.d(TAG, new ParameterMap("joinAndAcceptResult")
                        .append("code", code)
                        .append("result", result)
                        .toValue());
                if (observer != null) {
                    observer.onResult(new CommonResult<>(code, "signal joinAndAccept.", null, result));
                }
            }
        });
    }


    /**
     * Converts the recorder into accept params. If the conversion returns null, the overload below
     * answers with code 140002.
     */
    static void accept(@Nullable P2PInfoRecorder recorder, @Nullable NEResultObserver<CommonResult<Void>> observer) {
        CallLog.d(TAG, new ParameterMap("accept")
                .append("recorder", recorder)
                .toValue());
        V2NIMSignallingAcceptInviteParams params = TypeConvertor.toInviteParamBuilder(recorder);
        accept(params, observer);
    }

    /**
     * This is the overload that applies the null check and the handler check.
     */
    static void accept(@Nullable V2NIMSignallingAcceptInviteParams params, @Nullable NEResultObserver<CommonResult<Void>> observer) {
        CallLog.d(TAG, new ParameterMap("accept")
                .append("params", params)
                .toValue());
        if (params == null) {
            CallLog.w(TAG, "signal accept error: parm is null.");
            if (observer != null) {
                observer.onResult(new CommonResult<>(140002, "signal accept error: parm is null."));
            }
            return;
        }
        if (extraHandler != null && extraHandler.toAccept(params, observer)) {
            CallLog.w(TAG, "accept: extraHandler toAccept.");
            return;
        }
        NimSignallingWrapper.acceptInvite(params, new Callback<Void>() {
            @Override
            public void onResult(int code, String msg, Void result) {
                CallLog.d(TAG, new ParameterMap("acceptResult")
                        .append("code", code)
                        .append("result", result)
                        .toValue());
                if (observer != null) {
                    observer.onResult(new CommonResult<>(code, "signal accept.", null, result));
                }
            }
        });
    }

    /**
     * The reason and extra text go into the cancel params along with the recorder's data. A null
     * conversion result is answered with code 140003.
     */
    static void cancel(@Nullable P2PInfoRecorder recorder, int reason, @Nullable String extra, @Nullable NEResultObserver<CommonResult<Void>> observer) {
        CallLog.d(TAG, new ParameterMap("cancel")
                .append("extraInfo", extra)
                .append("recorder", recorder)
                .toValue());
        V2NIMSignallingCancelInviteParams params = TypeConvertor.toCancelParamBuilder(recorder, reason, extra);
        cancel(params, observer);
    }

    /**
     * On a null params value, the observer receives code 140003 and no cancelInvite request is
     * made.
     */
    static void cancel(@Nullable V2NIMSignallingCancelInviteParams params, @Nullable NEResultObserver<CommonResult<Void>> observer) {
        CallLog.d(TAG, new ParameterMap("cancel")
                .append("params", params)
                .toValue());
        if (params == null) {
            CallLog.w(TAG, "signal cancel error: parm is null.");
            if (observer != null) {
                observer.onResult(new CommonResult<>(140003, "signal cancel error: parm is null."));
            }
            return;
        }
        if (extraHandler != null && extraHandler.toCancel(params, observer)) {
            CallLog.w(TAG, "cancel: extraHandler toCancel.");
            return;
        }
        NimSignallingWrapper.cancelInvite(params, new Callback<Void>() {
            @Override
            public void onResult(int code, String msg, Void result) {
                CallLog.d(TAG, new ParameterMap("cancelResult")
                        .append("code", code)
                        .append("result", result)
                        .toValue());
                if (observer != null) {
                    observer.onResult(new CommonResult<>(code, "signal cancel.", null, result));
                }
            }
        });
    }

    /**
     * The reason and extra text go into the reject params. A null conversion result is answered
     * with code 140004.
     */
    static void reject(@Nullable P2PInfoRecorder recorder, int reason, @Nullable String extra, @Nullable NEResultObserver<CommonResult<Void>> observer) {
        CallLog.d(TAG, new ParameterMap("reject")
                .append("reason", reason)
                .append("extraInfo", extra)
                .append("recorder", recorder)
                .toValue());
        V2NIMSignallingRejectInviteParams params = TypeConvertor.toRejectParamBuilder(recorder, reason, extra);
        reject(params, observer);
    }

    /**
     * Passing null here is answered with code 140004, and the wrapper is not called.
     */
    static void reject(@Nullable V2NIMSignallingRejectInviteParams params, @Nullable NEResultObserver<CommonResult<Void>> observer) {
        if (params == null) {
            CallLog.w(TAG, "signal reject error: parm is null.");
            if (observer != null) {
                observer.onResult(new CommonResult<>(140004, "signal reject error: parm is null."));
            }
            return;
        }
        if (extraHandler != null && extraHandler.toReject(params, observer)) {
            CallLog.w(TAG, "reject: extraHandler toReject.");
            return;
        }
        NimSignallingWrapper.rejectInvite(params, new Callback<Void>() {
            @Override
            public void onResult(int code, String msg, Void result) {
                CallLog.d(TAG, new ParameterMap("rejectResult")
                        .append("code", code)
                        .append("result", result)
                        .toValue());
                if (observer != null) {
                    observer.onResult(new CommonResult<>(code, "signal reject.", null, result));
                }
            }
        });
    }

    /**
     * Builds a CloseParam from the recorder and the extra text. A null result is answered with
     * code 140005.
     */
    static void close(@Nullable P2PInfoRecorder recorder, @Nullable String extra, @Nullable NEResultObserver<CommonResult<Void>> observer) {
        CallLog.d(TAG, new ParameterMap("close")
                .append("recorder", recorder)
                .append("extraInfo", extra)
                .toValue());
        CloseParam param = TypeConvertor.toCloseParam(recorder, extra);
        close(param, observer);
    }

    /**
     * closeRoom receives the param's channelId, enableOffline flag and extraInfo unchanged.
     */
    static void close(@Nullable CloseParam param, @Nullable NEResultObserver<CommonResult<Void>> observer) {
        CallLog.d(TAG, new ParameterMap("close")
                .append("param", param)
                .toValue());
        if (param == null) {
            CallLog.w(TAG, "signal close error: param is null.");
            if (observer != null) {
                observer.onResult(new CommonResult<>(140005, "signal close error: param is null."));
            }
            return;
        }
        if (extraHandler != null && extraHandler.toClose(param, observer)) {
            CallLog.w(TAG, "close: extraHandler toClose.");
            return;
        }
        NimSignallingWrapper.closeRoom(param.channelId, param.enableOffline, param.extraInfo, new Callback<Void>() {
            @Override
            public void onResult(int code, String msg, Void result) {
                CallLog.d(TAG, new ParameterMap("closeResult")
                        .append("code", code)
                        .append("result", result)
                        .toValue());
                if (observer != null) {
                    observer.onResult(new CommonResult<>(code, "signal close.", null, result));
                }
            }
        });
    }

    /**
     * The ControlParam is built from the recorder and three values of controlInfo: its cid, its
     * integer type mapped through V2NIMSignallingChannelType.typeOfValue, and its state.
     */
    static void control(@Nullable P2PInfoRecorder recorder, @Nullable P2PControlInfo controlInfo, @Nullable NEResultObserver<CommonResult<Void>> observer) {
        CallLog.d(TAG, new ParameterMap("control")
                .append("recorder", recorder)
                .append("controlInfo", controlInfo)
                .toValue());
        ControlParam param = TypeConvertor.toControlParam(recorder, controlInfo.getCid(),
                V2NIMSignallingChannelType.typeOfValue(controlInfo.getType()),
                controlInfo.getState());
        control(param, observer);
    }

    /**
     * Sends param.controlData to param.otherUserAccId within channel param.channelId. A null param
     * is answered with code 140006.
     */
    static void control(@Nullable ControlParam param, @Nullable NEResultObserver<CommonResult<Void>> observer) {
        CallLog.d(TAG, new ParameterMap("control")
                .append("param", param)
                .toValue());
        if (param == null) {
            CallLog.w(TAG, "signal control error: parm is null.");
            if (observer != null) {
                observer.onResult(new CommonResult<>(140006, "signal control error: parm is null."));
            }
            return;
        }
        if (extraHandler != null && extraHandler.toControl(param, observer)) {
            CallLog.w(TAG, "control: extraHandler toControl.");
            return;
        }
        // Only the wrapper's code and Void result are forwarded to the observer; its msg is
        // replaced by "signal control.".
        NimSignallingWrapper.sendControl(param.channelId, param.otherUserAccId, param.controlData, new Callback<Void>() {
            @Override
            public void onResult(int code, String msg, Void result) {
                CallLog.d(TAG, new ParameterMap("controlResult")
                        .append("code", code)
                        .append("result", result)
                        .toValue());
                if (observer != null) {
                    observer.onResult(new CommonResult<>(code, "signal control.", null, result));
                }
            }
        });
    }

}
