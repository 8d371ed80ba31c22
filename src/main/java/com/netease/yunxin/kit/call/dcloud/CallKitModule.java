/*
 * Bridges the uni-app script's calls to the one-to-one call engine and the group call kit. setup
 * must run first: it configures the engine and stores the app key and RTC uid that login later
 * passes to the group kit. call and hangup answer with the not-logged-in code while IM has no
 * current account. Otherwise they route to the group or one-to-one API, and the two answer
 * overloads turn either result type into the script callback.
 */
package com.netease.yunxin.kit.call.dcloud;

import android.content.Context;
import android.text.TextUtils;

import com.netease.lava.nertc.sdk.audio.NERtcAudioAINSMode;
import com.netease.yunxin.kit.call.group.NEGroupCall;
import com.netease.yunxin.kit.call.group.NEGroupCallInfo;
import com.netease.yunxin.kit.call.group.NEGroupConstants;
import com.netease.yunxin.kit.call.group.param.GroupCallParam;
import com.netease.yunxin.kit.call.group.param.GroupConfigParam;
import com.netease.yunxin.kit.call.group.param.GroupHangupParam;
import com.netease.yunxin.kit.call.group.param.GroupPushParam;
import com.netease.yunxin.kit.call.group.result.BaseActionResult;
import com.netease.yunxin.kit.call.p2p.NECallEngine;
import com.netease.yunxin.kit.call.p2p.model.NECallConfig;
import com.netease.yunxin.kit.call.p2p.model.NECallPushConfig;
import com.netease.yunxin.kit.call.p2p.model.NESetupConfig;
import com.netease.yunxin.kit.call.p2p.param.NECallParam;
import com.netease.yunxin.kit.call.p2p.param.NEHangupParam;
import com.netease.yunxin.kit.corekit.im2.extend.FetchCallback;
import com.netease.yunxin.kit.corekit.im2.provider.LoginProvider;
import com.netease.yunxin.nertc.nertcvideocall.bean.CommonResult;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallLog;
import com.netease.yunxin.nertc.ui.base.UserInfoHelper;

import java.util.List;
import java.util.Map;

/**
 * The class the uni-app host calls for the script side: each method reads the script's parameter
 * map by {@link Constant}'s keys and answers through {@link NECallback}. {@code onSuccess} is the
 * script's code 200; {@code onError} carries {@link Constant#ERROR_CODE_NOT_LOGIN} or {@link
 * Constant#ERROR_CODE_UNKNOW} with the message.
 */
public class CallKitModule {
  private static final String TAG = "CallKitModule";

  private final Context context;
  /**
   * Kept from setup for the group-call init in login; they stay null and 0 until setup runs.
   */
  private String appKey;
  private long rtcUid;

  /** The call UI's source of names, created by setup. */
  public UserInfoHelper userInfoHelper;

  public CallKitModule(Context context) {
    this.context = context;
  }

  /** Sets up the call engine; a group call needs it before login. */
  public void setup(Map<String, Object> params, NECallback<Object> callback) {
    CallLog.iApi(TAG, "setup " + params);
    appKey = (String) params.get(Constant.KEY_APP_KEY);
    Number uid = (Number) params.get(Constant.KEY_RTC_UID);
    // An absent uid becomes 0; any Number type (Integer, Long, Double) is accepted and narrowed
    // with longValue.
    rtcUid = uid == null ? 0 : uid.longValue();
    NECallEngine engine = NECallEngine.sharedInstance();
    engine.setup(context, new NESetupConfig.Builder(appKey).currentUserRtcUid(rtcUid)
        .framework(Constant.REPORT_DATA_FRAMEWORK).channel(Constant.REPORT_DATA_CHANNEL).build());
    // Keeps the engine's current offline setting and sets both switch confirmations; a key that is
    // absent or not exactly Boolean true counts as false.
    engine.setCallConfig(new NECallConfig(engine.getCallConfig().enableOffline,
        Boolean.TRUE.equals(params.get(Constant.KEY_ENABLE_AUDIO2_VIDEO_CONFIRM)),
        Boolean.TRUE.equals(params.get(Constant.KEY_ENABLE_VIDEO2_AUDIO_CONFIRM))));
    Number mode = (Number) params.get(Constant.KEY_AI_NS_MODE);
    if (mode != null) {
      // The number is used as a position in the enum's values(), so 0 picks its first constant.
      engine.setAINSMode(NERtcAudioAINSMode.values()[mode.intValue()]);
    }
    userInfoHelper = new CustomUserInfoHelper();
    callback.onSuccess(null);
  }

  /** Logs in to IM, then readies group calls for the account. */
  public void login(Map<String, Object> params, NECallback<Object> callback) {
    CallLog.iApi(TAG, "login " + params.get(Constant.KEY_ACCOUNT));
    LoginProvider.login((String) params.get(Constant.KEY_ACCOUNT),
        (String) params.get(Constant.KEY_TOKEN), null, new FetchCallback<Void>() {
          @Override
          public void onSuccess(Void data) {
            // Group calls are initialised only after IM login succeeds, using the app key and uid
            // stored by setup.
            NEGroupCall.instance().init(new GroupConfigParam.Builder().appKey(appKey)
                .currentUserRtcUid(rtcUid).build());
            callback.onSuccess(null);
          }

          @Override
          public void onError(int code, String msg) {
            // The IM error code is dropped; the script sees only the generic unknown code and the
            // message.
            callback.onError(Constant.ERROR_CODE_UNKNOW, msg);
          }
        });
  }

  /** Calls one account, or the account list as a group call when isGroupCall is true. */
  @SuppressWarnings("unchecked")
  public void call(Map<String, Object> params, NECallback<Object> callback) {
    CallLog.iApi(TAG, "call " + params);
    if (notLoggedIn(callback)) {
      return;
    }
    // With no push key the engine sends its default push.
    NECallPushConfig push = null;
    // Any one of the four keys is enough to build a config; the keys that are missing stay null.
    if (params.containsKey(Constant.KEY_NEED_PUSH) || params.containsKey(Constant.KEY_PUSH_TITLE)
        || params.containsKey(Constant.KEY_PUSH_CONTENT)
        || params.containsKey(Constant.KEY_PUSH_PAYLOAD)) {
      // needPush is true unless the key holds Boolean false, so {pushTitle: "Hi"} alone gives
      // needPush true with null content and payload.
      push = new NECallPushConfig(!Boolean.FALSE.equals(params.get(Constant.KEY_NEED_PUSH)),
          (String) params.get(Constant.KEY_PUSH_TITLE),
          (String) params.get(Constant.KEY_PUSH_CONTENT),
          (Map<String, Object>) params.get(Constant.KEY_PUSH_PAYLOAD));
    }
    // Only an explicit true takes the group path; anything else makes a one-to-one call to
    // KEY_ACCOUNT.
    if (Boolean.TRUE.equals(params.get(Constant.KEY_IS_GROUP_CALL))) {
      List<String> callees = (List<String>) params.get(Constant.KEY_CALLED_ACCOUNT_LIST);
      GroupCallParam.Builder builder =
          new GroupCallParam.Builder().callees(callees.toArray(new String[0]));
      if (push != null) {
        // The group kit takes a push mode instead of a flag: needPush true maps to ON, false to
        // OFF.
        builder.pushParam(new GroupPushParam(push.needPush ? NEGroupConstants.PushMode.ON
            : NEGroupConstants.PushMode.OFF, push.pushTitle, push.pushContent, push.pushPayload));
      }
      // The lambda receives a group action result, so the BaseActionResult overload of answer
      // handles it.
      NEGroupCall.instance().groupCall(builder.build(), result -> answer(callback, result));
      return;
    }
    Number type = (Number) params.get(Constant.KEY_CALL_TYPE);
    NECallParam.Builder builder = new NECallParam.Builder((String) params.get(Constant.KEY_ACCOUNT))
        .rtcChannelName((String) params.get(Constant.KEY_RTC_CHANNEL_NAME)).pushConfig(push);
    // callType is set only when the key is given; otherwise the builder's own default applies.
    if (type != null) {
      builder.callType(type.intValue());
    }
    NECallEngine.sharedInstance().call(builder.build(), result -> answer(callback, result));
  }

  /** Hangs up the current call, the group call while there is one. */
  public void hangup(Map<String, Object> params, NECallback<Object> callback) {
    CallLog.iApi(TAG, "hangup " + params);
    if (notLoggedIn(callback)) {
      return;
    }
    // A running group call takes precedence; the params map is only logged and never read.
    NEGroupCallInfo group = NEGroupCall.instance().currentGroupCallInfo();
    if (group != null) {
      NEGroupCall.instance().groupHangup(new GroupHangupParam(group.callId),
          result -> answer(callback, result));
    } else {
      NECallEngine.sharedInstance().hangup(new NEHangupParam(), result -> answer(callback, result));
    }
  }

  private static boolean notLoggedIn(NECallback<Object> callback) {
    // A null or empty account both count as logged out; returning true tells the caller to stop,
    // because the error has already been answered.
    if (TextUtils.isEmpty(LoginProvider.currentAccount())) {
      callback.onError(Constant.ERROR_CODE_NOT_LOGIN, "not logged in");
      return true;
    }
    return false;
  }

  private static void answer(NECallback<Object> callback, CommonResult<?> result) {
    // On success the result's data goes to the script unchanged; on failure only its message is
    // passed, under the unknown code.
    if (result.isSuccessful()) {
      callback.onSuccess(result.data);
    } else {
      callback.onError(Constant.ERROR_CODE_UNKNOW, result.msg);
    }
  }

  /** A group result succeeds with the IM transport's 200 and the server's 0. */
  private static void answer(NECallback<Object> callback, BaseActionResult result) {
    // Both codes must be ok, so a 200 transport with dataCode -1 still fails, with the message in
    // toString form, e.g. GroupCallResult{sdkCode=200, dataCode=-1, callId='c1'}.
    if (result.sdkCode == 200 && result.dataCode == NEGroupConstants.ErrorCode.OK) {
      callback.onSuccess(result);
    } else {
      callback.onError(Constant.ERROR_CODE_UNKNOW, result.toString());
    }
  }
}
