/*
 * Converts the state held in a P2PInfoRecorder into three kinds of output: request objects for the
 * V2 signalling SDK (call, accept, reject, cancel, call setup), kit beans for join, control, close
 * and invite, and public models such as NECallInfo. Most builders check the recorder and the
 * identifiers the request needs, log an error and return null on the first one that fails, so
 * callers must handle a null result. The JSON "server extension" strings are built with
 * P2PCustomInfo or P2PControlInfo and always carry the recorder's globalExtraCopy. The enum
 * helpers at the end map between NECallType ints and signalling channel types.
 */
package com.netease.yunxin.kit.call.p2p.internal;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingConfig;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingPushConfig;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingRtcConfig;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingAcceptInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallSetupParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCancelInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingRejectInviteParams;
import com.netease.yunxin.kit.alog.ParameterMap;
import com.netease.yunxin.kit.call.p2p.model.NECallInfo;
import com.netease.yunxin.kit.call.p2p.model.NECallType;
import com.netease.yunxin.kit.call.p2p.model.NEInviteInfo;
import com.netease.yunxin.kit.call.p2p.model.NERtcInfo;
import com.netease.yunxin.kit.call.p2p.model.NESignalInfo;
import com.netease.yunxin.kit.call.p2p.model.NEUserInfo;
import com.netease.yunxin.nertc.nertcvideocall.bean.CloseParam;
import com.netease.yunxin.nertc.nertcvideocall.bean.ControlParam;
import com.netease.yunxin.nertc.nertcvideocall.bean.InvitedInfo;
import com.netease.yunxin.nertc.nertcvideocall.bean.JoinParam;
import com.netease.yunxin.nertc.nertcvideocall.bean.P2PControlInfo;
import com.netease.yunxin.nertc.nertcvideocall.bean.P2PCustomInfo;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallLog;

import java.util.ArrayList;

/**
 * All members are static and the class is final and package-private, so it is used only as a
 * helper by other classes in this package.
 */
final class TypeConvertor {

  /**
   * Log tag shared by every debug, info and error message written here.
   */
  private static final String TAG = "TypeConvertor";

  /**
   * 转换为呼叫参数
   *
   * @param rtcUid 当前用户的 RTC uid
   * @param recorder 单聊记录
   * @param pushConfig 推送配置
   * @return 呼叫参数
   */
  static V2NIMSignallingCallParams toCallExParam(
      long rtcUid, @Nullable P2PInfoRecorder recorder, V2NIMSignallingPushConfig pushConfig) {
    // Checks run in a fixed order and stop at the first failure, so only one error is logged per
    // call. imInfo.channelId is not checked here, unlike the join, accept and control builders.
    if (recorder == null) {
      CallLog.e(TAG, "toCallExParam, error recorder is null.");
      return null;
    }
    if (TextUtils.isEmpty(recorder.otherUser.accId)) {
      CallLog.e(TAG, "toCallExParam, error otherUser.accId is null.");
      return null;
    }
    if (TextUtils.isEmpty(recorder.imInfo.requestId)) {
      CallLog.e(TAG, "toCallExParam, error imInfo.requestId is null.");
      return null;
    }
    if (TextUtils.isEmpty(recorder.rtcInfo.channelName)) {
      CallLog.e(TAG, "toCallExParam, error rtcInfo.channelName is null.");
      return null;
    }
    // The extension records callId, channel name, current version, extra info and the global
    // extra, with callType fixed at 0.
    String serverExtension =
        P2PCustomInfo.instance()
            .callId(recorder.callId)
            .channelName(recorder.rtcInfo.channelName)
            .version(NECallEngineImpl.CURRENT_VERSION)
            .extraInfo(recorder.imInfo.extraInfo)
            .callType(0)
            .globalExtra(recorder.imInfo.globalExtraCopy)
            .toJson();

    V2NIMSignallingConfig signallingConfig = new V2NIMSignallingConfig();
    // The RTC uid passed in becomes the signalling self uid, so the signalling and RTC sides of
    // the call refer to the same user id.
    signallingConfig.setSelfUid(rtcUid);
    signallingConfig.setOfflineEnabled(recorder.configInfo.enableSignalOffline);

    V2NIMSignallingRtcConfig rtcConfig = new V2NIMSignallingRtcConfig();
    rtcConfig.setRtcChannelName(recorder.rtcInfo.channelName);
    // No token TTL is set here; toJoinAndAcceptParam is the builder that adds
    // recorder.getRtcTokenTtl() to its RTC config.
    rtcConfig.setRtcParams(recorder.rtcInfo.requestForChannelInfo);

    // The channel type comes from recorder.callType() through toChannelType, so an unmapped value
    // falls back to an audio channel. globalExtraCopy is passed both inside the server extension
    // and as the channel extension.
    return new V2NIMSignallingCallParams.Builder(
            recorder.otherUser.accId,
            recorder.imInfo.requestId,
            TypeConvertor.toChannelType(recorder.callType()))
        .signallingConfig(signallingConfig)
        .pushConfig(pushConfig)
        .rtcConfig(rtcConfig)
        .serverExtension(serverExtension)
        .channelExtension(recorder.imInfo.globalExtraCopy)
        .build();
  }

  /**
   * 转换为邀请信息。
   *
   * @param recorder 单聊记录。
   * @param callType 呼叫类型，请参考{@link NECallType}
   * @param groupId 群组id。
   * @param extra 额外信息。
   * @return 邀请信息
   */
  static InvitedInfo toInviteInfo(
      P2PInfoRecorder recorder, int callType, String groupId, String extra) {
    // There is no null guard in this method, so recorder must be non-null; it is dereferenced as
    // soon as the log entry is built.
    CallLog.d(
        TAG,
        new ParameterMap("toInviteInfo")
            .append("recorder", recorder)
            .append("callType", callType)
            .append("groupId", groupId)
            .append("extra", extra)
            .toValue());

    // 如果是呼叫方，使用当前登录的id，如果是接收，使用对方的id。
    String inviteAccId =
        recorder.isCaller ? recorder.currentUserAccId() : recorder.otherUser.accId;
    // Two call types reach InvitedInfo: the callType argument and this value read from imInfo.
    // They are passed in separate constructor positions and are not checked against each other.
    int type = recorder.imInfo.callType;
    // The invitee is always otherUser.accId and the user list is always a new empty list. For a
    // caller the inviter is the current user; for a callee the inviter and invitee are the same
    // other-user id.
    return new InvitedInfo(
        inviteAccId,
        recorder.otherUser.accId,
        recorder.imInfo.requestId,
        recorder.imInfo.channelId,
        new ArrayList<>(),
        callType,
        groupId,
        type,
        extra,
        NECallEngineImpl.CURRENT_VERSION,
        recorder.rtcInfo.channelName);
  }

  /**
   * 加入参数
   *
   * @param recorder 单聊数据
   * @return 加入参数
   */
  static JoinParam toJoinParam(@Nullable P2PInfoRecorder recorder) {
    if (recorder == null) {
      CallLog.e(TAG, "toJoinParam, error recorder is null.");
      return null;
    }
    // accId and requestId are required here even though JoinParam does not take them, so a join
    // fails early unless the whole invite context is present.
    if (TextUtils.isEmpty(recorder.imInfo.channelId)) {
      CallLog.e(TAG, "toJoinParam, error imInfo.channelId is null.");
      return null;
    }
    if (TextUtils.isEmpty(recorder.otherUser.accId)) {
      CallLog.e(TAG, "toJoinParam, error otherUser.accId is null.");
      return null;
    }

    if (TextUtils.isEmpty(recorder.imInfo.requestId)) {
      CallLog.e(TAG, "toJoinParam, error imInfo.requestId is null.");
      return null;
    }
    // Unlike the call extension, the join extension carries only the global extra and the version.
    // The token TTL and the channel-info request flag are passed with the channel name.
    return new JoinParam(
        recorder.imInfo.channelId,
        recorder.currentUserRtcUid(),
        P2PCustomInfo.instance()
            .globalExtra(recorder.imInfo.globalExtraCopy)
            .version(NECallEngineImpl.CURRENT_VERSION)
            .toJson(),
        recorder.configInfo.enableSignalOffline,
        recorder.rtcInfo.channelName,
        recorder.getRtcTokenTtl(),
        recorder.rtcInfo.requestForChannelInfo);
  }

  /**
   * 控制参数
   *
   * @param recorder 单聊数据
   * @param type 控制类型
   * @param controlType 音视频类型
   * @param mediaState 媒体状态
   * @return 控制参数
   */
  static ControlParam toControlParam(
      @Nullable P2PInfoRecorder recorder,
      Integer type,
      V2NIMSignallingChannelType controlType,
      Integer mediaState) {
    // controlType is dereferenced without a check through getValue() while the extension is built,
    // so it must be non-null once these checks pass.
    if (recorder == null) {
      CallLog.e(TAG, "toControlParam, error recorder is null.");
      return null;
    }
    if (TextUtils.isEmpty(recorder.imInfo.channelId)) {
      CallLog.e(TAG, "toControlParam, error imInfo.channelId is null.");
      return null;
    }
    if (TextUtils.isEmpty(recorder.otherUser.accId)) {
      CallLog.e(TAG, "toControlParam, error otherUser.accId is null.");
      return null;
    }
    if (TextUtils.isEmpty(recorder.imInfo.requestId)) {
      CallLog.e(TAG, "toControlParam, error imInfo.requestId is null.");
      return null;
    }
    // The control extension packs the control command as cid, the channel type's numeric value as
    // type, and the media state. The message is addressed to otherUser.accId on imInfo.channelId.
    return new ControlParam(
        recorder.imInfo.channelId,
        recorder.otherUser.accId,
        P2PControlInfo.instance()
            .cid(type)
            .type(controlType.getValue())
            .state(mediaState)
            .globalExtra(recorder.imInfo.globalExtraCopy)
            .toJson());
  }

  /**
   * Closes the signalling channel. Only the recorder and imInfo.channelId are checked, because
   * closing needs neither the other user nor a request id. The offline flag is forwarded so the
   * close follows the same offline setting as the other signalling requests.
   */
  static CloseParam toCloseParam(@Nullable P2PInfoRecorder recorder, String reason) {
    if (recorder == null) {
      CallLog.e(TAG, "toCloseParam, error recorder is null.");
      return null;
    }
    if (TextUtils.isEmpty(recorder.imInfo.channelId)) {
      CallLog.e(TAG, "toCloseParam, error imInfo.channelId is null.");
      return null;
    }
    return new CloseParam(
        recorder.imChannelId(), reason, recorder.configInfo.enableSignalOffline);
  }

  static V2NIMSignallingCallSetupParams toJoinAndAcceptParam(
      long rtcUid, @Nullable P2PInfoRecorder recorder) {
    // This setup builder checks the most fields of any here: channel id, other user, request id
    // and RTC channel name all must be non-empty.
    if (recorder == null) {
      CallLog.e(TAG, "toJoinAndAcceptParam, error recorder is null.");
      return null;
    }
    if (TextUtils.isEmpty(recorder.imInfo.channelId)) {
      CallLog.e(TAG, "toJoinAndAcceptParam, error imInfo.channelId is null.");
      return null;
    }
    if (TextUtils.isEmpty(recorder.otherUser.accId)) {
      CallLog.e(TAG, "toJoinAndAcceptParam, error otherUser.accId is null.");
      return null;
    }
    if (TextUtils.isEmpty(recorder.imInfo.requestId)) {
      CallLog.e(TAG, "toJoinAndAcceptParam, error imInfo.requestId is null.");
      return null;
    }
    if (TextUtils.isEmpty(recorder.rtcInfo.channelName)) {
      CallLog.e(TAG, "toJoinAndAcceptParam, error rtcInfo.channelName is null.");
      return null;
    }
    // The extension holds the global extra and the current version, the same content the join bean
    // uses.
    String extension =
        P2PCustomInfo.instance()
            .globalExtra(recorder.imInfo.globalExtraCopy)
            .version(NECallEngineImpl.CURRENT_VERSION)
            .toJson();
    V2NIMSignallingConfig config = new V2NIMSignallingConfig();
    config.setOfflineEnabled(recorder.configInfo.enableSignalOffline);
    // Setting the self uid links the signalling member to the RTC uid the caller passes in, as
    // toCallExParam does for the outgoing side.
    config.setSelfUid(rtcUid);
    V2NIMSignallingRtcConfig rtcConfig = new V2NIMSignallingRtcConfig();
    rtcConfig.setRtcChannelName(recorder.rtcInfo.channelName);
    rtcConfig.setRtcParams(recorder.rtcInfo.requestForChannelInfo);
    // Unlike toCallExParam, the setup request includes the RTC token TTL read from the recorder.
    rtcConfig.setRtcTokenTtl(recorder.getRtcTokenTtl());
    return new V2NIMSignallingCallSetupParams.Builder(
            recorder.imChannelId(), recorder.otherUser.accId, recorder.imInfo.requestId)
        .signallingConfig(config)
        .rtcConfig(rtcConfig)
        .serverExtension(extension)
        .build();
  }

  /**
   * 构造邀请参数
   *
   * @param recorder 单聊数据
   * @return 邀请参数
   */
  static V2NIMSignallingAcceptInviteParams toInviteParamBuilder(
      @Nullable P2PInfoRecorder recorder) {
    // The result is accept-invite params. This overload stamps the current version and sends no
    // reason and no extra info; those nulls go to the P2PCustomInfo setters in the private
    // builder.
    CallLog.d(TAG, new ParameterMap("toInviteParamBuilder").append("recorder", recorder).toValue());
    return toInviteParamBuilder(recorder, NECallEngineImpl.CURRENT_VERSION, null, null);
  }

  /**
   * 构造邀请参数
   *
   * @param recorder 单聊数据
   * @param reason 拒绝原因
   * @param extraInfo 额外信息
   * @return 邀请参数
   */
  static V2NIMSignallingAcceptInviteParams toInviteParamBuilder(
      @Nullable P2PInfoRecorder recorder, int reason, String extraInfo) {
    CallLog.d(
        TAG,
        new ParameterMap("toInviteParamBuilder")
            .append("recorder", recorder)
            .append("reason", reason)
            .append("extraInfo", extraInfo)
            .toValue());
    // With a reason, the version is passed as null instead of the current version. For example,
    // reason 2 with extraInfo "x" gives an extension with global extra, reason code 2, extra "x"
    // and a null version.
    return toInviteParamBuilder(recorder, null, reason, extraInfo);
  }

    /**
     * 构造拒绝邀请参数
     *
     * @param recorder 单聊数据
     * @param reason 拒绝原因
     * @param extraInfo 额外信息
     * @return 拒绝邀请参数
     */
  static V2NIMSignallingRejectInviteParams toRejectParamBuilder(@Nullable P2PInfoRecorder recorder, int reason, String extraInfo) {
      CallLog.d(
              TAG,
              new ParameterMap("toInviteParamBuilder")
                      .append("recorder", recorder)
                      .append("reason", reason)
                      .append("extraInfo", extraInfo)
                      .toValue());
      // Delegates with a null version. The int reason is always present here, unlike in the cancel
      // path, where the private overload takes a boxed Integer.
      return toRejectParamBuilder(recorder, null, reason, extraInfo);
  }

    /**
     * 构造拒绝邀请参数
     *
     * @param recorder 单聊数据
     * @param version 版本
     * @param reason 拒绝原因
     * @param extraInfo 额外信息
     * @return 拒绝邀请参数
     */
    static V2NIMSignallingRejectInviteParams toRejectParamBuilder(@Nullable P2PInfoRecorder recorder, @Nullable String version,int reason, @Nullable String extraInfo) {
        // This overload is package-visible, so callers in the package can also supply a version
        // directly. It applies the same checks as the accept builder: channel id, other user and
        // request id.
        if (recorder == null) {
            CallLog.e(TAG, "toInviteParamBuilder, error recorder is null.");
            return null;
        }
        if (TextUtils.isEmpty(recorder.imInfo.channelId)) {
            CallLog.e(TAG, "toInviteParamBuilder, error imInfo.channelId is null.");
            return null;
        }
        if (TextUtils.isEmpty(recorder.otherUser.accId)) {
            CallLog.e(TAG, "toInviteParamBuilder, error otherUser.accId is null.");
            return null;
        }
        if (TextUtils.isEmpty(recorder.imInfo.requestId)) {
            CallLog.e(TAG, "toInviteParamBuilder, error imInfo.requestId is null.");
            return null;
        }

        V2NIMSignallingRejectInviteParams.Builder builder =
                new V2NIMSignallingRejectInviteParams.Builder(
                        recorder.imInfo.channelId,
                        recorder.otherUser.accId,
                        recorder.imInfo.requestId
                );
        // The offline flag comes from configInfo, as in every other signalling request here, so
        // all requests for one call share one offline setting.
        builder.offlineEnabled(recorder.configInfo.enableSignalOffline);
        // The reject extension carries the reason as hangupReasonCode, so the other side can read
        // why the invite was refused.
        builder.serverExtension(
                P2PCustomInfo.instance()
                        .globalExtra(recorder.imInfo.globalExtraCopy)
                        .version(version)
                        .extraInfo(extraInfo)
                        .hangupReasonCode(reason)
                        .toJson());
        return builder.build();
    }

    /**
     * 构造取消邀请参数
     *
     * @param recorder 单聊数据
     * @param reason 拒绝原因
     * @param extraInfo 额外信息
     * @return 取消邀请参数
     */
    static V2NIMSignallingCancelInviteParams toCancelParamBuilder(@Nullable P2PInfoRecorder recorder, int reason, String extraInfo) {
        CallLog.d(
              TAG,
              new ParameterMap("toInviteParamBuilder")
                      .append("recorder", recorder)
                      .append("reason", reason)
                      .append("extraInfo", extraInfo)
                      .toValue());
        // Cancel uses the same path as reject: null version, boxed reason, and the given extra
        // info.
        return toCancelParamBuilder(recorder, null, reason, extraInfo);
    }

    /**
     * 构造取消邀请参数
     *
     * @param recorder 单聊数据
     * @param version 版本号
     * @param reason 拒绝原因
     * @param extraInfo 额外信息
     * @return 取消邀请参数
     */
    private static V2NIMSignallingCancelInviteParams toCancelParamBuilder(@Nullable P2PInfoRecorder recorder, @Nullable String version, @Nullable Integer reason, @Nullable String extraInfo) {
        // The checks mirror the reject builder; a cancel still needs a request id, because it
        // targets the invite created under that id.
        if (recorder == null) {
            CallLog.e(TAG, "toInviteParamBuilder, error recorder is null.");
            return null;
        }
        if (TextUtils.isEmpty(recorder.imInfo.channelId)) {
            CallLog.e(TAG, "toInviteParamBuilder, error imInfo.channelId is null.");
            return null;
        }
        if (TextUtils.isEmpty(recorder.otherUser.accId)) {
            CallLog.e(TAG, "toInviteParamBuilder, error otherUser.accId is null.");
            return null;
        }
        if (TextUtils.isEmpty(recorder.imInfo.requestId)) {
            CallLog.e(TAG, "toInviteParamBuilder, error imInfo.requestId is null.");
            return null;
        }

        V2NIMSignallingCancelInviteParams.Builder builder =
                new V2NIMSignallingCancelInviteParams.Builder(
                        recorder.imInfo.channelId,
                        recorder.otherUser.accId,
                        recorder.imInfo.requestId
                );
        // Built with the same builder steps as reject. Only the target SDK params class differs.
        builder.offlineEnabled(recorder.configInfo.enableSignalOffline);
        builder.serverExtension(
                P2PCustomInfo.instance()
                        .globalExtra(recorder.imInfo.globalExtraCopy)
                        .version(version)
                        .extraInfo(extraInfo)
                        .hangupReasonCode(reason)
                        .toJson());
        return builder.build();
    }

  /**
   * 构建邀请参数
   *
   * @param recorder 单聊数据
   * @param version 版本号
   * @param reason 拒绝原因
   * @param extraInfo 额外信息
   * @return 邀请参数
   */
  private static V2NIMSignallingAcceptInviteParams toInviteParamBuilder(
      @Nullable P2PInfoRecorder recorder,
      @Nullable String version,
      @Nullable Integer reason,
      @Nullable String extraInfo) {
    // Shared by both public accept overloads, which differ only in whether the version or the
    // reason and extra info are filled.
    if (recorder == null) {
      CallLog.e(TAG, "toInviteParamBuilder, error recorder is null.");
      return null;
    }
    if (TextUtils.isEmpty(recorder.imInfo.channelId)) {
      CallLog.e(TAG, "toInviteParamBuilder, error imInfo.channelId is null.");
      return null;
    }
    if (TextUtils.isEmpty(recorder.otherUser.accId)) {
      CallLog.e(TAG, "toInviteParamBuilder, error otherUser.accId is null.");
      return null;
    }
    if (TextUtils.isEmpty(recorder.imInfo.requestId)) {
      CallLog.e(TAG, "toInviteParamBuilder, error imInfo.requestId is null.");
      return null;
    }

    V2NIMSignallingAcceptInviteParams.Builder builder =
        new V2NIMSignallingAcceptInviteParams.Builder(
            recorder.imInfo.channelId,
            recorder.otherUser.accId,
            recorder.imInfo.requestId);
    builder.offlineEnabled(recorder.configInfo.enableSignalOffline);
    // When reason is null, as it is for the plain accept overload, null is passed to
    // hangupReasonCode along with a null extraInfo.
    builder.serverExtension(
        P2PCustomInfo.instance()
            .globalExtra(recorder.imInfo.globalExtraCopy)
            .version(version)
            .extraInfo(extraInfo)
            .hangupReasonCode(reason)
            .toJson());
    return builder.build();
  }

    /**
     * 转换为呼叫信息
     *
     * @param recorder 单聊数据
     * @return 呼叫信息
     */
    static NECallInfo toNECallInfo(@Nullable P2PInfoRecorder recorder) {
        // This method never returns null. A null recorder, or a state whose status is 0, yields a
        // placeholder NECallInfo with null ids, zero uids, type 0, empty signal and RTC info, and
        // status 0.
        if (recorder == null || recorder.currentState.getStatus() == 0) {
            CallLog.e(TAG, "toNECallInfo, error recorder is null.");
            return new NECallInfo(null,null,new NEUserInfo(null, 0L),new NEUserInfo(null, 0L),0, new NESignalInfo(null, null, null, null, null),new NERtcInfo(0L,null,null),0);
        }
        NEUserInfo caller;
        NEUserInfo callee;
        // The current and other users are swapped into the caller and callee slots by isCaller, so
        // the caller field always names whoever started the call. For example, a callee device
        // puts otherUser into caller.
        if (recorder.isCaller) {
            caller =
                    new NEUserInfo(
                            recorder.currentUserAccId(),
                            recorder.currentUserRtcUid(),
                            recorder.currentUser.isMuteAudio,
                            recorder.currentUser.isMuteVideo);
            callee =
                    new NEUserInfo(
                            recorder.otherUser.accId,
                            recorder.otherUser.rtcUid,
                            recorder.otherUser.isMuteAudio,
                            recorder.otherUser.isMuteVideo);
        } else {
            callee =
                    new NEUserInfo(
                            recorder.currentUserAccId(),
                            recorder.currentUserRtcUid(),
                            recorder.currentUser.isMuteAudio,
                            recorder.currentUser.isMuteVideo);
            caller =
                    new NEUserInfo(
                            recorder.otherUser.accId,
                            recorder.otherUser.rtcUid,
                            recorder.otherUser.isMuteAudio,
                            recorder.otherUser.isMuteVideo);
        }

        // The call type reported is the one stored on imInfo, not recorder.callType(), which the
        // call builder uses.
        int channelType = recorder.imInfo.callType;

        // The signal info uses imChannelId() for the channel id and imInfo for the request id,
        // channel name, extra and global extra.
        NESignalInfo signalInfo =
                new NESignalInfo(
                        recorder.imChannelId(),
                        recorder.imInfo.requestId,
                        recorder.imInfo.channelName,
                        recorder.imInfo.extraInfo,
                        recorder.imInfo.globalExtraCopy);

        // The RTC info takes channel id and name from rtcInfo and the token from the recorder's
        // getter.
        NERtcInfo rtcInfo =
                new NERtcInfo(
                        recorder.rtcInfo.channelId,
                        recorder.rtcInfo.channelName,
                        recorder.getRtcToken());

        // The final status is read through getCurrentState(), while the guard above reads the
        // currentState field.
        return new NECallInfo(
                recorder.callId,
                recorder.currentUserAccId(),
                caller,
                callee,
                channelType,
                signalInfo,
                rtcInfo,
                recorder.getCurrentState().getStatus());
    }

  /**
   * 转换为用户信息
   *
   * @param userInfo 用户信息
   * @return 用户信息
   */
  static NEUserInfo toNEUserInfo(P2PInfoRecorder.UserInfo userInfo) {
    // A null user maps to an empty NEUserInfo with a null account and uid 0, so callers always get
    // an object.
    if (userInfo == null) {
        return new NEUserInfo(null, 0L);
    }
    // Mute flags are copied as they stand, so they reflect the recorder's last known audio and
    // video state.
    return new NEUserInfo(
        userInfo.accId,
        userInfo.rtcUid,
        userInfo.isMuteAudio,
        userInfo.isMuteVideo);
  }

    /**
     * 转换为邀请信息。
     *
     * @param recorder 单聊数据。
     * @return 邀请信息。
     */
    static NEInviteInfo toInviteInfo(@Nullable P2PInfoRecorder recorder) {
        // The recorder must be non-null: it is read without a check, starting with this log line.
        CallLog.d(TAG, new ParameterMap("toInviteInfo").append("recorder", recorder).toValue());

        int signallingChannelType = recorder.imInfo.callType;

        // The invite names the other user as the inviter, which fits the receiving side of a call;
        // the channel id comes from imInfo.
        return new NEInviteInfo(
                recorder.otherUser.accId,
                signallingChannelType,
                recorder.imInfo.extraInfo,
                recorder.imInfo.channelId
        );
    }

  /**
   * 转换为频道类型
   *
   * @param callType 呼叫类型
   * @return 频道类型
   */
  static V2NIMSignallingChannelType toChannelType(int callType) {
    CallLog.i(
        TAG,
        new ParameterMap("convertCallTypeToChannelType").append("callType", callType).toValue());
    // When typeOfValue yields null for a value it does not map, audio is used, so this method
    // never returns null and an unknown callType starts an audio call.
    V2NIMSignallingChannelType channelType = V2NIMSignallingChannelType.typeOfValue(callType);
    if (channelType == null) {
      channelType = V2NIMSignallingChannelType.V2NIM_SIGNALLING_CHANNEL_TYPE_AUDIO;
    }
    return channelType;
  }

  static @NECallType int toCallType(V2NIMSignallingChannelType channelType) {
    CallLog.i(
        TAG,
        new ParameterMap("convertChannelTypeToCallType")
            .append("channelType", channelType)
            .toValue());
    // Only the AUDIO channel type maps to NECallType.AUDIO. Every other value, including null,
    // which fails the == test, maps to VIDEO.
    return channelType == V2NIMSignallingChannelType.V2NIM_SIGNALLING_CHANNEL_TYPE_AUDIO
        ? NECallType.AUDIO
        : NECallType.VIDEO;
  }
}
