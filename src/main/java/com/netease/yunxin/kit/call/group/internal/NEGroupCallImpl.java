/*
 * Runs one local user's group call as a state machine. Public actions check `currentState` and
 * `currentGroupCallInfo`, then send a request through `NEGroupCallNetCore`. Successful call,
 * accept and join responses then enter the RTC channel through the call extension. Incoming IM
 * custom notifications are parsed into `GroupTypeMsg` and drive invitations, member-list merges
 * and call end. RTC callbacks handle disconnects and failed channel joins. Every exit path goes
 * through `reset()`, which returns to idle, drops the call info, cancels the invitation timer and
 * leaves the channel. `init` must run first, because the call, hangup, accept, invite, join and
 * query actions and notification handling all refuse to work while `configParam` is null.
 */
package com.netease.yunxin.kit.call.group.internal;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.notification.V2NIMBroadcastNotification;
import com.netease.nimlib.sdk.v2.notification.V2NIMCustomNotification;
import com.netease.nimlib.sdk.v2.notification.V2NIMNotificationListener;
import com.netease.yunxin.kit.alog.ParameterMap;
import com.netease.yunxin.kit.call.NEResultObserver;
import com.netease.yunxin.kit.call.common.NECallExtensionMgr;
import com.netease.yunxin.kit.call.common.NECountDownTimer;
import com.netease.yunxin.kit.call.common.NimNotificationWrapper;
import com.netease.yunxin.kit.call.group.GroupCallEndEvent;
import com.netease.yunxin.kit.call.group.GroupCallHangupEvent;
import com.netease.yunxin.kit.call.group.GroupCallMember;
import com.netease.yunxin.kit.call.group.NEGroupCall;
import com.netease.yunxin.kit.call.group.NEGroupCallDelegate;
import com.netease.yunxin.kit.call.group.NEGroupCallInfo;
import com.netease.yunxin.kit.call.group.NEGroupCallbackMgr;
import com.netease.yunxin.kit.call.group.NEGroupConstants.ActionId;
import com.netease.yunxin.kit.call.group.NEGroupConstants.ErrorCode;
import com.netease.yunxin.kit.call.group.NEGroupConstants.GroupCallState;
import com.netease.yunxin.kit.call.group.NEGroupConstants.UserState;
import com.netease.yunxin.kit.call.group.internal.net.NEGroupCallNetCore;
import com.netease.yunxin.kit.call.group.internal.net.request.BaseRequest;
import com.netease.yunxin.kit.call.group.internal.net.request.CallRequest;
import com.netease.yunxin.kit.call.group.internal.net.request.InviteRequest;
import com.netease.yunxin.kit.call.group.internal.net.request.JoinRequest;
import com.netease.yunxin.kit.call.group.internal.net.request.QueryCallInfoRequest;
import com.netease.yunxin.kit.call.group.internal.net.request.QueryMemberRequest;
import com.netease.yunxin.kit.call.group.internal.net.request.UpdateRequest;
import com.netease.yunxin.kit.call.group.internal.net.response.CallResponse;
import com.netease.yunxin.kit.call.group.internal.net.response.InviteResponse;
import com.netease.yunxin.kit.call.group.internal.net.response.JoinResponse;
import com.netease.yunxin.kit.call.group.internal.net.response.QueryCallInfoResponse;
import com.netease.yunxin.kit.call.group.internal.net.response.QueryMemberResponse;
import com.netease.yunxin.kit.call.group.internal.net.response.UpdateResponse;
import com.netease.yunxin.kit.call.group.param.GroupAcceptParam;
import com.netease.yunxin.kit.call.group.param.GroupCallParam;
import com.netease.yunxin.kit.call.group.param.GroupConfigParam;
import com.netease.yunxin.kit.call.group.param.GroupHangupParam;
import com.netease.yunxin.kit.call.group.param.GroupInviteParam;
import com.netease.yunxin.kit.call.group.param.GroupJoinParam;
import com.netease.yunxin.kit.call.group.param.GroupQueryCallInfoParam;
import com.netease.yunxin.kit.call.group.param.GroupQueryMembersParam;
import com.netease.yunxin.kit.call.group.result.BaseActionResult;
import com.netease.yunxin.kit.call.group.result.GroupAcceptResult;
import com.netease.yunxin.kit.call.group.result.GroupCallResult;
import com.netease.yunxin.kit.call.group.result.GroupHangupResult;
import com.netease.yunxin.kit.call.group.result.GroupInviteResult;
import com.netease.yunxin.kit.call.group.result.GroupJoinResult;
import com.netease.yunxin.kit.call.group.result.GroupQueryCallInfoResult;
import com.netease.yunxin.kit.call.group.result.GroupQueryMembersResult;
import com.netease.yunxin.kit.call.p2p.NECallEngine;
import com.netease.yunxin.nertc.nertcvideocall.model.CallExtension;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERtcCallbackExTemp;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERtcCallbackProxyMgr;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallLog;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

public final class NEGroupCallImpl extends NEGroupCall {

  private static final String TAG = "NEGroupCallImpl";

  /**
   * Non-null only between `init` and `release`, and `checkParamFailed` uses that as the
   * initialized flag. `groupCall` reads its `timeout` and `rtcSafeMode`.
   */
  private GroupConfigParam configParam;
  /**
   * Local IM account. It is re-read from `NIMClient` at `init`, at `groupCall` and for each
   * notification batch, and is copied into the static `BaseRequest.currentUserAccId`.
   */
  private String currentAccId;

  /**
   * The single call this instance tracks; null while idle. Invite filtering, duplicate detection
   * and `groupInvite` compare incoming call ids against its `callId`.
   */
  private NEGroupCallInfo currentGroupCallInfo;
  /**
   * Source of all RTC operations. It is taken from `NECallExtensionMgr` in `init`, `release` and a
   * deferred `groupAccept`, and `reset` skips channel teardown while it is null.
   */
  private CallExtension extension;
  /**
   * Set when an invitation arrives while `extension` is null. `groupAccept` then fetches the
   * extension and runs `doReceiveCallAction` once before clearing the flag.
   */
  private boolean isCalledByInvitor = false;
  /**
   * Counts down an incoming invitation's timeout. It is started on a valid invite and cancelled
   * when an accept response arrives or on any `reset`.
   */
  private final NECountDownTimer timer = new NECountDownTimer();
  /**
   * RTC callbacks, added to `NERtcCallbackProxyMgr` in `init` and removed in `release`.
   */
  private final NERtcCallbackExTemp callbackExTemp =
      new NERtcCallbackExTemp() {
        @Override
        public void onDisconnect(int reason) {
          CallLog.d(TAG, "onDisconnect code is " + reason);
          // A disconnect only ends a call that is in progress. In calling, invited or idle states
          // it is just logged.
          if (currentState != GroupCallState.ON_THE_CALL) {
            CallLog.w(TAG, "onDisconnect state error.");
            return;
          }
          GroupCallEndEvent groupCallEndEvent = new GroupCallEndEvent(currentGroupCallInfo.callId);
          groupCallEndEvent.reason = reason;
          groupCallEndEvent.message = "disconnect by rtc";
          handleEnd(groupCallEndEvent);
        }

        @Override
        public void onJoinChannel(int result, long channelId, long elapsed, long uid) {
          CallLog.d(TAG, "onJoinChannel");
          // Ignores channel-join results that arrive after a reset already cleared the call.
          if (currentState == GroupCallState.IDLE || currentGroupCallInfo == null) {
            CallLog.w(TAG, "onJoinChannel state error.");
            return;
          }
          // A non-zero result means the channel join failed. `force` sends the reject update
          // without a state check, and the null observer means nobody receives the result.
          if (result != 0) {
            GroupHangupParam param =
                new GroupHangupParam(currentGroupCallInfo.callId, "join rtc failed.");
            hangupInner(param, null, true);
          }
        }
      };
  /**
   * RTC uid from the config. It is sent with call, join and update requests and cleared to 0 by
   * `release`.
   */
  private long currentRtcUid;

  /**
   * Registered through `NimNotificationWrapper` in `preInit` and removed in `release`.
   */
  private final V2NIMNotificationListener notificationListener =
      new V2NIMNotificationListener() {
        @Override
        public void onReceiveCustomNotifications(
            List<V2NIMCustomNotification> customNotifications) {
          if (customNotifications != null) {
            // Account and request identity are refreshed per batch so each parsed message is
            // compared with the current login.
            currentAccId = NIMClient.getCurrentAccount();
            BaseRequest.currentUserAccId = currentAccId;
            for (V2NIMCustomNotification customContent : customNotifications) {

              // Content that `GroupTypeMsg` cannot parse comes back as null and is skipped without
              // affecting the other messages in the batch.
              GroupTypeMsg groupTypeMsg = handleMsgFromIM(customContent.getContent());
              if (groupTypeMsg != null) {
                updateAndNotifyOuter(groupTypeMsg);
              }
            }
          } else {
            CallLog.e(
                TAG, "onReceiveCustomNotifications but " + "customNotifications == null");
          }
        }

        // Broadcast notifications are received but not handled.
        @Override
        public void onReceiveBroadcastNotifications(
                List<V2NIMBroadcastNotification> broadcastNotifications) {

        }
      };

  // 0 idle, 1 invited, 2 calling or joining, 3 in call
  private int currentState = GroupCallState.IDLE;

  /**
   * Registers the caller's RTC extension when one is given, reads the effective extension back
   * from the manager, and registers the IM and RTC listeners. It then stores uid, app key and
   * account. `BaseRequest` holds the app key and account in static fields shared by all requests.
   */
  @Override
  public void init(GroupConfigParam param) {
    CallLog.iApi(TAG, new ParameterMap("init").append("param", param).toValue());
    this.configParam = param;
    // Without `rtcExtension` the manager's current extension is kept and used.
    if (param.rtcExtension != null) {
      NECallExtensionMgr.getInstance().setCallExtension(param.rtcExtension);
    }
    this.extension = NECallExtensionMgr.getInstance().getCallExtension();
    preInit();
    NERtcCallbackProxyMgr.getInstance().addCallback(callbackExTemp);
    this.currentRtcUid = param.currentUserRtcUid;
    BaseRequest.appKey = param.appKey;
    this.currentAccId = NIMClient.getCurrentAccount();
    BaseRequest.currentUserAccId = currentAccId;
  }

  /**
   * Registration failures are caught and logged, so `init` still completes without an IM listener.
   */
  @Override
  public void preInit() {
    CallLog.iApi(TAG, new ParameterMap("preInit").toValue());
    try {
      NimNotificationWrapper.addNotificationListener(notificationListener);
      CallLog.d(TAG, "preInit executed successfully.");
    } catch (Throwable throwable) {
      CallLog.e(TAG, "preInit error with " + throwable);
    }
  }

  /**
   * `reset` runs first so the channel is left through the still-registered extension. Listeners
   * and the static request identity are cleared afterwards, and `configParam` becomes null so
   * later actions fail with `NOT_INIT_ERROR`.
   */
  @Override
  public void release() {
    CallLog.iApi(TAG, new ParameterMap("release").toValue());
    reset();
    this.currentAccId = null;
    this.currentRtcUid = 0L;
    BaseRequest.appKey = null;
    BaseRequest.currentUserAccId = null;
    NimNotificationWrapper.removeNotificationListener(notificationListener);
    NERtcCallbackProxyMgr.getInstance().removeCallback(callbackExTemp);
    // The extension is re-read from the manager rather than nulled, so a later `reset` can still
    // reach it.
    this.extension = NECallExtensionMgr.getInstance().getCallExtension();
    this.configParam = null;
  }

  /**
   * Starts a new call as caller. It builds the local call info up front, sends `CallRequest` and,
   * on success, joins the RTC channel before reporting the result. Both a failed response and a
   * failed join reset to idle.
   */
  @Override
  public void groupCall(
      GroupCallParam param, NEResultObserver<GroupCallResult> observer) {
    CallLog.iApi(
        TAG,
        new ParameterMap("groupCall")
            .append("param", param)
            .append("observer", observer)
            .append("currentState", currentState)
            .toValue());
    Objects.requireNonNull(param);
    Objects.requireNonNull(param.calleeList);
    // Removes duplicate callees but keeps first-seen order. For example [a, b, a, c] becomes [a,
    // b, c], so each callee gets one member entry and appears once in the request.
    List<String> calleeList = new ArrayList<>(new LinkedHashSet<>(param.calleeList));
    CallLog.i(TAG, "groupCall dedupedCalleeList: " + calleeList);
    if (checkParamFailed()) {
      CallLog.e(TAG, "NEGroup was not init.");
      if (observer != null) {
        observer.onResult(
            new GroupCallResult(
                200,
                ErrorCode.NOT_INIT_ERROR,
                param.callId,
                currentRtcUid,
                System.currentTimeMillis()));
      }
      return;
    }

    // Only an idle instance can start a call. The state error goes to the observer without
    // touching the existing call.
    if (currentState != GroupCallState.IDLE) {
      GroupCallResult result =
          new GroupCallResult(
              200,
              ErrorCode.STATE_ERROR,
              param.callId,
              currentRtcUid,
              System.currentTimeMillis());
      notifyResult(ActionId.CALL, observer, result);
      return;
    }

    this.currentAccId = NIMClient.getCurrentAccount();
    BaseRequest.currentUserAccId = currentAccId;
    // Cancels any leftover timer and leaves any channel before the new call info is built.
    reset();
    extension.doCallOutAction();
    extension.setSpeakerphoneOn(true);
    // `CALL_OUT` is set before the request, so a second `groupCall` or `groupJoin` during the
    // round trip gets `STATE_ERROR`.
    currentState = GroupCallState.CALL_OUT;
    currentGroupCallInfo = new NEGroupCallInfo();
    currentGroupCallInfo.callId = param.callId;
    currentGroupCallInfo.groupId = param.groupId;
    currentGroupCallInfo.groupType = param.groupType;
    currentGroupCallInfo.joinMode = param.joinMode;
    currentGroupCallInfo.inviteMode = param.inviteMode;
    currentGroupCallInfo.extraInfo = param.extraInfo;
    currentGroupCallInfo.callerAccId = currentAccId;
    // Records the caller with the local uid as joined. The response later updates it with the
    // server's `callerRtcUid`.
    currentGroupCallInfo.appendOrUpdateCaller(currentRtcUid, UserState.JOINED);
    for (String accId : calleeList) {
      currentGroupCallInfo.memberList.add(new GroupCallMember(accId));
    }
    CallRequest callRequest =
        new CallRequest(
            param.callId,
            currentAccId,
            currentRtcUid,
            calleeList,
            param.extraInfo,
            configParam.timeout);
    callRequest.inviteMode = param.inviteMode;
    callRequest.joinMode = param.joinMode;
    callRequest.groupId = param.groupId;
    callRequest.groupType = param.groupType;
    callRequest.rtcSafeMode = configParam.rtcSafeMode;
    callRequest.pushParam = param.pushParam;
    NEGroupCallNetCore.sendRequest(
        callRequest,
        CallResponse.class,
        originResponse -> {
          CallLog.d(TAG, "groupCall result. " + originResponse);
          // The state moves to in-call before success is checked. Each failure branch below goes
          // through `notifyResultFailed`, which resets to idle.
          currentState = GroupCallState.ON_THE_CALL;
          GroupCallResult callResult =
              new GroupCallResult(
                  originResponse.code,
                  originResponse.dataCode,
                  originResponse.callId,
                  originResponse.callerRtcUid,
                  originResponse.startTimestamp);
          if (originResponse.isSuccessfull()) {
            // The call info can be null here if a hangup, end event or disconnect reset it while
            // the request was pending.
            if (currentGroupCallInfo == null) {
              notifyResultFailed(
                  ActionId.CALL, observer, callResult, null, ErrorCode.GROUP_CALL_INFO_EMPTY);
              return;
            }
            currentGroupCallInfo.callId = originResponse.callId;
            currentGroupCallInfo.appendOrUpdateCaller(
                    originResponse.callerRtcUid, UserState.JOINED);
            currentGroupCallInfo.startTimestamp = originResponse.startTimestamp;
            currentGroupCallInfo.inviteTimestamp = originResponse.startTimestamp;
            // The channel name falls back to the `callId` when the server returns an empty
            // `rtcChannelName`.
            int code =
                toJoinRtc(
                    originResponse.rtcToken,
                    TextUtils.isEmpty(originResponse.rtcChannelName)
                        ? originResponse.callId
                        : originResponse.rtcChannelName,
                    originResponse.callerRtcUid);
            // The extension's non-zero join code becomes the result's `sdkCode`, with `dataCode`
            // set to `JOIN_RTC_FAILED`.
            if (code != 0) {
              CallLog.e(TAG, "groupCall result, join rtc error. " + code);
              notifyResultFailed(
                  ActionId.CALL, observer, callResult, code, ErrorCode.JOIN_RTC_FAILED);
              return;
            }
            notifyResult(ActionId.CALL, observer, callResult);
          } else {
            notifyResultFailed(ActionId.CALL, observer, callResult, null, null);
          }
        });
  }

  /**
   * Public hangup. After the init check, the non-forced path reports `STATE_ERROR` when idle.
   */
  @Override
  public void groupHangup(
      GroupHangupParam param,
      NEResultObserver<GroupHangupResult> observer) {
    CallLog.iApi(
        TAG,
        new ParameterMap("groupHangup")
            .append("param", param)
            .append("observer", observer)
            .append("currentState", currentState)
            .toValue());
    Objects.requireNonNull(param);
    if (checkParamFailed()) {
      CallLog.e(TAG, "NEGroupCall was not init.");
      if (observer != null) {
        observer.onResult(
            new GroupHangupResult(
                200, ErrorCode.NOT_INIT_ERROR, param.callId, "NEGroupCall was not init."));
      }
      return;
    }
    hangupInner(param, observer, false);
  }

  /**
   * Sends a "reject" update for the given call id whenever the state is in-call, calling out or
   * invited. With `force` it also sends one from idle, as in the busy reply to a second
   * invitation. Local state is reset right after the request is sent, before its response, and
   * only when the id matches the current call.
   */
  private void hangupInner(
      GroupHangupParam param,
      NEResultObserver<GroupHangupResult> observer,
      boolean force) {
    String action = null;
    switch (currentState) {
      case GroupCallState.ON_THE_CALL:
      case GroupCallState.CALL_OUT:
      case GroupCallState.INVITED:
        action = "reject";
        break;
    }
    // Only non-forced calls from idle stop here. In every other state `action` is already
    // "reject".
    if (action == null && !force) {
      CallLog.w(TAG, "groupHangup state error.");
      GroupHangupResult result =
          new GroupHangupResult(200, ErrorCode.STATE_ERROR, param.callId, param.reason);
      notifyResult(ActionId.HANGUP, observer, result);
      return;
    }
    if (action == null) {
      action = "reject";
    }
    UpdateRequest updateRequest =
        new UpdateRequest(param.callId, currentAccId, currentRtcUid, action, param.reason);
    // The observer gets the server's code and `dataCode` asynchronously, together with the
    // caller's `callId` and `reason`.
    NEGroupCallNetCore.sendRequest(
        updateRequest,
        UpdateResponse.class,
        response -> {
          CallLog.d(
              TAG,
              "groupHangup result. " + response + ", callId is " + param.callId);
          GroupHangupResult result =
              new GroupHangupResult(
                  response.code, response.dataCode, param.callId, param.reason);
          notifyResult(ActionId.HANGUP, observer, result);
        });
    // A hangup for another call id, such as the busy reply, leaves the current call and its
    // channel untouched.
    if (currentGroupCallInfo != null && TextUtils.equals(param.callId, currentGroupCallInfo.callId)) {
      reset();
    }
  }

  /**
   * Accepts the pending invitation. It sends an "accept" update and, on success, adopts the
   * server's call data and joins the channel under the local member's uid. Failures reset to idle.
   */
  @Override
  public void groupAccept(
      GroupAcceptParam param,
      NEResultObserver<GroupAcceptResult> observer) {
    CallLog.iApi(
            TAG,
            new ParameterMap("groupAccept")
                    .append("param", param)
                    .append("observer", observer)
                    .append("currentState", currentState)
                    .toValue());
    Objects.requireNonNull(param);
    if (checkParamFailed()) {
      CallLog.e(TAG, "NEGroup was not init.");
      if (observer != null) {
        observer.onResult(new GroupAcceptResult(200, ErrorCode.NOT_INIT_ERROR, param.callId, null));
      }
      return;
    }
    // Only an invited instance (state 1) can accept; otherwise 30001, leaving the current call.
    if (currentState != GroupCallState.INVITED) {
      notifyResult(
          ActionId.ACCEPT,
          observer,
          new GroupAcceptResult(200, ErrorCode.STATE_ERROR, param.callId, null));
      return;
    }
    UpdateRequest updateRequest =
            new UpdateRequest(param.callId, currentAccId, currentRtcUid, "accept", null);
    // Completes the receive-call action that was deferred because no extension existed when the
    // invitation arrived.
    if(isCalledByInvitor){
      extension = NECallExtensionMgr.getInstance().getCallExtension();
      extension.doReceiveCallAction();
      isCalledByInvitor = false;
    }
    NEGroupCallNetCore.sendRequest(
            updateRequest,
            UpdateResponse.class,
            originResponse -> {
              CallLog.d(TAG, "groupAccept result. " + originResponse);
              // The invitation timer stops once any response arrives, whether it succeeded or not.
              timer.cancel();
              GroupAcceptResult result =
                      new GroupAcceptResult(
                              originResponse.code,
                              originResponse.dataCode,
                              originResponse.callId,
                              currentGroupCallInfo);
              // The state is checked again because a timeout, remote hangup or end event may have
              // reset the call while the accept request was pending.
              if (currentState != GroupCallState.INVITED) {
                notifyResultFailed(ActionId.ACCEPT, observer, result, null, ErrorCode.STATE_ERROR);
                return;
              }
              if (currentGroupCallInfo == null) {
                notifyResultFailed(
                    ActionId.ACCEPT, observer, result, null, ErrorCode.GROUP_CALL_INFO_EMPTY);
                return;
              }
              if (originResponse.isSuccessfull()) {
                currentState = GroupCallState.ON_THE_CALL;
                currentGroupCallInfo.callId = originResponse.callId;
                currentGroupCallInfo.appendOrUpdateCaller(
                    originResponse.callerRtcUid, UserState.JOINED);
                currentGroupCallInfo.startTimestamp = originResponse.startTimestamp;
                // The server's user list replaces the local members only when it is present.
                // Otherwise the list from the invitation stays.
                if (originResponse.userList != null) {
                  currentGroupCallInfo.memberList = originResponse.userList;
                }
                // The local uid is looked up by account in the member list, so the join depends on
                // that list containing the local user.
                int code =
                    toJoinRtc(
                        originResponse.rtcToken,
                        originResponse.rtcChannelName,
                        currentGroupCallInfo.getRtcUidByAccId(currentAccId));
                if (code != 0) {
                  notifyResultFailed(
                      ActionId.ACCEPT, observer, result, code, ErrorCode.JOIN_RTC_FAILED);
                  return;
                }
                notifyResult(ActionId.ACCEPT, observer, result);
              } else {
                notifyResultFailed(ActionId.ACCEPT, observer, result, null, null);
              }
            });
  }

  /**
   * Runs the extension's join sequence with local video disabled and returns the join code, where
   * 0 means success. The before and after hooks run around the join whatever its outcome.
   */
  private int toJoinRtc(String rtcToken, String channelName, long uid) {
    CallLog.d(
            TAG,
            new ParameterMap("toJoinRtc")
                    .append("token", rtcToken)
                    .append("channelName", channelName)
                    .append("uid", uid)
                    .toValue());
    extension.beforeJoinChannel();
    extension.enableLocalVideo(false);
    int result = extension.toJoinChannel(rtcToken, channelName, uid);
    extension.afterJoinChannel();
    CallLog.d(
            TAG, new ParameterMap("toJoinRtc").append("result code", result).toValue());
    return result;
  }

  /**
   * Invites more users into the current call. The id must match `currentGroupCallInfo`, but the
   * state is not checked. The result only relays the server codes and leaves the local call info
   * unchanged.
   */
  @Override
  public void groupInvite(
      GroupInviteParam param,
      NEResultObserver<GroupInviteResult> observer) {
    CallLog.iApi(
        TAG,
        new ParameterMap("groupInvite")
            .append("param", param)
            .append("observer", observer)
            .append("currentState", currentState)
            .toValue());
    if (checkParamFailed()) {
      CallLog.e(TAG, "NEGroup was not init.");
      if (observer != null) {
        observer.onResult(new GroupInviteResult(200, ErrorCode.NOT_INIT_ERROR, param.callId));
      }
      return;
    }

    if (currentGroupCallInfo == null) {
      notifyResult(
          ActionId.INVITE,
          observer,
          new GroupInviteResult(200, ErrorCode.GROUP_CALL_INFO_EMPTY, param.callId));
      return;
    }
    if (!TextUtils.equals(currentGroupCallInfo.callId, param.callId)) {
      notifyResult(
          ActionId.INVITE,
          observer,
          new GroupInviteResult(200, ErrorCode.INVITE_WITH_WRONG_CALL_ID, param.callId));
      return;
    }
    Objects.requireNonNull(param);
    Objects.requireNonNull(param.calleeList);
    InviteRequest inviteRequest =
        new InviteRequest(param.callId, currentAccId, param.calleeList);
    NEGroupCallNetCore.sendRequest(
        inviteRequest,
        InviteResponse.class,
        response -> {
          CallLog.d(TAG, "groupInvite result. " + response);
          GroupInviteResult result =
              new GroupInviteResult(response.code, response.dataCode, param.callId);
          notifyResult(ActionId.INVITE, observer, result);
        });
  }

  /**
   * Joins an existing call by id. It requires idle with no call info, and the call info is filled
   * from the server response before the channel is joined.
   */
  @Override
  public void groupJoin(
      GroupJoinParam param, NEResultObserver<GroupJoinResult> observer) {
    CallLog.iApi(
        TAG,
        new ParameterMap("groupJoin")
            .append("param", param)
            .append("observer", observer)
            .append("currentState", currentState)
            .toValue());
    Objects.requireNonNull(param);
    if (checkParamFailed()) {
      CallLog.e(TAG, "NEGroup was not init.");
      if (observer != null) {
        observer.onResult(new GroupJoinResult(200, ErrorCode.NOT_INIT_ERROR, param.callId, null));
      }
      return;
    }
    if (currentGroupCallInfo != null || currentState != GroupCallState.IDLE) {
      notifyResult(
          ActionId.JOIN,
          observer,
          new GroupJoinResult(200, ErrorCode.STATE_ERROR, param.callId, null));
      return;
    }
    // An empty call info is created before the request, so the state check and the callback's null
    // check work during the round trip.
    currentState = GroupCallState.CALL_OUT;
    currentGroupCallInfo = new NEGroupCallInfo();
    extension.doReceiveCallAction();

    JoinRequest joinRequest = new JoinRequest(param.callId, currentAccId, currentRtcUid);
    NEGroupCallNetCore.sendRequest(
        joinRequest,
        JoinResponse.class,
        response -> {
          CallLog.d(TAG, "groupJoin result. " + response);
          GroupJoinResult result =
              new GroupJoinResult(
                  response.code, response.dataCode, response.callId, currentGroupCallInfo);
          if (currentGroupCallInfo == null) {
            notifyResultFailed(
                ActionId.JOIN, observer, result, null, ErrorCode.GROUP_CALL_INFO_EMPTY);
            return;
          }
          if (response.isSuccessfull()) {
            currentState = GroupCallState.ON_THE_CALL;
            currentGroupCallInfo.callId = response.callId;
            currentGroupCallInfo.appendOrUpdateCaller(
                response.callerRtcUid, UserState.JOINED);
            currentGroupCallInfo.extraInfo = response.extraInfo;
            currentGroupCallInfo.inviteMode = response.inviteMode;
            currentGroupCallInfo.joinMode = response.joinMode;
            currentGroupCallInfo.startTimestamp = response.startTimestamp;
            // A joining user received no invitation, so `inviteTimestamp` is set from the local
            // clock when the response arrives.
            currentGroupCallInfo.inviteTimestamp = System.currentTimeMillis();
            currentGroupCallInfo.rtcChannelName = response.rtcChannelName;
            currentGroupCallInfo.groupType = response.groupType;
            currentGroupCallInfo.groupId = response.groupId;
            if (response.userList != null) {
              currentGroupCallInfo.memberList = response.userList;
            }
            int code =
                toJoinRtc(
                    response.rtcToken,
                    response.rtcChannelName,
                    currentGroupCallInfo.getRtcUidByAccId(currentAccId));
            if (code != 0) {
              notifyResultFailed(ActionId.JOIN, observer, result, code, ErrorCode.JOIN_RTC_FAILED);
              return;
            }
            notifyResult(ActionId.JOIN, observer, result);
          } else {
            notifyResultFailed(ActionId.JOIN, observer, result, null, null);
          }
        });
  }

  /**
   * Reads server-side call details into a new `NEGroupCallInfo` handed to the observer. It works
   * in any local state and never touches `currentGroupCallInfo`.
   */
  @Override
  public void groupQueryCallInfo(
      GroupQueryCallInfoParam param,
      NEResultObserver<GroupQueryCallInfoResult> observer) {
    CallLog.iApi(
        TAG,
        new ParameterMap("groupQueryCallInfo")
            .append("param", param)
            .append("observer", observer)
            .append("currentState", currentState)
            .toValue());
    Objects.requireNonNull(param);
    if (checkParamFailed()) {
      CallLog.e(TAG, "NEGroup was not init.");
      if (observer != null) {
        observer.onResult(
            new GroupQueryCallInfoResult(200, ErrorCode.NOT_INIT_ERROR, param.callId, null));
      }
      return;
    }

    NEGroupCallNetCore.sendRequest(
        new QueryCallInfoRequest(param.callId, currentAccId),
        QueryCallInfoResponse.class,
        originResponse -> {
          CallLog.d(TAG, "groupQueryCallInfo result. " + originResponse);
          if (originResponse.isSuccessfull()) {
            NEGroupCallInfo info = new NEGroupCallInfo();
            info.callerAccId = originResponse.callerAccId;
            info.callId = originResponse.callId;
            info.joinMode = originResponse.joinMode;
            info.inviteMode = originResponse.inviteMode;
            info.startTimestamp = originResponse.startTimestamp;
            info.extraInfo = originResponse.extraInfo;
            info.timeout = originResponse.timeout;
            GroupQueryCallInfoResult result =
                new GroupQueryCallInfoResult(
                    originResponse.code, originResponse.dataCode, originResponse.callId, info);
            notifyResult(ActionId.QUERY_INFO, observer, result);
          } else {
            GroupQueryCallInfoResult result =
                new GroupQueryCallInfoResult(
                    originResponse.code, originResponse.dataCode, originResponse.callId, null);
            notifyResult(ActionId.QUERY_INFO, observer, result);
          }
        });
  }

  /**
   * Fetches the server's member list, with the caller reported separately from `userList`. Like
   * the info query, it changes no local state.
   */
  @Override
  public void groupQueryMembers(
      GroupQueryMembersParam param,
      NEResultObserver<GroupQueryMembersResult> observer) {
    CallLog.iApi(
        TAG,
        new ParameterMap("groupQueryMembers")
            .append("param", param)
            .append("observer", observer)
            .append("currentState", currentState)
            .toValue());
    if (checkParamFailed()) {
      CallLog.e(TAG, "NEGroup was not init.");
      if (observer != null) {
        observer.onResult(
            new GroupQueryMembersResult(200, ErrorCode.NOT_INIT_ERROR, param.callId, null, null));
      }
      return;
    }

    NEGroupCallNetCore.sendRequest(
        new QueryMemberRequest(param.callId, currentAccId),
        QueryMemberResponse.class,
        originResponse -> {
          CallLog.d(TAG, "groupQueryMembers result. " + originResponse);
          if (originResponse.isSuccessfull()) {
            GroupCallMember caller =
                new GroupCallMember(originResponse.callerAccId, originResponse.callerRtcUid);
            caller.state = originResponse.callerState;
            GroupQueryMembersResult result =
                new GroupQueryMembersResult(
                    originResponse.code,
                    originResponse.dataCode,
                    originResponse.callId,
                    caller,
                    originResponse.userList);
            notifyResult(ActionId.QUERY_MEMBERS, observer, result);
          } else {

            // The failure result uses the requested `callId` rather than the response's.
            GroupQueryMembersResult result =
                new GroupQueryMembersResult(
                    originResponse.code,
                    originResponse.dataCode,
                    param.callId,
                    null,
                    null);
            notifyResult(ActionId.QUERY_MEMBERS, observer, result);
          }
        });
  }

  /**
   * Delegates are kept by `NEGroupCallbackMgr`, which receives the invitation, member-change,
   * hangup and end events below.
   */
  @Override
  public void addGroupCallDelegate(NEGroupCallDelegate delegate) {
    CallLog.iApi(
        TAG,
        new ParameterMap("addGroupCallDelegate")
            .append("delegate", delegate)
            .append("currentState", currentState)
            .toValue());
    NEGroupCallbackMgr.instance().addCallActionObserver(delegate);
  }

  @Override
  public void removeGroupCallDelegate(NEGroupCallDelegate delegate) {
    CallLog.iApi(
        TAG,
        new ParameterMap("removeGroupCallDelegate")
            .append("delegate", delegate)
            .append("currentState", currentState)
            .toValue());
    NEGroupCallbackMgr.instance().removeCallActionObserver(delegate);
  }

  /**
   * Returns the live object rather than a copy, and null whenever the instance is idle.
   */
  @Override
  public NEGroupCallInfo currentGroupCallInfo() {
    CallLog.iApi(
        TAG,
        new ParameterMap("currentGroupCallInfo")
            .append("currentGroupCallInfo", currentGroupCallInfo)
            .append("currentState", currentState)
            .toValue());
    return currentGroupCallInfo;
  }

  /**
   * Null messages and empty content return false before `GroupTypeMsg` is asked to classify the
   * content.
   */
  @Override
  public boolean ifMsgFromKit(V2NIMCustomNotification message) {
    if (message == null || TextUtils.isEmpty(message.getContent())) {
      return false;
    }
    return GroupTypeMsg.ifMsgFromKit(message.getContent());
  }

  /**
   * A fresh `GroupTypeMsg` per message. A failed `parse` returns null so the caller skips it.
   */
  private GroupTypeMsg handleMsgFromIM(String content) {
    GroupTypeMsg groupTypeMsg = new GroupTypeMsg();
    if (groupTypeMsg.parse(content)) {
      return groupTypeMsg;
    }
    return null;
  }

  /**
   * Handles one parsed kit message by type: an invitation may start a new call, a member update is
   * merged into the current call and forwarded, and a close ends it.
   */
  private void updateAndNotifyOuter(GroupTypeMsg typeMsg) {
    CallLog.d(
        TAG,
        new ParameterMap("updateAndNotifyOuter")
            .append("typeMsg", typeMsg)
            .append("currentState", currentState)
            .append("currentGroupCallInfo", currentGroupCallInfo)
            .toValue());
    if (checkParamFailed()) {
      CallLog.e(TAG, "NEGroup was not init.");
      return;
    }
    // Messages other than invitations must carry the current call's id. With no current call, all
    // of them are dropped.
    if (typeMsg != null) {

      // 1 invite, 2 member change, 3 call end
      if (typeMsg.type != GroupTypeMsg.TYPE_CALL
          && (currentGroupCallInfo == null
          || !TextUtils.equals(typeMsg.callId, currentGroupCallInfo.callId))) {
        CallLog.w(TAG, "filter");
        return;
      }
      if (typeMsg.type == GroupTypeMsg.TYPE_CALL) {
        NEGroupCallInfo callInfo = typeMsg.toNEGroupCallInfo();
        long compareTimestamp = System.currentTimeMillis();
        // The timeout is in seconds. For example, with a timeout of 30 the limit is 30000 ms, so
        // an invitation stamped 31 seconds ago is dropped.
        if (compareTimestamp - callInfo.inviteTimestamp > callInfo.timeout * 1000L) {
          CallLog.w(TAG, "The invitation was timeout.");
          return;
        }
        // A second delivery of the invitation for the call already held is ignored rather than
        // answered as busy.
        if (currentGroupCallInfo != null &&
                TextUtils.equals(currentGroupCallInfo.callId, typeMsg.callId)) {
          CallLog.w(TAG, "filter repeated invite msg.");
          return;
        }
        // Busy means this instance is not idle or the point-to-point engine reports a non-zero
        // `callStatus`. The forced reject carries "busy", and its different call id keeps any
        // current call from being reset.
        if(currentState != GroupCallState.IDLE
            || NECallEngine.sharedInstance().getCallInfo().callStatus != 0){
          hangupInner(new GroupHangupParam(typeMsg.callId, "busy"), null, true);
          return;
        }
        // Without an extension, the receive-call action is deferred to `groupAccept` through
        // `isCalledByInvitor`.
        if(extension != null){
          extension.doReceiveCallAction();
          extension.setSpeakerphoneOn(true);
        }else{
          isCalledByInvitor = true;
        }

        this.currentGroupCallInfo = callInfo;
        currentState = GroupCallState.INVITED;
        // Counts down the invitation's timeout in milliseconds. For example, a timeout of 30
        // seconds gives 30000 ms.
        timer.start(
            callInfo.callId,
            currentGroupCallInfo.timeout * 1000L,
            new NECountDownTimer.TimerNotify() {
              @Override
              public void onTick(String callId, long millisUntilFinished) {
                // Ticks after the call is answered or reset cancel the timer. While calling or
                // still invited, it keeps running.
                if (currentState != GroupCallState.ON_THE_CALL
                    && currentState != GroupCallState.IDLE) {
                  return;
                }
                timer.cancel();
              }

              @Override
              public void onFinish() {
                // Expiry only notifies delegates with message "timeout" and resets locally. No
                // request is sent to the server from here.
                GroupCallHangupEvent hangupEvent =
                    new GroupCallHangupEvent(currentGroupCallInfo.callId);
                hangupEvent.message = "timeout";
                handleHangup(hangupEvent);
              }
            });
        NEGroupCallbackMgr.instance().onReceiveGroupInvitation(currentGroupCallInfo);
        return;
      }
      // Member updates apply only while a call is tracked and the state is not idle.
      if (typeMsg.type == GroupTypeMsg.TYPE_MEMBER_UPDATED
          && currentGroupCallInfo != null
          && currentState != GroupCallState.IDLE) {
        List<GroupCallMember> memberList = typeMsg.toUpdateUserList();
        if (memberList == null || memberList.isEmpty()) {
          CallLog.w(
              TAG, "Receive onMemberChanged notification, but the userList is null or empty.");
          return;
        }

        // 判断是否有自己
        int index = memberList.indexOf(new GroupCallMember(currentAccId));
        // The probe member built from only `currentAccId` finds the local entry through
        // `GroupCallMember.equals`.
        GroupCallMember member = (index >= 0) ? memberList.get(index) : null;
        if (member != null) {

          // Before this instance is in the call, the local account showing up as joined or leaving
          // ends the pending call locally as "peerAccept" or "peerReject". A "timeout" reason
          // skips this mapping and falls to the leaving check below.
          if ((currentState != GroupCallState.ON_THE_CALL)
              && !TextUtils.equals(member.reason, "timeout")) {
            if (member.state == UserState.JOINED) {
              GroupCallHangupEvent event = new GroupCallHangupEvent(typeMsg.callId);
              event.message = "peerAccept";
              handleHangup(event);
              return;
            } else if (member.state == UserState.LEAVING) {
              GroupCallHangupEvent event = new GroupCallHangupEvent(typeMsg.callId);
              event.message = "peerReject";
              handleHangup(event);
              return;
            }
          }
          // The local account leaving ends the call here and reports the member's own reason.
          if (member.state == UserState.LEAVING) {
            GroupCallHangupEvent event = new GroupCallHangupEvent(typeMsg.callId);
            event.message = member.reason;
            handleHangup(event);
            return;
          }
        }
        // Members in `JOIN_WAIT_RTC` are set aside. They are neither merged locally nor passed to
        // delegates.
        List<GroupCallMember> filteredMembers = new ArrayList<>();
        // Merging happens only when the local list is non-empty. An empty local list is not filled
        // from updates, but the update is still forwarded.
        if (currentGroupCallInfo.memberList != null && !currentGroupCallInfo.memberList.isEmpty()) {
          List<GroupCallMember> localMembers = new ArrayList<>(currentGroupCallInfo.memberList);
          // handle new list
          for (GroupCallMember remoteMember : memberList) {
            if (remoteMember.state == UserState.JOIN_WAIT_RTC) {
              filteredMembers.add(remoteMember);
              continue;
            }
            // if we don't have it, add it to local list.
            int idx = localMembers.indexOf(remoteMember);
            // For example, with local [a, b] and remote [b leaving, c joined], b is removed and c
            // is appended. A known member that is not leaving gets state, uid, action and reason
            // copied onto its local entry.
            if (idx < 0 && remoteMember.state != UserState.LEAVING) {
              currentGroupCallInfo.memberList.add(remoteMember);
            } else {
              if (remoteMember.state == UserState.LEAVING) {
                currentGroupCallInfo.memberList.remove(remoteMember);
              } else {
                // Here `idx` is non-negative, because an unknown member that is not leaving took
                // the append branch.
                GroupCallMember localMember = localMembers.get(idx);
                localMember.state = remoteMember.state;
                localMember.uid = remoteMember.uid;
                localMember.action = remoteMember.action;
                localMember.reason = remoteMember.reason;
              }
            }
          }
        }
        // Delegates receive only the filtered remote list. If every entry was waiting for RTC,
        // nothing is sent.
        memberList.removeAll(filteredMembers);
        if(!memberList.isEmpty()) {
          // send msg to outer
          NEGroupCallbackMgr.instance()
                  .onGroupMemberListChanged(typeMsg.callId, memberList);
        }
      } else if (typeMsg.type == GroupTypeMsg.TYPE_CLOSE) {
        // A close for the current call reports the message's reason and resets.
        GroupCallEndEvent groupCallEndEvent = new GroupCallEndEvent(currentGroupCallInfo.callId);
        groupCallEndEvent.message = typeMsg.reason;
        handleEnd(groupCallEndEvent);
      }
    }
  }

  /**
   * Delegates are notified before `reset`, so they can still read the current call info during the
   * callback.
   */
  private void handleHangup(GroupCallHangupEvent event) {
    CallLog.d(TAG, new ParameterMap("handleHangup").append("event", event).toValue());
    NEGroupCallbackMgr.instance().onGroupCallHangup(event);
    reset();
  }

  /**
   * Used for server-side close and RTC disconnect. As with hangup, delegates see the state before
   * it is cleared.
   */
  private void handleEnd(GroupCallEndEvent event) {
    CallLog.d(TAG, new ParameterMap("handleGroupEnd").append("event", event).toValue());
    NEGroupCallbackMgr.instance().onGroupCallEnd(event);
    reset();
  }

  /**
   * Delivers a result without changing any state. A null observer is allowed.
   */
  private <T extends BaseActionResult> void notifyResult(
      int state, NEResultObserver<T> observer, T result) {
    CallLog.d(
        TAG,
        new ParameterMap("notifyResult")
            .append("observer", observer)
            .append("result", result)
            .toValue());
    if (observer != null) {
      observer.onResult(result);
    }
  }

  /**
   * Overrides `sdkCode` and `dataCode` only when given. It always resets afterwards, so each
   * failed call, accept or join returns the instance to idle and leaves the channel.
   */
  private <T extends BaseActionResult> void notifyResultFailed(
      int state,
      NEResultObserver<T> observer,
      T result,
      Integer sdkCode,
      Integer dataCode) {
    CallLog.e(
        TAG,
        new ParameterMap("notifyResultFailed")
            .append("observer", observer)
            .append("result", result)
            .append("sdkCode", sdkCode)
            .append("dataCode", dataCode)
            .toValue());

    if (result != null) {
      if (sdkCode != null) {
        result.sdkCode = sdkCode;
      }
      if (dataCode != null) {
        result.dataCode = dataCode;
      }
    }
    if (observer != null) {
      observer.onResult(result);
    }
    reset();
  }

  private boolean checkParamFailed() {
    return configParam == null;
  }

  /**
   * State and call info are cleared before the extension calls, so an exception thrown by the
   * extension is logged and the instance still ends up idle.
   */
  private void reset() {
    CallLog.d(TAG, "reset");
    this.currentState = GroupCallState.IDLE;
    this.currentGroupCallInfo = null;
    try {
      timer.cancel();
      if (extension != null) {
        CallLog.d(TAG, "toLeaveChannel and resetCallState");
        extension.beforeLeaveChannel();
        extension.toLeaveChannel();
        extension.afterLeaveChannel();
        extension.doResetCallStateAction();
      }
    } catch (Throwable throwable) {
      CallLog.e(TAG, "reset error by extension." + throwable);
    }
  }
}
