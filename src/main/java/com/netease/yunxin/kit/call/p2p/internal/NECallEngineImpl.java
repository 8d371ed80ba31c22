/*
 * Runs a one-to-one audio/video call by pairing IM signalling events (invite, accept, reject,
 * cancel, close, control) with an RTC channel that is driven through a CallExtension. All call
 * state lives in one P2PInfoRecorder. On the caller side, call() sends the invite, starts the
 * timeout timer and joins RTC. On the callee side, an incoming invite is recorded and accept()
 * joins RTC; RTC callbacks then move the call into dialog and report it connected. Every ending
 * goes through terminal(TerminalOptions, ...), which picks cancel, reject or close from the state,
 * works on a cloned recorder, queues failed signalling for replay after re-login, then leaves RTC
 * and resets. setup() must run first, and callEndFlagSet ties each call start to at most one
 * onCallEnd.
 */
package com.netease.yunxin.kit.call.p2p.internal;

import android.content.Context;
import android.text.TextUtils;

import com.netease.lava.api.IVideoRender;
import com.netease.lava.nertc.sdk.audio.NERtcAudioAINSMode;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginListener;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientChange;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMKickedOfflineDetail;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMLoginClient;
import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingListener;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingPushConfig;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingChannelInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingMember;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRtcInfo;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCancelInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingRejectInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallResult;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallSetupResult;
import com.netease.yunxin.kit.alog.ParameterMap;
import com.netease.yunxin.kit.call.NEResultObserver;
import com.netease.yunxin.kit.call.R;
import com.netease.yunxin.kit.call.common.NECallExtensionMgr;
import com.netease.yunxin.kit.call.common.NECountDownTimer;
import com.netease.yunxin.kit.call.common.NimSignallingWrapper;
import com.netease.yunxin.kit.call.group.NEGroupCall;
import com.netease.yunxin.kit.call.p2p.NECallEngine;
import com.netease.yunxin.kit.call.p2p.extra.DefaultNERecordProvider;
import com.netease.yunxin.kit.call.p2p.extra.NECallLocalActionMgr;
import com.netease.yunxin.kit.call.p2p.model.NECallConfig;
import com.netease.yunxin.kit.call.p2p.model.NECallEndInfo;
import com.netease.yunxin.kit.call.p2p.model.NECallEngineDelegate;
import com.netease.yunxin.kit.call.p2p.model.NECallInfo;
import com.netease.yunxin.kit.call.p2p.model.NECallPushConfig;
import com.netease.yunxin.kit.call.p2p.model.NECallType;
import com.netease.yunxin.kit.call.p2p.model.NECallTypeChangeInfo;
import com.netease.yunxin.kit.call.p2p.model.NERecord;
import com.netease.yunxin.kit.call.p2p.model.NERecordProvider;
import com.netease.yunxin.kit.call.p2p.model.NESetupConfig;
import com.netease.yunxin.kit.call.p2p.model.NEUserInfo;
import com.netease.yunxin.kit.call.p2p.model.NEVersionInfo;
import com.netease.yunxin.kit.call.p2p.param.NECallParam;
import com.netease.yunxin.kit.call.p2p.param.NEHangupParam;
import com.netease.yunxin.kit.call.p2p.param.NESwitchParam;
import com.netease.yunxin.nertc.nertcvideocall.bean.CommonResult;
import com.netease.yunxin.nertc.nertcvideocall.bean.P2PControlInfo;
import com.netease.yunxin.nertc.nertcvideocall.bean.P2PCustomInfo;
import com.netease.yunxin.nertc.nertcvideocall.bean.ToBeCancelledInfo;
import com.netease.yunxin.nertc.nertcvideocall.model.CallExtension;
import com.netease.yunxin.nertc.nertcvideocall.model.CallLocalAction;
import com.netease.yunxin.nertc.nertcvideocall.model.NERtcEventNotify;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallEventReporter;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallLog;
import com.netease.yunxin.nertc.nertcvideocall.utils.GsonUtils;
import com.netease.yunxin.nertc.nertcvideocall.utils.InfoFilterUtils;
import com.netease.yunxin.nertc.nertcvideocall.utils.NetworkUtils;
import com.netease.yunxin.nertc.nertcvideocall.utils.ReflectUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 点对点呼叫实现
 */
public class NECallEngineImpl extends NECallEngine {

  private static final String TAG = "NECallEngineImpl";

  /** 当前组件版本 */
  public static final String CURRENT_VERSION = "4.3.0";

  /** 对方忙线时拒绝信令携带的扩展信息 */
  private static final String BUSY_LINE = "601";

  /** sdk的场景/流程信息记录器 */
  private final P2PInfoRecorder recorder = new P2PInfoRecorder();

  /**
   * One timing/event object reused for every call. It is cleared when a call starts or a valid
   * invite arrives, filled in step by step, and reported from the first-frame handlers and from
   * notifyCallEnd when isValid().
   */
  private final CallEventReporter.CallKitCommonEvent connectRateData =
      new CallEventReporter.CallKitCommonEvent();

  /** RTC 相关操作扩展 */
  private CallExtension rtcCallExtension;

  /**
   * Holds the application context stored by setup(); getPushConfig and getDefaultPushConfig read
   * localized strings through it, so they need setup() to have run.
   */
  private Context context;

  /** 呼叫事件回调分发器 */
  private final NECallEngineDelegateMgr delegateMgr = new NECallEngineDelegateMgr();

  /** 计时器 */
  private final NECountDownTimer timer = new NECountDownTimer();

  /** 呼叫记录的发送提供者 */
  private NERecordProvider recordProvider = new DefaultNERecordProvider();

  /** 信令操作失败、待重新关闭的会话 */
  private final Queue<ToTerminalCall> toBeClosedChannelQueue = new LinkedList<>();

  /** 已开始且尚未回调结束的呼叫 callId */
  private final HashSet<String> callEndFlagSet = new HashSet<>();

  /** 信令房间创建前即被取消的呼叫信息 */
  private ToBeCancelledInfo toBeCancelledInfo;

  /** 业务层设置的用户 RTC uid */
  private long customRtcUid;

  /** rtc服务的事件分发 */
  private final NERtcEventNotify notify =
      new NERtcEventNotify() {

        // Each RTC callback forwards to a handle* method of the engine. RTC events therefore act
        // on the same recorder, timer and delegate manager as signalling events.
        @Override
        public void notifySdkInitFailed() {
          handleSdkInitFailed();
        }

        @Override
        public void notifyJoinChannel(int result, long channelId, long elapsed) {
          handleJoinChannel(result, channelId, elapsed);
        }

        @Override
        public void notifyUserJoined(long rtcUid) {
          handleUserJoined(rtcUid);
        }

        @Override
        public void notifyLeaveChannel(int reason) {
          handleLeaveChannel(reason);
        }

        @Override
        public void notifyUserLeave(long rtcUid, int reason) {
          handleUserLeave(rtcUid, reason);
        }

        @Override
        public void notifyUserAudioMute(long rtcUid, boolean isMuteAudio) {
          // Mute changes are stored only for the recorded peer. Events for any other rtcUid are
          // dropped, so the local user's own flags change only through muteLocalAudio and
          // muteLocalVideo.
          if (recorder.otherUser.rtcUid == rtcUid) {
            recorder.otherUser.isMuteAudio = isMuteAudio;
          }
        }

        @Override
        public void notifyUserVideoMute(long rtcUid, boolean isMuteVideo) {
          if (recorder.otherUser.rtcUid == rtcUid) {
            recorder.otherUser.isMuteVideo = isMuteVideo;
          }
        }

        @Override
        public void notifyDisconnected(int reason) {
          handleDisconnected(reason);
        }

        @Override
        public void notifyFirstVideoFrameDecoded(long rtcUid) {
          handleFirstVideoFrameDecoded(rtcUid);
        }

        @Override
        public void notifyFirstAudioFrameDecoded(long rtcUid) {
          handleRtcFirstAudioFrameDecoded(rtcUid);
        }
      };

  /** 处理信令回调 */
  private final V2NIMSignallingListener signallingListener =
      new V2NIMSignallingListener() {
        // SignalHelper gets each event first. A true result means the event was consumed
        // elsewhere, and it must not also reach the point-to-point handling.
        @Override
        public void onOnlineEvent(V2NIMSignallingEvent event) {
          // 过滤多方通话信令此处不处理
          if (SignalHelper.handleOnlineEvent(event)) {
            CallLog.w(TAG, "onlineObserver: this event is handled by SignalHelper");
            return;
          }

          // The event still has to pass the channel, custom-info and duplicate filters inside
          // handleSignallingEvent before it changes any state.
          handleSignallingEvent(event);
        }

        @Override
        public void onOfflineEvent(List<V2NIMSignallingEvent> events) {
          // 过滤多方通话信令此处不处理
          if (SignalHelper.handleOffLineEvents(events)) {
            CallLog.w(TAG, "offlineObserver: this events are handled by SignalHelper");
            return;
          }

          // An empty or null batch stops here. Otherwise the batch is reduced to its newest
          // uncancelled invite plus any close events for the current channel.
          if (events == null || events.isEmpty()) {
            return;
          }

          // 还原离线的操作
          handleOfflineEvents(events);
        }

        // Another logged-in client of the same account answered the invitation. This device ends
        // its own pending call locally and does not send any signalling of its own.
        @Override
        public void onMultiClientEvent(V2NIMSignallingEvent event) {
          CallLog.i(TAG, "otherClientEvent :" + event.getEventType().name());

          // 只处理当前channelId的多设备事件
          V2NIMSignallingChannelInfo channelInfo = event.getChannelInfo();
          // Events for other channels are ignored. An event without channel info is not filtered
          // and still reaches the switch.
          if (channelInfo != null
              && !TextUtils.equals(recorder.imChannelId(), channelInfo.getChannelId())) {
            CallLog.i(
                TAG,
                "filter otherClientEvent event. Current im channelId is "
                    + recorder.imChannelId()
                    + ", receive im channelId is "
                    + channelInfo.getChannelId());
            return;
          }
          switch (event.getEventType()) {
            // notifyCallEnd reads recorder.callId, so it must run before resetState, which resets
            // the recorder. The call ends with reason 17 after a reject on another client and 18
            // after an accept.
            case V2NIM_SIGNALLING_EVENT_TYPE_REJECT:
              notifyCallEnd(17, "had be rejected by other");
              resetState();
              break;
            case V2NIM_SIGNALLING_EVENT_TYPE_ACCEPT:
              notifyCallEnd(18, "had be accepted by other");
              resetState();
              break;
            default:
              break;
          }
        }

        // Room-info sync lists are not used by the point-to-point engine.
        @Override
        public void onSyncRoomInfoList(List<V2NIMSignallingRoomInfo> list) {}
      };

  private final V2NIMLoginListener loginListener =
      new V2NIMLoginListener() {
        @Override
        public void onLoginStatus(V2NIMLoginStatus status) {

          // After each successful login, failed cancel, reject or close operations are replayed
          // from the cloned recorder and options kept in the queue. Entries that fail isValid
          // against the current timeout are dropped. The replays pass no observer, so this class
          // does not queue them again if they fail.
          if (status == V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINED
              && !toBeClosedChannelQueue.isEmpty()) {
            // 登录完成后，需要将延迟的event关闭
            while (!toBeClosedChannelQueue.isEmpty()) {
              ToTerminalCall toTerminalCall = toBeClosedChannelQueue.poll();
              if (toTerminalCall != null && toTerminalCall.isValid(recorder.configInfo.timeout)) {
                P2PInfoRecorder infoRecorder = toTerminalCall.infoRecorder;
                TerminalOptions options = toTerminalCall.options;
                String signalExtraInfo = toTerminalCall.signalExtraInfo;
                CallLog.w(
                    TAG,
                    "handle terminal event. ChannelId is "
                        + infoRecorder.imChannelId()
                        + ", event is "
                        + toTerminalCall);
                if (toTerminalCall.eventType == V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CANCEL_INVITE) {
                  // Cancel and reject rebuild their server extension from reasonCode and
                  // extraInfo. Close, by contrast, reuses the JSON string prepared when the call
                  // was terminated.
                  SignalHelper.cancel(infoRecorder, options.reasonCode, options.extraInfo, null);
                } else if (toTerminalCall.eventType == V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_REJECT) {
                  SignalHelper.reject(infoRecorder, options.reasonCode, options.extraInfo, null);
                } else if (toTerminalCall.eventType == V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CLOSE) {
                  SignalHelper.close(infoRecorder, signalExtraInfo, null);
                }
              } else {
                CallLog.w(TAG, "handle terminal event. filter, invalid.");
              }
            }
          } else if (status == V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGOUT) {
            // A logout ends any current call with code 15 through terminal. That call skips the
            // state check, and when the state is idle no signalling is sent.
            terminal(recorder.callId, 15, 15, "user had logout.");
          }
        }

        @Override
        public void onKickedOffline(V2NIMKickedOfflineDetail detail) {
          // Being kicked offline ends the current call with code 8, the same way a logout does.
          terminal(recorder.callId, 8, 8, "user had been kicked off.");
        }

        @Override
        public void onLoginClientChanged(
            V2NIMLoginClientChange change, List<V2NIMLoginClient> clients) {
          // ignore
        }

        @Override
        public void onLoginFailed(V2NIMError error) {
          // ignore
        }
      };

  /**
   * Must be called before any other API. It copies the setup config into the recorder, registers
   * the signalling and login listeners through preInit, and wires the RTC extension to this
   * engine's notify, delegate manager and recorder.
   */
  @Override
  public void setup(Context context, NESetupConfig config) {
    CallEventReporter.CallKitApiEvent event =
        new CallEventReporter.CallKitApiEvent("setup");
    Objects.requireNonNull(context, "Context can't be null.");
    Objects.requireNonNull(config, "NESetupConfig can't be null.");
    // Only the application context is kept. The engine outlives any single screen, and it needs
    // the context only for resources.
    this.context = context.getApplicationContext();
    String appKey = config.appKey;
    // 初始化Call日志
    CallLog.init(context);
    // 获取当前im登录的信息
    String currentAccount = NIMClient.getCurrentAccount();
    // The custom RTC uid is not applied here. It is later passed to SignalHelper.call and
    // joinAndAccept when the signalling room is joined.
    customRtcUid = config.currentUserRtcUid;
    boolean enableJoinRtcWhenCall = config.enableJoinRtcWhenCall;
    int initRtcMode = config.initRtcMode;
    recorder.appKey = appKey;
    recorder.configInfo.enableJoinRtcWhenCall = enableJoinRtcWhenCall;
    recorder.configInfo.initRtcMode = initRtcMode;
    recorder.currentUser.accId = currentAccount;
    String framework = config.framework;
    String channel = config.channel;
    CallLog.iApi(
        TAG,
        new ParameterMap("setup")
            .append("context", context)
            .append("versionInfo", new NEVersionInfo())
            .append("currentUserAccId", currentAccount)
            .toValue());
    CallEventReporter.init(appKey, initRtcMode, currentAccount, framework, channel);
    // 注册信令与登录监听
    preInit(appKey, currentAccount, customRtcUid);

    // An extension given in the config replaces the one held by the shared NECallExtensionMgr, so
    // other users of that manager see it too. Without one, the manager's current extension is
    // used.
    if (config.rtcCallExtension != null) {
      rtcCallExtension = config.rtcCallExtension;
      NECallExtensionMgr.getInstance().setCallExtension(config.rtcCallExtension);
    } else {
      rtcCallExtension = NECallExtensionMgr.getInstance().getCallExtension();
    }
    // Init mode and join-when-call are pushed into the extension before onKitInit, so
    // initialization sees the final settings.
    if (rtcCallExtension != null) {
      rtcCallExtension.setInitRtcMode(recorder.initRtcMode());
      rtcCallExtension.setJoinRtcWhenCall(recorder.isEnableJoinRtcWhenCall());
      rtcCallExtension
          .configNotify(notify)
          .configDelegateMgr(delegateMgr)
          .configBasicInfoProvider(recorder::getAccId)
          .onKitInit(context, appKey, config.rtcConfig);
    } else {
      CallLog.e(TAG, "setup, rtcCallExtension can't be null.");
    }

    NetworkUtils.init(context);

    // 上报调用事件
    event.paramMap(config.toReportParamMap()).toReport();
  }

  /**
   * 初始化信令 监听登录事件
   *
   * @param customRtcUid 业务层自定义的 RTC uid
   */
  public void preInit(String appKey, String accId, long customRtcUid) {
    CallLog.iApi(
        TAG,
        new ParameterMap("preInit")
            .append("accId", accId)
            .append("rtcUId", customRtcUid)
            .toValue());
    recorder.appKey = appKey;
    recorder.currentUser.accId = accId;
    this.customRtcUid = customRtcUid;
    try {
      // 设置信令监听及登录监听
      NimSignallingWrapper.addSignallingListener(signallingListener);
      NIMClient.getService(V2NIMLoginService.class).addLoginListener(loginListener);
      CallLog.i(TAG, "preInit executed successfully.");
    } catch (Throwable e) {
      CallLog.e(TAG, "preInit error with " + e);
    }
  }

  @Override
  public void call(NECallParam param, NEResultObserver<CommonResult<NECallInfo>> callBack) {
    CallLog.iApi(
        TAG,
        new ParameterMap("call")
            .append("param", param)
            .append("callBack", callBack)
            .toValue());
    // The account is read again on every call, because setup may have run before login. An empty
    // account fails with 130000 before any state changes.
    String currentAccount = NIMClient.getCurrentAccount();
    if (TextUtils.isEmpty(currentAccount)) {
      CallLog.e(TAG, "call error: current account is not login");
      callBack.onResult(
          new CommonResult<NECallInfo>(130000, "current account is not login"));
      return;
    }
    recorder.currentUser.accId = currentAccount;
    CallEventReporter.setCurrentUserAccId(currentAccount);
    CallEventReporter.CallKitApiEvent event =
        new CallEventReporter.CallKitApiEvent("call").params(param);
    // 主动呼叫需要处于空闲(IDLE)状态
    int code = recorder.canOperate(1);
    if (code != 0) {
      String msg = "call status error: status = " + recorder.currentState;
      CallLog.e(TAG, msg);
      notifyFailResult(callBack, code, "status Error");
      event.code(code).msg(msg).toReport();
      return;
    }
    // A fresh UUID becomes the callId. It is added to callEndFlagSet at once, so exactly one later
    // notifyCallEnd for this id can reach delegates.
    String id = UUID.randomUUID().toString();
    callEndFlagSet.add(id);

    connectRateData.clear();
    connectRateData
        .callId(id)
        .joinRtcWhenCall(recorder.configInfo.enableJoinRtcWhenCall)
        .isCaller(true);
    event.callId(id);

    // 记录状态需要写在发送时间前面，因为发送时间可能挺长，如果中间状态改变了则下面的逻辑无意义
    recorder.currentState.callOut();
    connectRateData.rtcInitCostTimeStart();
    if (rtcCallExtension != null) {
      // The extension runs its call-out work and learns the callId before the recorder is filled.
      // The timing around it measures RTC init cost for the caller.
      rtcCallExtension.doCallOutAction();
      rtcCallExtension.setCallId(id);
    }
    connectRateData.rtcInitCostTimeEnd();
    recorder.callId = id;
    recorder.isCaller = true;
    // 各项信息预填充
    recorder.imInfo.globalExtraCopy = param.globalExtraCopy;
    recorder.imInfo.callType = param.callType;
    recorder.imInfo.requestId = id;
    recorder.imInfo.extraInfo = param.extraInfo;
    recorder.otherUser.accId = param.accId;
    // With no given RTC channel name, a UUID with its dashes removed is used: 36 characters minus
    // 4 dashes gives a 32-character hex name.
    if (!TextUtils.isEmpty(param.rtcChannelName)) {
      recorder.rtcInfo.channelName = param.rtcChannelName;
    } else {
      recorder.rtcInfo.channelName = UUID.randomUUID().toString().replace("-", "");
    }

    // 提前预加入Rtc房间
    preJoinRtc();

    CallLog.i(TAG, new ParameterMap("call").append("recorder", recorder).toValue());
    connectRateData.callCostTimeStart().waitTimeStart().startTime();

    // The push config is built here, after callType and requestId were written into the recorder,
    // because the default payload reads both.
    SignalHelper.call(
        customRtcUid,
        recorder,
        getPushConfig(param.pushConfig),
        result -> {
          connectRateData.callCostTimeEnd();
          V2NIMSignallingCallResult data = result.data;
          int resultCode = result.code;
          CallLog.i(
              TAG, new ParameterMap("callResult").append("code", resultCode).toValue());
          NECallLocalActionMgr.getInstance()
              .onLocalAction(CallLocalAction.ACTION_CALL, resultCode, result);
          event.code(result.toCallResult().code);
          // A success code with null data is not treated as success. It falls through to the
          // failure path below.
          if (resultCode == SignalHelper.SIGNALLING_ERROR_CODE_SUCCESS && data != null) {
            // toBeCancelledInfo is set by doSignalCancelAction when the call was hung up before
            // the signalling channel existed. Now that the channel id is known, the invite is
            // cancelled with the stored requestId and extension, a record of type 2 is sent, and
            // callBack is not notified.
            if (toBeCancelledInfo != null && TextUtils.equals(id, toBeCancelledInfo.callId)) {
              // 当前是需要cancel的邀请
              SignalHelper.cancel(
                  new V2NIMSignallingCancelInviteParams.Builder(
                          data.getRoomInfo().getChannelInfo().getChannelId(),
                          toBeCancelledInfo.otherUserAccId,
                          toBeCancelledInfo.requestId)
                      .offlineEnabled(true)
                      .serverExtension(toBeCancelledInfo.extraInfo)
                      .build(),
                  null);
              notifyRecord(
                  new NERecord(
                      toBeCancelledInfo.otherUserAccId,
                      toBeCancelledInfo.callType,
                      2,
                      data.getRoomInfo().getChannelInfo().getChannelId()));
              toBeCancelledInfo = null;
              event
                  .msg("exist toBeCancelledInfo with callId is " + id)
                  .toReport();
              return;
            }

            // Status 0 means terminal already ran while the invite was in flight and the recorder
            // was reset. Storing the room info now would revive a finished call, so the result is
            // dropped.
            if (recorder.currentState.getStatus() == 0) {
              // 此时已释放了
              String msg =
                  "callResult error state:IDLE, channelId is "
                      + data.getRoomInfo().getChannelInfo().getChannelId();
              CallLog.e(TAG, msg);
              event.msg(msg).toReport();
              return;
            } else {
              recorder.imInfo.roomInfo = data.getRoomInfo();
              recorder.rtcInfo.signallingRtcInfo = data.getRtcInfo();
              recorder.imInfo.channelId = data.getRoomInfo().getChannelInfo().getChannelId();
              recorder.imInfo.channelName = data.getRoomInfo().getChannelInfo().getChannelName();
              // Members returned with the room supply the rtc uids. joinRtc and setupRemoteView
              // need these and fail on uid 0.
              recorder.batchUpdateRtcUid(data.getRoomInfo().getMembers());
              // 开启计时器
              startCount(recorder.callId);
              NECallInfo callInfo = TypeConvertor.toNECallInfo(recorder);
              notifySuccessResult(callBack, callInfo);
              CallLog.i(
                  TAG,
                  new ParameterMap("call")
                      .append("isJoinRtcWhenCall", rtcCallExtension.isJoinRtcWhenCall())
                      .toValue());
              // In join-when-call mode the caller enters RTC right after the invite succeeds.
              // Otherwise it waits for the peer's accept signal, handled in handleAcceptEvent.
              if (rtcCallExtension.isJoinRtcWhenCall()) {
                joinRtc();
              }
              event.msg(callInfo).toReport();
              return;
            }
          } else if (data == null) {
            CallLog.e(
                TAG, new ParameterMap("callResult").append("result", null).toValue());
          }

          // 信令呼叫失败，结束本次呼叫
          String msg = "signal call failed, with im code " + resultCode;
          // The callId is used as checkId, and with notify reason 7 the local state is torn down
          // before the failure code is handed to callBack.
          terminal(id, 7, 7, msg);
          notifyFailResult(
              callBack, resultCode, "signal call failed, with code:" + resultCode);
          event.code(7).msg(msg).toReport();
        });
  }

  @Override
  public void accept(NEResultObserver<CommonResult<NECallInfo>> callBack) {
    String currentAccId = NIMClient.getCurrentAccount();
    CallLog.iApi(
        TAG,
        new ParameterMap("accept")
            .append("currentAccId", currentAccId)
            .append("recorder", recorder)
            .toValue());
    recorder.currentUser.accId = currentAccId;
    CallEventReporter.CallKitApiEvent event =
        new CallEventReporter.CallKitApiEvent("accept");
    event.callId(recorder.callId);
    // errorCode(5) checks that accepting is allowed in the current state. A non-zero code is
    // returned to callBack, and nothing is sent.
    int code = recorder.currentState.errorCode(5);
    if (code != 0) {
      String msg = "accept status error, status = " + recorder.currentState.getStatus();
      CallLog.e(TAG, "accept status error, status = " + recorder.currentState.getStatus());
      notifyFailResult(callBack, code, "accept status error, code is  = " + code);
      event.code(code).msg(msg).toReport();
      return;
    }
    // 记录下接受后收到远程流的时间
    connectRateData
        .callId(recorder.callId)
        .isCaller(false)
        .acceptTimeStart()
        .firstVideoFrameTimeStart()
        .firstAudioFrameTimeStart()
        .isAccepted(true)
        .waitTimeEnd();
    // Only initRtcMode 3 measures RTC init time and pre-joins here. Modes 1 and 2 already did this
    // in handleInviteEvent.
    if (recorder.configInfo.initRtcMode == 3) {
      connectRateData.rtcInitCostTimeStart();
    }

    rtcCallExtension.doAcceptCallAction();
    if (recorder.configInfo.initRtcMode == 3) {
      connectRateData.rtcInitCostTimeEnd();
    }
    if (recorder.configInfo.initRtcMode == 3) {
      // 提前预加入Rtc房间
      preJoinRtc();
    }
    // 尚无信令房间信息时，先加入房间再接听
    if (recorder.imInfo.roomInfo == null) {
      SignalHelper.joinAndAccept(
          customRtcUid,
          recorder,
          result -> {
            V2NIMSignallingRoomInfo roomInfo = null;
            V2NIMSignallingRtcInfo rtcInfo = null;
            if (result.data != null) {
              roomInfo = result.data.getRoomInfo();
              rtcInfo = result.data.getRtcInfo();
            }
            // When this account is already a room member, a plain accept is sent instead. Its
            // result is combined with the room and RTC info already stored in the recorder.
            if (result.code == SignalHelper.SIGNALLING_ERROR_MEMBER_HAS_EXISTS) {
              // 使用已记录的信息再接听一次
              SignalHelper.accept(
                  recorder, acceptResult -> doActionAfterAccept(event, acceptResult.code, recorder.imInfo.roomInfo, recorder.rtcInfo.signallingRtcInfo, callBack));
            } else {
              int callResult =
                  result.code;
              // A successful request can still carry a call status other than 200. That status
              // then replaces the code, so doActionAfterAccept treats it like any other result
              // code.
              if (result.isSuccessful()
                  && result.data != null
                  && result.data.getCallStatus() != 200) {
                callResult = result.data.getCallStatus();
              }
              doActionAfterAccept(event, callResult, roomInfo, rtcInfo, callBack);
            }
          });
    } else {
      SignalHelper.accept(
          recorder,
          result ->
              doActionAfterAccept(
                  event,
                  result.code,
                  recorder.imInfo.roomInfo,
                  recorder.rtcInfo.signallingRtcInfo,
                  callBack));
    }
  }

  @Override
  public void hangup(NEHangupParam param, NEResultObserver<CommonResult<Void>> callBack) {
    CallLog.iApi(
        TAG,
        new ParameterMap("hangup").append("param", param).append("recorder", recorder).toValue());
    CallEventReporter.CallKitApiEvent event =
        new CallEventReporter.CallKitApiEvent("hangup");
    event.callId(recorder.callId).params(param);
    // 传入了channelId则判断其是否归属于当前呼叫
    String handleInnerId = param.channelId;
    String checkId = TextUtils.isEmpty(handleInnerId) ? recorder.imChannelId() : handleInnerId;
    // The optional extraCode is read from the param by reflection. A missing or null field becomes
    // reason code 0.
    Integer extraCodeData =
        ReflectUtils.getFiledFromInstance(param, "extraCode", Integer.class);
    // enableStateCheck makes terminal enforce canOperate(2), and needRecord makes a cancel send a
    // call record. terminalNotifyType 2 fires onCallEnd only from a successful signalling result,
    // not at once.
    TerminalOptions options =
        new TerminalOptions.Builder()
            .checkId(checkId)
            .checkType(2)
            .reasonCode(extraCodeData != null ? extraCodeData : 0)
            .extraInfo(param.extraString)
            .enableStateCheck(true)
            .needRecord(true)
            .terminalNotifyType(2)
            .build();
    terminal(
        options,
        result -> {
          // terminal reports success to this observer synchronously, before any cancel, reject or
          // close result arrives. A failure here comes only from the id or state checks.
          CommonResult<Void> callResult = result.toCallResult();
          notifyResult(callBack, callResult);
          NECallLocalActionMgr.getInstance()
              .onLocalAction(CallLocalAction.ACTION_HANGUP, result.code, result);
          event.code(callResult.code).toReport();
        });
  }

  @Override
  public void switchCallType(NESwitchParam param, NEResultObserver<CommonResult<Void>> callBack) {
    CallLog.iApi(
        TAG,
        new ParameterMap("switchCallType").append("param", param).append("recorder", recorder).toValue());
    CallEventReporter.CallKitApiEvent event =
        new CallEventReporter.CallKitApiEvent("switchCallType");
    event.callId(recorder.callId).params(param);
    // The channel type is converted once up front, because the success callback needs both the
    // enum and the raw int.
    V2NIMSignallingChannelType channelType = TypeConvertor.toChannelType(param.callType);
    int type = param.callType;
    int state = param.state;
    // errorCode(7) checks that switching is allowed in the current state. No control signal is
    // sent when it fails.
    int code = recorder.currentState.errorCode(7);
    if (code != 0) {
      String msg = "switchCallType status error, status = " + recorder.currentState.getStatus();
      CallLog.e(TAG, msg);
      notifyFailResult(callBack, code, null);
      event.code(code).msg(msg).toReport();
      return;
    }

    // cid 3 marks a call-type control message. state 1 sent by the requester asks for a switch,
    // while state 2 reports an agreement, which is applied locally as soon as it is sent.
    P2PControlInfo controlInfo =
        P2PControlInfo.instance()
            .cid(3)
            .type(param.callType)
            .state(param.state);
    // Control signalling needs a peer, so an empty peer account fails with 130011.
    if (TextUtils.isEmpty(recorder.otherUser.accId)) {
      String msg =
          "switchCallType status error, status = "
              + recorder.currentState.getStatus()
              + ", userAccId is null.";
      CallLog.e(TAG, msg);
      notifyFailResult(callBack, 130011, null);
      event.code(130011).msg(msg).toReport();
      return;
    }

    SignalHelper.control(
        recorder,
        controlInfo,
        result -> {
          CommonResult<Void> callResult = result.toCallResult();
          NECallLocalActionMgr.getInstance()
              .onLocalAction(
                  CallLocalAction.ACTION_SWITCH,
                  callResult.code,
                  new NECallTypeChangeInfo(param.callType, param.state));
          notifyResult(callBack, callResult);
          if (result.code == SignalHelper.SIGNALLING_ERROR_CODE_SUCCESS) {
            CallLog.i(TAG, "switchCallType result onSuccess");
            // 发送成功，如果本地设置自动同意则需要执行下一操作
            boolean video2Audio = recorder.configInfo.video2Audio;
            boolean audio2Video = recorder.configInfo.audio2Video;
            if (state == 1) {
              if ((type == V2NIMSignallingChannelType.V2NIM_SIGNALLING_CHANNEL_TYPE_AUDIO.getValue() && !video2Audio)
                  || (channelType == V2NIMSignallingChannelType.V2NIM_SIGNALLING_CHANNEL_TYPE_VIDEO && !audio2Video)) {
                // For example, an audio call requesting video with audio2Video false is applied at
                // once: callType becomes video, local video is enabled, and delegates get state 2.
                // A cid 2 message with state 1 is then also sent for peers that only read that
                // format.
                handleSwitchCallTypeResult(channelType, 2);
                // 兼容旧版本
                SignalHelper.control(
                    recorder,
                    P2PControlInfo.instance()
                        .cid(2)
                        .state(1)
                        .type(channelType.getValue()),
                    compatResult ->
                        CallLog.w(
                            TAG,
                            "Compatible with older versions. result is "
                                + compatResult
                                + ", type is "
                                + channelType));
              }
            } else if (state == 2) {
              // Sending state 2 means this side agreed to the peer's request, so the switch is
              // applied locally right after the agreement is delivered.
              handleSwitchCallTypeResult(channelType, 2);
            }
          }
          event.code(callResult.code).msg(callResult).toReport();
        });
  }

  @Override
  public void addCallDelegate(NECallEngineDelegate delegate) {
    CallLog.iApi(
        TAG, new ParameterMap("addCallDelegate").append("delegate", delegate).toValue());
    CallEventReporter.CallKitApiEvent event =
        new CallEventReporter.CallKitApiEvent("addCallDelegate");
    delegateMgr.addCallback(delegate);
    event.callId(recorder.callId).param("delegate", String.valueOf(delegate)).toReport();
  }

  @Override
  public void removeCallDelegate(NECallEngineDelegate delegate) {
    CallLog.iApi(
        TAG, new ParameterMap("removeCallDelegate").append("delegate", delegate).toValue());
    CallEventReporter.CallKitApiEvent event =
        new CallEventReporter.CallKitApiEvent("removeCallDelegate");
    delegateMgr.removeCallback(delegate);
    event.callId(recorder.callId).param("delegate", String.valueOf(delegate)).toReport();
  }

  @Override
  public NECallInfo getCallInfo() {
    // Builds a new NECallInfo from the recorder on each call, so it is a snapshot and does not
    // follow later changes.
    NECallInfo callInfo = TypeConvertor.toNECallInfo(recorder);
    CallLog.iApi(
        TAG, new ParameterMap("getCallInfo").append("callInfo", callInfo).toValue());
    return callInfo;
  }

  @Override
  public int setAINSMode(NERtcAudioAINSMode ainsMode) {
    CallLog.iApi(
        TAG, new ParameterMap("setAINSMode").append("mode", ainsMode).toValue());
    CallEventReporter.CallKitApiEvent event =
        new CallEventReporter.CallKitApiEvent("setAINSMode");
    int ret = rtcCallExtension.setAINSMode(ainsMode);
    event.callId(recorder.callId).code(ret).param("mode", ainsMode).toReport();
    return ret;
  }

  @Override
  public NEUserInfo getUserWithRtcUid(long rtcUid) {
    // The local user is checked first. Before any uid mapping both stored uids can be 0, and then
    // an rtcUid of 0 returns the local user. A uid matching neither user returns null.
    if (recorder.currentUser.rtcUid == rtcUid) {
      return TypeConvertor.toNEUserInfo(recorder.currentUser);
    } else if (recorder.otherUser.rtcUid == rtcUid) {
      return TypeConvertor.toNEUserInfo(recorder.otherUser);
    }
    return null;
  }

  @Override
  public void setTimeout(long millisecond) {
    CallLog.iApi(
        TAG, new ParameterMap("setTimeout").append("millisecond", millisecond).toValue());
    CallEventReporter.CallKitApiEvent event =
        new CallEventReporter.CallKitApiEvent("setTimeout");
    // The timeout is read when startCount starts a timer and when queued terminations are checked,
    // so a running countdown keeps its old length.
    recorder.configInfo.timeout = millisecond;
    event.callId(recorder.callId).param("time", millisecond).toReport();
  }

  @Override
  public int enableLocalVideo(boolean enable) {
    CallLog.iApi(
        TAG,
        new ParameterMap("enableLocalVideo").append("enable", enable).toValue());
    CallEventReporter.CallKitApiEvent event =
        new CallEventReporter.CallKitApiEvent("enableLocalVideo");
    int code = rtcCallExtension.enableLocalVideo(enable);
    event.callId(recorder.callId).code(code).param("enable", enable).toReport();
    return code;
  }

  @Override
  public void switchCamera() {
    CallLog.iApi(TAG, new ParameterMap("switchCamera").toValue());
    CallEventReporter.CallKitApiEvent event =
        new CallEventReporter.CallKitApiEvent("switchCamera");
    rtcCallExtension.switchCamera();
    event.callId(recorder.callId).toReport();
  }

  @Override
  public boolean isSpeakerphoneOn() {
    CallLog.iApi(TAG, new ParameterMap("isSpeakerphoneOn").toValue());
    CallEventReporter.CallKitApiEvent event =
        new CallEventReporter.CallKitApiEvent("isSpeakerphoneOn");
    boolean speakerphoneOn = rtcCallExtension.isSpeakerphoneOn();
    event.callId(recorder.callId).code(0).toReport();
    return speakerphoneOn;
  }

  @Override
  public int setSpeakerphoneOn(boolean enable) {
    CallLog.iApi(TAG, new ParameterMap("setSpeakerphoneOn").toValue());
    CallEventReporter.CallKitApiEvent event =
        new CallEventReporter.CallKitApiEvent("setSpeakerphoneOn");
    int ret = rtcCallExtension.setSpeakerphoneOn(enable);
    event.callId(recorder.callId).param("enable", enable).code(ret).toReport();
    return ret;
  }

  @Override
  public int muteLocalAudio(boolean mute) {
    CallLog.iApi(
        TAG, new ParameterMap("muteLocalAudio").append("isMute", mute).toValue());
    CallEventReporter.CallKitApiEvent event =
        new CallEventReporter.CallKitApiEvent("muteLocalAudio");
    int code = rtcCallExtension.muteLocalAudioStream(mute);
    // The recorded mute flag changes only when the extension returns 0. Local-action listeners are
    // told the attempt and its code either way.
    if (code == 0) {
      recorder.currentUser.isMuteAudio = mute;
    }
    NECallLocalActionMgr.getInstance()
        .onLocalAction(
            mute ? CallLocalAction.ACTION_MUTE_AUDIO : CallLocalAction.ACTION_UNMUTE_AUDIO, code, null);
    event.callId(recorder.callId).code(code).param("muted", mute).toReport();
    return code;
  }

  @Override
  public void setCallRecordProvider(NERecordProvider recordProvider) {
    CallLog.iApi(
        TAG, new ParameterMap("setCallRecordProvider").append("recordProvider", recordProvider).toValue());
    // Passing null restores the default provider, so notifyRecord always has a provider.
    if (recordProvider != null) {
      this.recordProvider = recordProvider;
    } else {
      this.recordProvider = new DefaultNERecordProvider();
    }
  }

  @Override
  public void setCallConfig(NECallConfig callConfig) {
    CallLog.iApi(
        TAG, new ParameterMap("setCallConfig").append("config", callConfig).toValue());
    CallEventReporter.CallKitApiEvent event =
        new CallEventReporter.CallKitApiEvent("setCallConfig");
    // The confirm flags are stored crosswise: enableSwitchVideoConfirm goes into audio2Video, and
    // enableSwitchAudioConfirm into video2Audio. handleControlEvent and switchCallType read them
    // by those names. A null config changes nothing but is still reported.
    if (callConfig != null) {
      recorder.configInfo.audio2Video = callConfig.enableSwitchVideoConfirm;
      recorder.configInfo.video2Audio = callConfig.enableSwitchAudioConfirm;
      recorder.configInfo.enableSignalOffline = callConfig.enableOffline;
    }
    event.callId(recorder.callId).params(callConfig).toReport();
  }

  @Override
  public NECallConfig getCallConfig() {
    CallLog.iApi(
        TAG, new ParameterMap("getCallConfig").append("recorder", recorder).toValue());
    P2PInfoRecorder.ConfigInfo configInfo = recorder.configInfo;
    return new NECallConfig(
        configInfo.enableSignalOffline, configInfo.audio2Video, configInfo.video2Audio);
  }

  @Override
  public int muteLocalVideo(boolean mute) {
    CallLog.iApi(
        TAG, new ParameterMap("muteLocalVideo").append("isMute", mute).toValue());
    CallEventReporter.CallKitApiEvent event =
        new CallEventReporter.CallKitApiEvent("muteLocalVideo");
    int code = rtcCallExtension.muteLocalVideoStream(mute);
    if (code == 0) {
      recorder.currentUser.isMuteVideo = mute;
    }
    NECallLocalActionMgr.getInstance()
        .onLocalAction(
            mute ? CallLocalAction.ACTION_MUTE_VIDEO : CallLocalAction.ACTION_UNMUTE_VIDEO, code, null);
    event.callId(recorder.callId).code(code).param("muted", mute).toReport();
    return code;
  }

  @Override
  public int setupRemoteView(IVideoRender renderer) {
    CallLog.iApi(
        TAG,
        new ParameterMap("setupRemoteView")
            .append("videoRender", renderer)
            .append("rtcUid", recorder.otherUser.rtcUid)
            .toValue());
    CallEventReporter.CallKitApiEvent event =
        new CallEventReporter.CallKitApiEvent("setupRemoteView");
    event.callId(recorder.callId).param("view", String.valueOf(renderer));
    long rtcUid = recorder.otherUser.rtcUid;
    // An rtcUid of 0 means the peer's uid has not been mapped from the signalling members yet. The
    // view is not bound, and 130001 is returned.
    if (rtcUid == 0) {
      String msg =
          "setupRemoteView, current userId "
              + recorder.otherUser.accId
              + ",map rtcUid is 0";
      CallLog.e(TAG, msg);
      event.code(130001).msg(msg).toReport();
      return 130001;
    }
    int code = rtcCallExtension.setupRemoteVideoCanvas(renderer, rtcUid);
    event.code(code).toReport();
    return code;
  }

  @Override
  public int setupLocalView(IVideoRender renderer) {
    CallLog.iApi(
        TAG, new ParameterMap("setupLocalView").append("videoRender", renderer).toValue());
    CallEventReporter.CallKitApiEvent event =
        new CallEventReporter.CallKitApiEvent("setupLocalView");
    event.callId(recorder.callId).param("view", String.valueOf(renderer));
    // A null renderer stops local preview before the canvas is cleared. A non-null renderer starts
    // preview before it is bound.
    if (renderer == null) {
      rtcCallExtension.stopVideoPreview();
    } else {
      rtcCallExtension.startVideoPreview();
    }
    int code = rtcCallExtension.setupLocalVideoCanvas(renderer);
    event.code(code).toReport();
    return code;
  }

  @Override
  public void destroy() {
    CallLog.i(TAG, "destroy");
    CallEventReporter.CallKitApiEvent event =
        new CallEventReporter.CallKitApiEvent("destroy");
    // Clearing callEndFlagSet before terminal means neither this teardown nor its late signalling
    // callbacks can send onCallEnd to delegates.
    timer.cancel();
    callEndFlagSet.clear();
    recordProvider = new DefaultNERecordProvider();
    // An active call is ended without a state check, record or end notification. Its cancel,
    // reject or close is still sent from the cloned recorder.
    if (recorder.currentState.getStatus() != 0) {
      TerminalOptions options =
          new TerminalOptions.Builder()
              .checkId(recorder.callId)
              .reasonCode(0)
              .terminalNotifyType(0)
              .enableStateCheck(false)
              .needRecord(false)
              .build();
      terminal(options, null);
    }
    delegateMgr.clear();
    recorder.destroy();
    // Queued retries are dropped. The login listener is also removed below, so nothing can drain
    // them later.
    toBeClosedChannelQueue.clear();
    EventFilterHelper.reset();

    if (rtcCallExtension != null) {
      // The extension is told to uninitialize, then the shared manager's current extension is
      // picked up again for any later setup.
      rtcCallExtension.onKitUnit();
      rtcCallExtension = NECallExtensionMgr.getInstance().getCallExtension();
    }

    NimSignallingWrapper.removeSignallingListener(signallingListener);
    NIMClient.getService(V2NIMLoginService.class).removeLoginListener(loginListener);
    CallLog.flush(true);
    event.toReport();
  }

  /** 返回当前呼叫的信息记录器 */
  public P2PInfoRecorder getRecorder() {
    CallLog.iApi(
        TAG, new ParameterMap("getRecorder").append("recorder", recorder).toValue());
    return recorder;
  }

  /** 处理接听结果 */
  private void doActionAfterAccept(
      CallEventReporter.CallKitApiEvent event,
      int code,
      V2NIMSignallingRoomInfo roomInfo,
      V2NIMSignallingRtcInfo rtcInfo,
      NEResultObserver<CommonResult<NECallInfo>> callBack) {
    CallLog.i(
        TAG, new ParameterMap("acceptResult").append("code", code).toValue());
    // 无论什么结果都通知本地操作
    NECallLocalActionMgr.getInstance().onLocalAction(CallLocalAction.ACTION_ACCEPT, code, null);

    // The room and RTC info passed in are stored even on failure, and either can be null when the
    // join-and-accept request returned no data.
    recorder.imInfo.roomInfo = roomInfo;
    recorder.rtcInfo.signallingRtcInfo = rtcInfo;
    connectRateData.acceptTimeEnd();
    if (code == SignalHelper.SIGNALLING_ERROR_CODE_SUCCESS
        || code == SignalHelper.SIGNALLING_ERROR_CODE_INVITE_HAS_ACCEPT) {
      // A repeat accept on an invitation already accepted reports success with the current call
      // info, without joining RTC again. With a null callBack this shortcut is skipped, and the
      // normal path below runs.
      if (code == SignalHelper.SIGNALLING_ERROR_CODE_INVITE_HAS_ACCEPT && callBack != null) {
        // 重复接听  直接返回结果  不走呼叫逻辑
        CallLog.i(TAG, "accept success again.");
        notifySuccessResult(callBack, TypeConvertor.toNECallInfo(recorder));
        event.code(code).msg("accept success again.").toReport();
        return;
      }
      // Status 2 is the invited state named in the error message. Any other status means terminal
      // or a multi-client event reset the call while the accept was in flight.
      if (recorder.currentState.getStatus() != 2) {
        // 此时已释放了
        notifyFailResult(
            callBack, 150001, "accept: current state is not STATE_INVITED.");
        event
            .code(150001)
            .msg("accept: current state is not STATE_INVITED.")
            .toReport();
      } else {
        CallLog.i(TAG, "accept success");
        // Member uids must be mapped before joinRtc, because joinRtc ends the call with code 9
        // when the local rtcUid is still 0.
        recorder.batchUpdateRtcUid(roomInfo.getMembers());
        NECallInfo callInfo = TypeConvertor.toNECallInfo(recorder);
        notifySuccessResult(callBack, callInfo);
        joinRtc();
        event.msg(callInfo).toReport();
      }
    } else {
      String msg = "accept failed: code:" + code;
      // A failed accept tears the call down locally with channel code 0 and reports reason 21 to
      // delegates, while callBack gets the original signalling code.
      terminal(recorder.callId, 0, 21, msg);
      notifyFailResult(callBack, code, msg);
      event.code(code).msg(msg).toReport();
    }
  }

  /** 处理离线事件，{@link #handleSignallingEvent(V2NIMSignallingEvent)} 过滤也是使用同样的方法 */
  private void handleOfflineEvents(List<V2NIMSignallingEvent> events) {
    if (events == null || events.isEmpty()) {
      return;
    }

    CallLog.i(TAG, "handleOfflineEvents");
    // requestIds of every cancel-invite in the batch, whatever its channel. Null or empty ids are
    // stored as an empty string, so an invite without an id matches a cancel without one.
    HashSet<String> cancelRequestSet = new HashSet<>();
    V2NIMSignallingEvent latestInvite = null;

    for (V2NIMSignallingEvent offlineEvent : events) {
      if (offlineEvent == null) {
        continue;
      }
      if (offlineEvent.getChannelInfo() == null) {
        continue;
      }
      V2NIMSignallingEventType eventType = offlineEvent.getEventType();
      V2NIMSignallingChannelInfo channelInfo = offlineEvent.getChannelInfo();
      // Events for channels other than the current one are skipped, except invites, which always
      // start on a new channel. Cancels among the skipped events still record their requestId.
      if (!TextUtils.equals(recorder.imChannelId(), channelInfo.getChannelId())
          && eventType != V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_INVITE) {
        CallLog.i(TAG, "handle offline event type = " + eventType + " filter");
        if (eventType == V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CANCEL_INVITE) {
          String requestId = offlineEvent.getRequestId();
          requestId = TextUtils.isEmpty(requestId) ? "" : requestId;
          cancelRequestSet.add(requestId);
        }
        continue;
      }

      if (eventType == V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_INVITE) {
        // 校验邀请携带的自定义信息
        P2PCustomInfo p2PCustomInfo =
            P2PCustomInfo.fromJson(offlineEvent.getServerExtension());
        // An invite is valid only when its server extension parses and carries both a version and
        // an RTC channel name. Any other invite is skipped like foreign signalling.
        if (p2PCustomInfo == null || TextUtils.isEmpty(p2PCustomInfo.getVersion()) || TextUtils.isEmpty(p2PCustomInfo.getChannelName())) {
          CallLog.i(TAG, "handle offline event type = " + eventType + " filter");
          continue;
        }
      }

      if (eventType == V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_INVITE) {
        CallLog.i(
            TAG,
            "handle offline event type = "
                + eventType
                + " filter set latestInvite requestId = "
                + offlineEvent.getRequestId());
        // Later valid invites overwrite earlier ones, so only the last invite in list order can be
        // answered. Older invites are dropped even if they were never cancelled.
        latestInvite = offlineEvent;
      } else {
        if (eventType == V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CANCEL_INVITE) {
          CallLog.i(
              TAG,
              "handle offline event type =  "
                  + eventType
                  + " filter requestId = "
                  + offlineEvent.getRequestId());
          String requestId = offlineEvent.getRequestId();
          requestId = TextUtils.isEmpty(requestId) ? "" : requestId;
          cancelRequestSet.add(requestId);
        } else if (eventType == V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CLOSE
            && TextUtils.equals(recorder.imChannelId(), channelInfo.getChannelId())) {

          CallLog.i(
              TAG,
              "handle offline event type = "
                  + eventType
                  + " filter requestId = "
                  + offlineEvent.getRequestId());
          handleSignallingEvent(offlineEvent);
        }
      }
    }
    //看看最后的邀请是不是取消了
    if (latestInvite != null) {
      String requestId = latestInvite.getRequestId();
      String checkRequestId = TextUtils.isEmpty(requestId) ? "" : requestId;
      CallLog.i(
          TAG,
          "handle offline event latest invite is not null, handle offline invite. requestId = "
              + requestId);
      if (!cancelRequestSet.contains(checkRequestId)) {
        // 最后的邀请没有被取消，说明用户是需要响应的
        CallLog.i(
            TAG,
            "handle offline event latest invite is not canceled, handle offline invite.");
        handleSignallingEvent(latestInvite);
      } else {
        CallLog.i(
            TAG,
            "handle offline event latest invite is canceled, skip handling invite.");
      }
    }
  }

  /** 处理信令消息 */
  private void handleSignallingEvent(V2NIMSignallingEvent event) {
    V2NIMSignallingEventType eventType = event.getEventType();
    V2NIMSignallingChannelInfo channelInfo = event.getChannelInfo();
    if (channelInfo == null) {
      return;
    }
    CallLog.i(
        TAG,
        "handleSignallingEvent type =  "
            + eventType
            + " channelId = "
            + channelInfo.getChannelId()
            + " customInfo = "
            + event.getServerExtension());
    String channelId = channelInfo.getChannelId();

    // Only invites may arrive for a channel other than the current one. Everything else must
    // belong to the call in progress.
    if (!TextUtils.equals(recorder.imChannelId(), channelId)
        && eventType != V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_INVITE) {
      CallLog.i(TAG, "handle IM Event type =  " + eventType + " filter");
      return;
    }
    if (eventType == V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_INVITE) {
      // 校验邀请携带的自定义信息
      P2PCustomInfo p2PCustomInfo =
          P2PCustomInfo.fromJson(event.getServerExtension());
      if (p2PCustomInfo == null || TextUtils.isEmpty(p2PCustomInfo.getVersion()) || TextUtils.isEmpty(p2PCustomInfo.getChannelName())) {
        CallLog.i(TAG, "handle IM Event type =  " + eventType + " filter");
        return;
      }
    }

    // Duplicate events, for example one delivered both online and offline, are dropped by the
    // shared EventFilterHelper. terminal and destroy reset it.
    if (EventFilterHelper.canFilterSameEvent(event)) {
      return;
    }

    switch (eventType) {
      case V2NIM_SIGNALLING_EVENT_TYPE_CLOSE:
        handleCloseEvent(event);
        break;

      case V2NIM_SIGNALLING_EVENT_TYPE_JOIN:
        handleJoinEvent(event);
        break;

      case V2NIM_SIGNALLING_EVENT_TYPE_INVITE:
        handleInviteEvent(event);
        break;

      case V2NIM_SIGNALLING_EVENT_TYPE_CANCEL_INVITE:
        handleCancelEvent(event);
        break;

      case V2NIM_SIGNALLING_EVENT_TYPE_REJECT:
        handleRejectEvent(event);
        break;

      case V2NIM_SIGNALLING_EVENT_TYPE_ACCEPT:
        handleAcceptEvent(event);
        break;

      case V2NIM_SIGNALLING_EVENT_TYPE_CONTROL:
        handleControlEvent(event);
        break;
      default:
        break;
    }
  }

  /** 挂断信令事件 */
  private void handleCloseEvent(V2NIMSignallingEvent event) {
    // The peer's hangup reason becomes both the channel code and the delegate reason, with 0
    // mapped to 16. For example, reason 2 yields (2, 2), and a missing extension yields (0, 16).
    // fromSignalType 3 stops doSignalCloseAction from sending a close back.
    P2PCustomInfo p2PCustomInfo =
        P2PCustomInfo.fromJson(event.getServerExtension());

    String extraInfo = null;
    int hangupReasonCode = 0;
    if (p2PCustomInfo != null) {
      hangupReasonCode = p2PCustomInfo.getHangupReasonCode(0);
      extraInfo = p2PCustomInfo.getExtraInfo();
    }
    terminal(
        recorder.callId,
        hangupReasonCode,
        hangupReasonCode == 0
            ? 16
            : hangupReasonCode,
        3,
        "close by user from " + event.getOperatorAccountId(),
        extraInfo);
  }

  /** 加入信令事件 */
  private void handleJoinEvent(V2NIMSignallingEvent event) {
    V2NIMSignallingMember member = event.getMember();
    // The joining member's rtc uid is mapped first. The event then goes to
    // SyncJoinEventDispatcher, which handleUserJoined and handleUserLeave also use to match an RTC
    // uid with an account.
    recorder.batchUpdateRtcUid(Collections.singletonList(member));
    SyncJoinEventDispatcher.sendJoinEvent(recorder, event);
  }

  /** 邀请信令事件 */
  private void handleInviteEvent(V2NIMSignallingEvent event) {
    P2PCustomInfo p2PCustomInfo =
        P2PCustomInfo.fromJson(event.getServerExtension());
    if (p2PCustomInfo == null) {
      CallLog.e(
          TAG,
          "handleInviteEvent:When receive invite event, the customInfo is null.");
      return;
    }
    String callId = p2PCustomInfo.getCallId();
    // The callId is marked as started even when the invite is rejected as busy below.
    callEndFlagSet.add(callId);
    // An invite is taken only when status is 0 and no group call is active. Otherwise this side
    // answers busy.
    if (recorder.currentState.getStatus() == 0
        && NEGroupCall.instance().currentGroupCallInfo() == null) {
      // 空闲状态则设置为被叫
      connectRateData.clear();
      connectRateData
          .callId(callId)
          .isCaller(false)
          .waitTimeStart()
          .startTime();
      // The state changes to invited before the extension and recorder are filled, so status
      // checks made during that setup already see the invitation.
      recorder.currentState.onInvited();
      connectRateData.rtcInitCostTimeStart();
      rtcCallExtension.doReceiveCallAction();
      connectRateData.rtcInitCostTimeEnd();

      recorder.callId = p2PCustomInfo.getCallId();
      rtcCallExtension.setCallId(recorder.callId);
      recorder.isCaller = false;
      recorder.otherUser.accId = event.getOperatorAccountId();
      recorder.imInfo.channelId = event.getChannelInfo().getChannelId();
      recorder.imInfo.channelName = event.getChannelInfo().getChannelName();
      recorder.imInfo.requestId = event.getRequestId();
      recorder.imInfo.callType =
          TypeConvertor.toCallType(event.getChannelInfo().getChannelType());
      recorder.imInfo.globalExtraCopy = p2PCustomInfo.getGlobalExtra();
      recorder.imInfo.extraInfo = p2PCustomInfo.getExtraInfo();
      // The RTC channel name comes from the caller's custom info. That is why invites without a
      // channel name were filtered out earlier.
      recorder.rtcInfo.channelName = p2PCustomInfo.getChannelName();

      if (recorder.configInfo.initRtcMode == 1
          || recorder.configInfo.initRtcMode == 2) {
        // 提前预加入Rtc房间
        preJoinRtc();
      }
      CallLog.i(TAG, "handle valid invitation");

      // 开始计时
      startCount(recorder.callId);
      // 通知业务层收到邀请
      delegateMgr.onReceiveInvited(TypeConvertor.toInviteInfo(recorder));

    } else {
      // 处于通信中，则要回复处于忙碌状态
      CallLog.i(
          TAG, "user is busy status =  " + recorder.currentState.getStatus());
      // The busy reject carries hangupReasonCode 3 and echoes the caller's global extra.
      // handleRejectEvent on the caller side maps code 3 to busy, with notify reason 3 and record
      // type 5.
      SignalHelper.reject(
          new V2NIMSignallingRejectInviteParams.Builder(
                  event.getChannelInfo().getChannelId(),
                  event.getOperatorAccountId(),
                  event.getRequestId())
              .offlineEnabled(true)
              .serverExtension(
                  P2PCustomInfo.instance()
                      // 将邀请方携带的透传参数带回给邀请方
                      .globalExtra(p2PCustomInfo.getGlobalExtra())
                      .hangupReasonCode(3)
                      .toJson())
              .build(),
          null);
    }
  }

  /** 取消信令事件 */
  private void handleCancelEvent(V2NIMSignallingEvent event) {
    CallLog.i(
        TAG,
        "accept cancel signaling request Id = " + event.getRequestId());
    P2PCustomInfo p2PCustomInfo =
        P2PCustomInfo.fromJson(event.getServerExtension());

    String extraInfo = null;
    int hangupReasonCode = 12;
    if (p2PCustomInfo != null) {
      extraInfo = p2PCustomInfo.getExtraInfo();
      hangupReasonCode = p2PCustomInfo.getHangupReasonCode(12);
    }

    String msg;
    // Only reason 2 from the peer is kept. Any other code becomes 12; for example, a cancel
    // carrying 5 is reported as 12.
    if (hangupReasonCode == 2) {
      msg = "cancel by user from " + event.getOperatorAccountId() + " timeout. ";
    } else {
      hangupReasonCode = 12;
      msg = "cancel by user from " + event.getOperatorAccountId();
    }
    CallLog.i(TAG, msg);

    // fromSignalType 1 makes doSignalRejectAction skip sending a reject for an invite the peer
    // already withdrew, and close the session instead.
    terminal(recorder.callId, 0, hangupReasonCode, 1, msg, extraInfo);
  }

  /** 拒绝信令事件 */
  private void handleRejectEvent(V2NIMSignallingEvent event) {
    String content = event.getServerExtension();
    P2PCustomInfo p2PCustomInfo = P2PCustomInfo.fromJson(content);
    int hangupReasonCode = 14;
    int notifyReason;
    int recordType;
    String extraInfo = null;
    if (p2PCustomInfo != null) {
      hangupReasonCode = p2PCustomInfo.getHangupReasonCode(14);
      extraInfo = p2PCustomInfo.getExtraInfo();
    }

    String msg;
    // Busy is detected either from the raw extension string BUSY_LINE or from reason 3. This gives
    // notify reason 3 and record type 5. A timeout, reason 2, gives notify 2 and record 4;
    // anything else gives notify 14 and record 3.
    if (TextUtils.equals(content, BUSY_LINE)
        || hangupReasonCode == 3) {
      // 对方忙线
      msg = "reject as busy from " + event.getOperatorAccountId();
      CallLog.i(TAG, msg);
      hangupReasonCode = 3;
      notifyReason = 3;
      recordType = 5;
    } else if (hangupReasonCode == 2) {
      // 对方超时
      hangupReasonCode = 0;
      msg = "reject by user from " + event.getOperatorAccountId() + " timeout.";
      CallLog.i(TAG, msg);
      notifyReason = 2;
      recordType = 4;
    } else {
      hangupReasonCode = 0;
      msg = "reject by user from " + event.getOperatorAccountId();
      CallLog.i(TAG, msg);
      notifyReason = 14;
      recordType = 3;
    }
    // The record is sent before terminal, because it reads the live callType and channel id, which
    // resetState clears.
    notifyRecord(
        new NERecord(
            event.getOperatorAccountId(),
            recorder.callType(),
            recordType,
            recorder.imChannelId()));
    // fromSignalType 2 makes doSignalCancelAction skip the cancel, since the peer already
    // rejected, and only close the channel.
    terminal(recorder.callId, hangupReasonCode, notifyReason, 2, msg, extraInfo);
  }

  /** 接听信令事件 */
  private void handleAcceptEvent(V2NIMSignallingEvent event) {
    CallLog.i(
        TAG,
        "accept by user from "
            + event.getOperatorAccountId()
            + ", isJoinRtcWhenCall: "
            + rtcCallExtension.isJoinRtcWhenCall());
    connectRateData.waitTimeEnd();
    // In join-when-call mode the caller joined RTC as soon as the invite succeeded, so it joins
    // now only when that did not happen.
    if (!rtcCallExtension.isJoinRtcWhenCall()) {
      joinRtc();
    }
  }

  /** 处理control信令事件 */
  private void handleControlEvent(V2NIMSignallingEvent event) {
    // 做音视频切换
    P2PControlInfo controlInfo =
        GsonUtils.fromJson(event.getServerExtension(), P2PControlInfo.class);
    CallLog.i(
        TAG,
        "control " + event + " -info " + controlInfo);
    if (controlInfo == null) {
      CallLog.e(TAG, "controlInfo is null");
      return;
    }
    int currentState = recorder.currentState.getStatus();
    // Only cid 3 and the older cid 2 are handled, and only outside the idle state.
    if (controlInfo.getCid() == 3
        || controlInfo.getCid() == 2) {
      if (currentState == 0) {
        // 空闲状态不处理
        return;
      }
      V2NIMSignallingChannelType channelType = TypeConvertor.toChannelType(controlInfo.getType());
      // A request for the type already in use is answered automatically with state 2. Delegates
      // are not notified.
      if (recorder.callType() == controlInfo.getType()
          && controlInfo.getState() == 1) {
        CallLog.w(
            TAG,
            "currentType-"
                + recorder.callType()
                + " is the same as the type from control.");
        // 自动同意
        SignalHelper.control(
            recorder,
            P2PControlInfo.instance()
                .cid(3)
                .type(channelType.getValue())
                .state(2),
            result ->
                CallLog.w(TAG, "auto response accept. result is " + result));
        return;
      }
      // 是否需要用户确认切换
      boolean video2audio = recorder.configInfo.video2Audio;
      boolean audio2video = recorder.configInfo.audio2Video;
      // For a cid 3 request, state 1, the switch is applied when the receiver's confirmation for
      // the target type is off. Otherwise delegates get state 1 and the user decides. For example,
      // audio2Video true and a video request gives onCallTypeChange(video, 1) with no local
      // change.
      if (controlInfo.getCid() == 3) {
        if (controlInfo.getState() == 1) {
          if (channelType == V2NIMSignallingChannelType.V2NIM_SIGNALLING_CHANNEL_TYPE_AUDIO && !video2audio) {
            handleSwitchCallTypeResult(channelType, 2);
          } else if (channelType == V2NIMSignallingChannelType.V2NIM_SIGNALLING_CHANNEL_TYPE_VIDEO && !audio2video) {
            handleSwitchCallTypeResult(channelType, 2);
          } else {
            handleSwitchCallTypeResult(channelType, 1);
          }
        } else {
          // 把切换结果通知外面
          handleSwitchCallTypeResult(channelType, controlInfo.getState());
        }
      } else {
        // A cid 2 message from an older peer is always treated as a request, whatever its state
        // field. The same confirmation flags decide whether it is applied or offered.
        if (channelType == V2NIMSignallingChannelType.V2NIM_SIGNALLING_CHANNEL_TYPE_AUDIO && !video2audio) {
          handleSwitchCallTypeResult(channelType, 2);
        } else if (channelType == V2NIMSignallingChannelType.V2NIM_SIGNALLING_CHANNEL_TYPE_VIDEO && !audio2video) {
          handleSwitchCallTypeResult(channelType, 2);
        } else {
          handleSwitchCallTypeResult(channelType, 1);
        }
      }
    }
  }

  /** 处理切换结果 */
  private void handleSwitchCallTypeResult(V2NIMSignallingChannelType channelType, int state) {
    CallLog.i(
        TAG,
        new ParameterMap("handleSwitchCallTypeResult")
            .append("type", channelType)
            .append("state", state)
            .toValue());
    // Only state 2 changes the recorded call type and turns local video off for audio or on for
    // video. Delegates hear about every state.
    if (state == 2) {
      recorder.imInfo.callType = TypeConvertor.toCallType(channelType);
      if (channelType.getValue() == V2NIMSignallingChannelType.V2NIM_SIGNALLING_CHANNEL_TYPE_AUDIO.getValue()) {
        rtcCallExtension.enableLocalVideo(false);
      } else if (channelType.getValue() == V2NIMSignallingChannelType.V2NIM_SIGNALLING_CHANNEL_TYPE_VIDEO.getValue()) {
        rtcCallExtension.enableLocalVideo(true);
      }
    }
    delegateMgr.onCallTypeChange(new NECallTypeChangeInfo(channelType.getValue(), state));
  }

  /** 开启定时器，计算等待对方应答的时长 */
  private void startCount(final String id) {
    // The countdown is keyed by the callId and uses the timeout in force right now.
    timer.start(
        id,
        recorder.configInfo.timeout,
        new NECountDownTimer.TimerNotify() {
          @Override
          public void onTick(String checkId, long totalTime) {
            // Each tick stops the timer once status has left 1 or 2, meaning the call connected or
            // was reset.
            if (recorder.currentState.getStatus() != 1
                && recorder.currentState.getStatus() != 2) {
              timer.cancel();
              CallLog.i(TAG, "countdown cancel tick!");
            }
          }

          @Override
          public void onFinish() {
            CallLog.i(TAG, "countdown finish!");
            // On timeout, a caller whose peer account is known sends a record of type 4. Then both
            // sides end the call with channel code 2 and notify reason 2.
            if (recorder.currentState.getStatus() == 1
                || recorder.currentState.getStatus() == 2) {
              if (recorder.isCaller && !TextUtils.isEmpty(recorder.otherUser.accId)) {
                notifyRecord(
                    new NERecord(
                        recorder.otherUser.accId, recorder.callType(), 4, recorder.imChannelId()));
              }
              terminal(
                  recorder.callId,
                  2,
                  2,
                  "local time out.");
            }
          }
        });
    CallLog.i(TAG, "countdown start!");
  }

  private V2NIMSignallingPushConfig getPushConfig(NECallPushConfig pushConfig) {
    CallLog.i(TAG, "getPushConfig config:" + pushConfig);
    String userAccId = recorder.currentUserAccId();
    // The default payload is built first, and a custom payload can only add or override its
    // top-level keys.
    JSONObject defaultConfig = getDefaultPushConfig(recorder);
    if (pushConfig != null) {
      String customPushPayload = pushConfig.pushPayload;
      try {
        // Only top-level keys are merged, and a custom key replaces the default one of the same
        // name. For example, custom {"a":1} keeps the nertcCallkit object and adds a; custom
        // {"nertcCallkit":{}} replaces the whole nested object. A payload that fails to parse
        // leaves the default unchanged.
        JSONObject userConfig = new JSONObject(customPushPayload);
        Iterator<String> keys = userConfig.keys();
        while (keys.hasNext()) {
          String key = keys.next();
          defaultConfig.put(key, userConfig.get(key));
        }
      } catch (Exception e) {
        CallLog.e(TAG, "customPushPayload is not a valid json string");
      }
      CallLog.i(TAG, "getPushConfig pushPayload:" + defaultConfig);
      // With a custom config, needPush, title and content come from it unchanged, and only the
      // payload is merged.
      return new V2NIMSignallingPushConfig(
          pushConfig.needPush, pushConfig.pushTitle, pushConfig.pushContent, defaultConfig.toString());
    } else {
      String title, content;
      // Without a config, push is always on, and the title and content are localized by call type:
      // audio calls use the audio strings and every other type uses the video strings.
      if (recorder.callType() == NECallType.AUDIO) {
        title = context.getString(R.string.call_signal_call_type_title_audio);
        content =
            context.getString(
                R.string.call_signal_call_type_content_audio,
                CallUtils.getName(
                    userAccId, context.getString(R.string.call_signal_call_type_user_nick_default)));
      } else {
        title = context.getString(R.string.call_signal_call_type_title_video);
        content =
            context.getString(
                R.string.call_signal_call_type_content_video,
                CallUtils.getName(
                    userAccId, context.getString(R.string.call_signal_call_type_user_nick_default)));
      }
      CallLog.i(TAG, "getPushConfig pushPayload:" + defaultConfig);

      return new V2NIMSignallingPushConfig(true, title, content, defaultConfig.toString());
    }
  }

  private JSONObject getDefaultPushConfig(P2PInfoRecorder recorder) {
    JSONObject jsonObject = new JSONObject();
    if (recorder == null) {
      CallLog.e(TAG, "getDefaultPushConfig but recorder is null");
      return jsonObject;
    }
    try {
      // Caller details are nested under the nertcCallkit key. A JSON error leaves whatever was put
      // before it, in the worst case an empty object.
      JSONObject data = new JSONObject();
      data.put("callType", recorder.callType());
      data.put(
          "displayName",
          CallUtils.getName(
              recorder.getCurrentAccId(),
              context.getString(R.string.call_signal_call_type_user_nick_default)));
      data.put("accId", recorder.getCurrentAccId());
      data.put("requestId", recorder.imInfo.requestId);
      jsonObject.put("nertcCallkit", data);
    } catch (Exception e) {
      CallLog.e(TAG, "Failed to create default push payload", e);
    }

    return jsonObject;
  }

  /**
   * 由呼叫方对会话进行强行终止，来自忙碌状态、自己挂断等<br>
   *
   * @param id 当前会话唯一标识
   * @param channelTerminalCode 点对点的业务状态码
   * @param notifyReason 回调给监听的原因
   * @param msg 描述
   */
  private void terminal(
      String id, int channelTerminalCode, int notifyReason, String msg) {

    // This shortcut skips the state check and the call record, and does not set a signalling
    // origin. It is used for internal endings such as timeouts, RTC failures and logout.
    TerminalOptions op =
        new TerminalOptions.Builder()
            .checkId(id)
            .reasonCode(channelTerminalCode)
            .notifyReasonCode(notifyReason)
            .reasonMessage(msg)
            .enableStateCheck(false)
            .needRecord(false)
            .build();
    terminal(op, null);
  }

  /**
   * @param id 当前会话唯一标识
   * @param channelTerminalCode 点对点的业务状态码
   * @param notifyReason 回调给监听的原因
   * @param fromSignalType 触发终止的信令类型
   * @param msg 描述
   * @param extend 额外信息
   */
  private void terminal(
      String id,
      int channelTerminalCode,
      int notifyReason,
      int fromSignalType,
      String msg,
      String extend) {

    // Used for endings caused by a peer's signal. fromSignalType stops the matching cancel, reject
    // or close from being sent back.
    TerminalOptions op =
        new TerminalOptions.Builder()
            .checkId(id)
            .reasonCode(channelTerminalCode)
            .extraInfo(extend)
            .notifyReasonCode(notifyReason)
            .fromSignalType(fromSignalType)
            .reasonMessage(msg)
            .enableStateCheck(false)
            .needRecord(false)
            .build();
    terminal(op, null);
  }

  /**
   * 由呼叫方对会话进行强行终止，来自忙碌状态、自己挂断等
   *
   * @param options 选项
   * @param resultObserver 回调，可以为null
   */
  private void terminal(
      TerminalOptions options, NEResultObserver<CommonResult<Void>> resultObserver) {
    CallLog.i(
        TAG,
        new ParameterMap("terminal")
            .append("options", options)
            .append("observer", resultObserver)
            .toValue());
    // 检查操作是否指向当前会话
    String inner = getInnerId(options.checkType);
    if (!TextUtils.isEmpty(inner) && !TextUtils.equals(inner, options.checkId)) {
      // 此时传入的 id 并未归属于当前会话对象
      String message =
          "terminal error,current innerId is " + inner + ", handle checkId is " + options.checkId;
      CallLog.e(TAG, message);
      notifyFailResult(
          resultObserver, 130009, message);
      return;
    }
    int code = recorder.canOperate(2);
    // The state check applies only to user-initiated hangups. Timeouts, failures and peer signals
    // must still be able to tear the call down.
    if (options.enableStateCheck && code != 0) {
      // 如果是主动操作，例如点击挂断，需要先判断状态。如果不是主动挂断操作，则不需要判断
      CallLog.e(TAG, "hangup status error, code is " + code);
      notifyFailResult(resultObserver, code, "operation error.");
      return;
    }
    // 克隆一份本次会话信息，供后续异步信令操作使用
    P2PInfoRecorder cloneRecord = recorder.cloneNew();

    // 取消邀请需要使用开始的global信息【以上层传入一致】
    String signalingExtraInfo =
        P2PCustomInfo.instance()
            .globalExtra(recorder.imInfo.globalExtraCopy)
            .hangupReasonCode(options.reasonCode)
            .extraInfo(options.extraInfo)
            .toJson();
    // Status 1 sends a cancel-invite, status 2 a reject and status 3 a close. Any other status
    // sends nothing and only releases local resources.
    if (cloneRecord.currentState.getStatus() == 1) {
      doSignalCancelAction(cloneRecord, options, signalingExtraInfo);
    } else if (cloneRecord.currentState.getStatus() == 2) {
      doSignalRejectAction(cloneRecord, options, signalingExtraInfo);
    } else if (cloneRecord.currentState.getStatus() == 3) {
      doSignalCloseAction(cloneRecord, options, signalingExtraInfo);
    } else {
      if (TextUtils.isEmpty(cloneRecord.imChannelId())) {
        CallLog.i(TAG, "terminal with empty channelId.");
      }
    }
    // The callId is read before resetState clears it, so a type 1 notification can still name this
    // call.
    String id = recorder.callId;
    // 开始释放操作，以上使用克隆信息,后面使用当前的动态值
    leaveRtc();
    resetState();
    // The observer gets success here at once, whatever the later signalling result; failures of
    // that signalling are handled only through the retry queue.
    notifySuccessResult(resultObserver, null);

    // Type 1 sends onCallEnd right away. Type 2 leaves it to a successful signalling callback, and
    // any other type, such as 0 from destroy, sends none.
    if (options.terminalNotifyType == 1) {
      notifyCallEnd(id, options.notifyReasonCode, options.reasonMessage, options.extraInfo);
    }
  }

  /** 执行sdk的挂断动作 {@link #terminal(TerminalOptions, NEResultObserver)} */
  private void doSignalCancelAction(
      P2PInfoRecorder recordCopy, TerminalOptions options, String signalingExtraInfo) {

    // A peer reject already ended the invitation on its side, so only a close is sent.
    if (options.fromSignalType == 2) {
      // 由对方拒绝信令触发，无需再取消邀请，直接关闭
      doSignalCloseAction(recordCopy, options, signalingExtraInfo);
      return;
    }

    // Without a signalling channel yet, nothing can be cancelled. The details are kept for
    // call()'s result callback, which cancels the invite once the channel is created.
    if (TextUtils.isEmpty(recordCopy.imChannelId())) {
      // 还未取得信令房间的时候就取消了,需要在创建channel后再取消
      toBeCancelledInfo =
          new ToBeCancelledInfo(
              recordCopy.callId,
              recordCopy.imInfo.requestId,
              recordCopy.otherUser.accId,
              recordCopy.callType(),
              P2PCustomInfo.instance()
                  .globalExtra(recordCopy.imInfo.globalExtraCopy)
                  .hangupReasonCode(options.reasonCode)
                  .extraInfo(options.extraInfo)
                  .toJson());
    } else {
      SignalHelper.cancel(
          recordCopy,
          options.reasonCode,
          options.extraInfo,
          result -> {
            // 取消失败，需要将其加入等待队列
            if (!result.isSuccessful()) {
              recordToTerminalInfo(
                  recordCopy,
                  options,
                  signalingExtraInfo,
                  V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CANCEL_INVITE);
            }
            // With type 2, a successful cancel sends onCallEnd with reason 11. The close that
            // follows tries reason 15, but the callId has already left callEndFlagSet, so
            // delegates get only 11.
            if (options.terminalNotifyType == 2
                && result.code == SignalHelper.SIGNALLING_ERROR_CODE_SUCCESS) {
              // 此时回调用户会话结束
              notifyCallEnd(
                  recordCopy.callId, 11, null, options.extraInfo);
            }
            // The record is sent whether or not the cancel succeeded.
            if (options.needRecord) {
              notifyRecord(
                  new NERecord(
                      recordCopy.otherUser.accId,
                      recordCopy.callType(),
                      2,
                      recordCopy.imChannelId()));
            }
            // A close is always attempted after the cancel, even when the cancel failed and was
            // queued for retry.
            doSignalCloseAction(recordCopy, options, signalingExtraInfo);
          });
    }
  }

  private void doSignalRejectAction(
      P2PInfoRecorder recordCopy, TerminalOptions options, String signalingExtraInfo) {
    // A peer cancel already withdrew the invitation, so only a close is sent.
    if (options.fromSignalType == 1) {
      doSignalCloseAction(recordCopy, options, signalingExtraInfo);
      return;
    }

    SignalHelper.reject(
        recordCopy,
        options.reasonCode,
        options.extraInfo,
        result -> {
          // 拒绝失败，需要将其加入等待队列
          if (!result.isSuccessful()) {
            recordToTerminalInfo(
                recordCopy,
                options,
                signalingExtraInfo,
                V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_REJECT);
          }
          if (options.terminalNotifyType == 2
              && result.code == SignalHelper.SIGNALLING_ERROR_CODE_SUCCESS) {
            // 此时回调用户会话结束
            notifyCallEnd(recordCopy.callId, 13, null, options.extraInfo);
          }
          // A close follows only a failed reject. A successful reject, or an invitation already
          // rejected, needs no close.
          if (result.code != SignalHelper.SIGNALLING_ERROR_CODE_SUCCESS
              && result.code != SignalHelper.SIGNALLING_ERROR_CODE_INVITE_HAS_REJECT) {
            doSignalCloseAction(recordCopy, options, signalingExtraInfo);
          }
        });
  }

  private void doSignalCloseAction(
      P2PInfoRecorder recordCopy, TerminalOptions options, String signalingExtraInfo) {
    // The peer's close already ended the session, so sending another would be redundant.
    if (options.fromSignalType == 3) {
      // 由对方关闭信令触发，无需再关闭
      return;
    }
    SignalHelper.close(
        recordCopy,
        signalingExtraInfo,
        result -> {
          // 关闭失败，需要将其加入等待队列
          if (!result.isSuccessful()) {
            recordToTerminalInfo(
                recordCopy,
                options,
                signalingExtraInfo,
                V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CLOSE);
          }
          if (options.terminalNotifyType == 2
              && result.code == SignalHelper.SIGNALLING_ERROR_CODE_SUCCESS) {
            // 此时回调用户会话结束
            notifyCallEnd(recordCopy.callId, 15, null, options.extraInfo);
          }
        });
  }

  /** 加入等待队列，重新登录后再处理 */
  private void recordToTerminalInfo(
      P2PInfoRecorder recordCopy,
      TerminalOptions options,
      String signalingExtraInfo,
      V2NIMSignallingEventType eventType) {
    // The cloned recorder, the options and the prepared extension are kept so a replay after login
    // targets the ended call, not the current one.
    ToTerminalCall toTerminalCall =
        new ToTerminalCall(recordCopy, options, signalingExtraInfo, eventType);
    toBeClosedChannelQueue.offer(toTerminalCall);
  }

  /** 提前回调会话结束 */
  private void notifyCallEnd(int notifyReason, String msg) {
    // Uses the live callId, so it must be called before resetState.
    notifyCallEnd(recorder.callId, notifyReason, msg, null);
  }

  private void notifyCallEnd(
      String callId, int notifyReason, String msg, String attachment) {
    // The remove both checks and consumes the start mark. A second ending for the same callId, or
    // one for a call never started here, reaches no delegate.
    boolean contains = callEndFlagSet.remove(callId);
    CallLog.i(
        TAG,
        new ParameterMap("notifyCallEnd")
            .append("errorCode", notifyReason)
            .append("message", msg)
            .append("contains", contains)
            .append("callId", callId)
            .append("extraInfo", attachment)
            .toValue());
    if (!contains) {
      // 一次呼叫的开始与结束是有对应关系的，如果当前结束的并没有开始于当前会话则不触发
      return;
    }
    // 呼叫的结束回调
    if (connectRateData.isValid()) {
      CallEventReporter.reportCommonEvent(connectRateData);
    }
    delegateMgr.onCallEnd(new NECallEndInfo(notifyReason, msg, attachment));
  }

  private <T> void notifySuccessResult(
      NEResultObserver<CommonResult<T>> resultObserver, T data) {
    notifyResult(resultObserver, new CommonResult<>(0, "success", null, data));
  }

  private <T> void notifyFailResult(
      NEResultObserver<CommonResult<T>> resultObserver, int code, String msg) {
    // The failure is built once as a Void result and converted with toCallResult, so one helper
    // serves observers of any result type.
    CommonResult<Void> result = new CommonResult<>(code, msg);
    notifyResult(resultObserver, result.toCallResult());
  }

  private <T> void notifyResult(
      NEResultObserver<CommonResult<T>> resultObserver, CommonResult<T> result) {
    CallLog.i(
        TAG,
        new ParameterMap("notifyResult")
            .append("observer", resultObserver)
            .append("result", result)
            .toValue());
    // A null observer is allowed, for internal terminations, and the result is only logged.
    if (resultObserver == null) {
      return;
    }
    resultObserver.onResult(result);
  }

  private void notifyRecord(NERecord record) {
    CallLog.i(TAG, new ParameterMap("notifyRecord").append("record", record).toValue());
    // A null record is ignored. setCallRecordProvider never leaves the provider null, but destroy
    // and the setter can swap it between calls.
    if (record != null && recordProvider != null) {
      recordProvider.onRecordSend(record);
    }
  }

  /** 获取当前会话内部的唯一标识，1 为 callId，2 为信令 channelId */
  private String getInnerId(int checkType) {
    // Any checkType other than 1 or 2 returns null, which makes terminal skip the ownership check.
    if (checkType == 1) {
      return recorder.callId;
    } else if (checkType == 2) {
      return recorder.imChannelId();
    }
    return null;
  }

  private void preJoinRtc() {
    CallLog.i(TAG, "preJoinRtc");

    rtcCallExtension.beforeJoinChannel();
    // In fast-call mode the extension's own channel lookup is turned off, and its request
    // parameters are stored in the recorder, so joinRtc can use a channel response fetched ahead
    // of time.
    if (recorder.configInfo.enableRtcFastCall) {
      // 通知业务层先行获取channelInfo
      rtcCallExtension.configGetChannelDisable(true);
      recorder.rtcInfo.requestForChannelInfo = rtcCallExtension.getChannelRequestParam();
    }
  }

  /** 加入RTC频道 */
  private void joinRtc() {
    // A local rtc uid of 0 cannot join a channel, so the call ends with code 9.
    if (recorder.currentUserRtcUid() == 0) {
      CallLog.i(TAG, "joinRtc: failed, code is 130001");
      // Rtc id为0，无法加入频道
      terminal(recorder.callId, 9, 9, "joinRtc: failed, code is 130001");
      return;
    }
    String channelInfo = recorder.getResponseForChannelInfo();
    String token = recorder.getRtcToken();
    String callId = recorder.callId;
    String rtcChannelName = recorder.rtcInfo.channelName;
    long rtcUid = recorder.currentUserRtcUid();
    CallLog.i(
        TAG,
        new ParameterMap("joinRtc")
            .append("token", InfoFilterUtils.subInfo(token, 0.1))
            .append("rtcUid", rtcUid)
            .append("callId", callId)
            .append("channelName", rtcChannelName)
            .toValue());
    CallLog.i(
        TAG,
        new ParameterMap("joinRtc")
            .append("channelInfoRes", InfoFilterUtils.subInfo(channelInfo, 0.1))
            .toValue());
    // The fast path needs both a stored channel response and fast-call mode. Otherwise the
    // extension's own lookup is turned back on and given the caller flag and account as custom
    // user data.
    if (!TextUtils.isEmpty(channelInfo) && recorder.configInfo.enableRtcFastCall) {
      // 快速呼叫：直接使用已获取的通道信息
      connectRateData.isQuickCall(true);
      rtcCallExtension.setChannelResponseInfo(channelInfo);
      CallLog.i(TAG, "joinRtc: set channelInfo success. fast call.");
    } else {
      // 普通呼叫：加入频道时再获取通道信息
      connectRateData.isQuickCall(false);
      rtcCallExtension.configGetChannelDisable(false);
      String json =
          P2PCustomInfo.instance()
              .caller(recorder.isCaller)
              .accId(recorder.currentUserAccId())
              .toJson();
      rtcCallExtension.configCustomUserData(json);
      CallLog.i(TAG, "joinRtc: channelInfo is empty. slow call.");
    }
    // Local video is set from the call type before joining, so an audio call never publishes
    // video.
    if (recorder.callType() == NECallType.AUDIO) {
      // 语音通话不开启本地视频
      rtcCallExtension.enableLocalVideo(false);
    } else if (recorder.callType() == NECallType.VIDEO) {
      rtcCallExtension.enableLocalVideo(true);
    }
    connectRateData.rtcJoinTimeStart();
    int joinCode =
        rtcCallExtension.toJoinChannel(
            token, recorder.rtcInfo.channelName, recorder.currentUserRtcUid());

    // afterJoinChannel runs even when the join failed, keeping the extension's before and after
    // hooks paired. A non-zero join code then ends the call with code 5.
    rtcCallExtension.afterJoinChannel();
    if (joinCode != 0) {
      terminal(
          recorder.callId,
          5,
          5,
          "joinRtc:join rtc channel failed and rtc code is " + joinCode);
    }
    CallLog.i(
        TAG,
        new ParameterMap("joinRtcResult").append("resultCode", joinCode).toValue());
  }

  private void leaveRtc() {
    // The leave code is only logged. terminal resets the state whether or not the leave succeeded.
    rtcCallExtension.beforeLeaveChannel();
    int leaveCode = rtcCallExtension.toLeaveChannel();

    rtcCallExtension.afterLeaveChannel();
    CallLog.i(
        TAG,
        new ParameterMap("leaveRtcResult").append("resultCode", leaveCode).toValue());
  }

  /** 重置操作 */
  private void resetState() {
    CallLog.i(TAG, "reset State!");
    // Local-action listeners are notified before anything is cleared, so they can still read the
    // call state.
    NECallLocalActionMgr.getInstance().onLocalAction(CallLocalAction.ACTION_BEFORE_RESET, 0, null);
    SyncJoinEventDispatcher.clear();
    timer.cancel();
    // Timer and join-sync data are cleared before the recorder, so no pending timer tick or join
    // event acts on a half-reset call.
    recorder.reset();
    EventFilterHelper.reset();
    rtcCallExtension.doResetCallStateAction();
  }

  private void handleSdkInitFailed() {
    // Only an active call is ended on RTC init failure, with code 4. When idle nothing happens.
    if (recorder.currentState.getStatus() != 0) {
      terminal(recorder.callId, 4, 4, "init rtc error.");
    }
  }

  private void handleJoinChannel(int result, long channelId, long elapsed) {
    CallLog.i(
        TAG, "onJoinChannel result = " + result + " rtcChannelId = " + channelId + " time =" + elapsed);
    // The RTC channel id and timings are stored even when idle, but only an active call reacts to
    // the result.
    recorder.rtcInfo.channelId = channelId;
    connectRateData
        .rtcJoinTimeEnd()
        .rtcCid(channelId)
        .rtcUid(recorder.currentUserRtcUid())
        .rtcVideoTimeStart()
        .rtcAudioTimeStart();
    if (recorder.currentState.getStatus() == 0) {
      CallLog.w(TAG, "onJoinChannel on state idle.");
      return;
    }
    // A failed join ends the call with code 5. A successful join does not change the state: the
    // call reaches dialog only when the peer joins, in handleUserJoined.
    if (result != 0) {
      terminal(
          recorder.callId,
          5,
          5,
          "join rtc failed with rtc code " + result);
      return;
    }
    if (recorder.getAccId(recorder.currentUserRtcUid(), true) == null) {
      CallLog.e(TAG, "onJoinChannel accId is null.");
    }
  }

  private void handleUserJoined(long uid) {
    // The RTC uid is resolved to an account through SyncJoinEventDispatcher, which may also depend
    // on a signalling join event. The business logic runs only in its callback.
    SyncJoinEventDispatcher.handleSync(
        recorder,
        uid,
        accId -> {
          CallLog.i(
              TAG,
              new ParameterMap("handleUserJoined")
                  .append("uid", uid)
                  .append("accId", accId)
                  .toValue());
          //获取accId后根据accId处理业务
          int currentState = recorder.currentState.getStatus();
          if (currentState == 0) {
            CallLog.e(
                TAG,
                new ParameterMap("handleUserJoined").append("currentState", currentState).toValue());
            return;
          }
          // The peer reaching RTC stops the no-answer timeout, moves the state to dialog and
          // reports the call connected.
          timer.cancel();
          CallLog.i(TAG, "countdown cancel when user was joined.");
          recorder.currentState.dialog();
          CallLog.i(TAG, "onUserJoined set status dialog");
          CallLog.i(
              TAG,
              new ParameterMap("onUserJoined")
                  .append("uid", uid)
                  .append("accId", accId)
                  .toValue());
          connectRateData.isRemoteJoinRtc(true);
          // 通知业务层通话已连接
          delegateMgr.onCallConnected(TypeConvertor.toNECallInfo(recorder));
        });
  }

  /**
   * Leaving the channel only logs. Local state is reset by terminal, which causes the leave.
   */
  private void handleLeaveChannel(int reason) {
    CallLog.i(
        TAG, "onLeaveChannel set status idle when onLeaveChannel and reason is " + reason);
  }

  private void handleUserLeave(long uid, int reason) {
    //获取accId后根据accId处理业务
    SyncJoinEventDispatcher.handleSync(
        recorder,
        uid,
        accId -> {
          CallLog.i(
              TAG,
              new ParameterMap("onUserLeave")
                  .append("uid", uid)
                  .append("accId", accId)
                  .append("reason", reason)
                  .toValue());
          int currentState = recorder.currentState.getStatus();
          // Only status 3, the dialog state, ends the call when the peer leaves: reason 0 reports
          // 20 and any other reason 19.
          if (currentState != 3) {
            // 只在对话状态才处理
            CallLog.e(
                TAG,
                new ParameterMap("handleUserLeave").append("currentState", currentState).toValue());
            return;
          }
          terminal(
              recorder.callId, 0, reason == 0 ? 20 : 19,
              "user " + uid + " leave rtc channel with reason " + reason);
        });
  }

  private void handleDisconnected(int reason) {
    CallLog.i(
        TAG, new ParameterMap("onDisconnect").append("reason", reason).toValue());
    // No state check is made, so this also runs when idle. The cloned state then matches no
    // signalling branch, and only RTC is left and the state reset.
    terminal(
        recorder.callId, 0, 10, "local rtc disconnected with reason code " + reason);
  }

  private void handleFirstVideoFrameDecoded(long rtcUid) {
    CallLog.i(
        TAG,
        new ParameterMap("onFirstVideoFrameDecoded")
            .append("rtcUid", rtcUid)
            .toValue());
    connectRateData.rtcVideoTimeEnd();
    connectRateData.firstVideoFrameTimeEnd();
    // For a video call the common event is reported from whichever frame handler finds the other's
    // timing already available.
    if (connectRateData.isRtcAudioTimeAvailable()) {
      // 第一帧的接收时间
      CallEventReporter.reportCommonEvent(connectRateData);
    }
  }

  private void handleRtcFirstAudioFrameDecoded(long rtcUid) {
    CallLog.i(
        TAG,
        new ParameterMap("onFirstAudioFrameDecoded")
            .append("rtcUid", rtcUid)
            .toValue());
    connectRateData.rtcAudioTimeEnd();
    connectRateData.firstAudioFrameTimeEnd();
    // An audio call reports as soon as its first audio frame decodes, with no need for a video
    // timing.
    if (recorder.callType() == NECallType.AUDIO || connectRateData.isRtcVideoTimeAvailable()) {
      CallEventReporter.reportCommonEvent(connectRateData);
    }
  }
}
