/*
 * Thin static wrapper over the SDK's signalling service, covering listener registration, room
 * lifecycle (create, join, leave, close), call setup, invitations and control messages. Each
 * operation logs its input, fetches V2NIMSignallingService from NIMClient and forwards the
 * arguments unchanged. It then folds the SDK's separate success and failure callbacks into one
 * Callback.onResult(code, msg, data). Success reports 200, an empty message and the SDK result.
 * Failure reports the SDK error code, its description and null data. The class keeps no state
 * besides the log tag, so calls share nothing and need no set order within this wrapper.
 */
package com.netease.yunxin.kit.call.common;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingListener;
import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingService;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingChannelInfo;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingAcceptInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallSetupParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCancelInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingJoinParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingRejectInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallResult;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallSetupResult;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingJoinResult;
import com.netease.yunxin.kit.call.common.callback.Callback;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallLog;

/** Signalling相关方法包装器 */
public class NimSignallingWrapper {

  /**
   * Tag handed to CallLog for every line written here; each message also names the operation, so
   * one filter on this tag shows the whole signalling trace.
   */
  private static final String TAG = "NimSignallingWrapper";

  /**
   * Registers the listener on the signalling service, where unsolicited signalling events are
   * delivered; the per-operation callbacks below only report the outcome of the request they
   * belong to.
   */
  public static void addSignallingListener(V2NIMSignallingListener listener) {
    CallLog.i(TAG, "addSignallingListener listener: " + listener);
    NIMClient.getService(V2NIMSignallingService.class).addSignallingListener(listener);
  }

  /**
   * Unregisters a listener; pass the same instance that was given to addSignallingListener so the
   * service can find it.
   */
  public static void removeSignallingListener(V2NIMSignallingListener listener) {
    CallLog.i(TAG, "removeSignallingListener listener: " + listener);
    NIMClient.getService(V2NIMSignallingService.class).removeSignallingListener(listener);
  }

  /**
   * Creates a room of the given type and name on behalf of accountId and reports the resulting
   * channel info through callback; the log records type and name but not the account.
   */
  public static void createRoom(
      V2NIMSignallingChannelType channelType,
      String channelName,
      String accountId,
      Callback<V2NIMSignallingChannelInfo> callback) {
    CallLog.i(
        TAG, "createRoom channelType: " + channelType + ", channelName: " + channelName);
    // The service is looked up from NIMClient on each call; the class keeps no field for it, so
    // every method here depends only on its arguments.
    NIMClient.getService(V2NIMSignallingService.class)
        .createRoom(
            channelType,
            channelName,
            accountId,
            new V2NIMSuccessCallback<V2NIMSignallingChannelInfo>() {
              @Override
              public void onSuccess(V2NIMSignallingChannelInfo info) {
                CallLog.i(TAG, "createRoom success");
                // Callback is optional in every method: with null the request is still sent and
                // the outcome is still logged, only the report to the caller is skipped.
                if (callback != null) {
                  // Success is translated to code 200 with an empty message, e.g. a created room
                  // arrives as onResult(200, "", info); 200 is the single success code used
                  // throughout this class.
                  callback.onResult(200, "", info);
                }
              }
            }, new V2NIMFailureCallback() {
              @Override
              public void onFailure(V2NIMError error) {
                // Failures are logged at error level with the SDK code and description before the
                // caller is told, so the log shows the failure even when callback is null.
                CallLog.e(TAG, "createRoom failed code = " + error.getCode() + ", msg = "
                    + error.getDesc());
                if (callback != null) {
                  // Failure forwards the SDK's code and description unchanged with null data, so
                  // callers must test the code before reading data.
                  callback.onResult(error.getCode(), error.getDesc(), null);
                }
              }
            });
  }

  /**
   * Joins a room described by params; the join result from the SDK is passed through untouched as
   * the data of a 200 report.
   */
  public static void joinRoom(V2NIMSignallingJoinParams params, Callback<V2NIMSignallingJoinResult> callback) {
    CallLog.i(TAG, "joinRoom params: " + params);
    NIMClient.getService(V2NIMSignallingService.class)
        .joinRoom(
            params,
            new V2NIMSuccessCallback<V2NIMSignallingJoinResult>() {
              @Override
              public void onSuccess(V2NIMSignallingJoinResult result) {
                // Only the fact of success is logged, not the result contents; the params were
                // already logged before the request.
                CallLog.i(TAG, "joinRoom success");
                if (callback != null) {
                  callback.onResult(200, "", result);
                }
              }
            }, new V2NIMFailureCallback() {
              @Override
              public void onFailure(V2NIMError error) {
                CallLog.e(TAG, "joinRoom failed code = " + error.getCode() + ", msg = "
                    + error.getDesc());
                if (callback != null) {
                  callback.onResult(error.getCode(), error.getDesc(), null);
                }
              }
            });
  }

  /**
   * Sends a call request with the given params through the service and reports the call result;
   * success and failure follow the same 200 or SDK-code mapping as every other method here.
   */
  public static void call(V2NIMSignallingCallParams params, Callback<V2NIMSignallingCallResult> callback) {
    CallLog.i(TAG, "call params: " + params);
    NIMClient.getService(V2NIMSignallingService.class)
        .call(
            params,
            new V2NIMSuccessCallback<V2NIMSignallingCallResult>() {
              @Override
              public void onSuccess(V2NIMSignallingCallResult result) {
                CallLog.i(TAG, "call success");
                if (callback != null) {
                  callback.onResult(200, "", result);
                }
              }
            }, new V2NIMFailureCallback() {
              @Override
              public void onFailure(V2NIMError error) {
                CallLog.e(TAG, "call failed code = " + error.getCode() + ", msg = "
                    + error.getDesc());
                if (callback != null) {
                  callback.onResult(error.getCode(), error.getDesc(), null);
                }
              }
            });
  }

  /**
   * Forwards a call setup request and reports its setup result; parameters are passed through as
   * given, with no checks in this wrapper.
   */
  public static void callSetup(V2NIMSignallingCallSetupParams params,
      Callback<V2NIMSignallingCallSetupResult> callback) {
    CallLog.i(TAG, "callSetup params: " + params);
    NIMClient.getService(V2NIMSignallingService.class)
        .callSetup(params,
            new V2NIMSuccessCallback<V2NIMSignallingCallSetupResult>() {
              @Override
              public void onSuccess(V2NIMSignallingCallSetupResult result) {
                CallLog.i(TAG, "callSetup success");
                if (callback != null) {
                  callback.onResult(200, "", result);
                }
              }
            }, new V2NIMFailureCallback() {
              @Override
              public void onFailure(V2NIMError error) {
                CallLog.e(TAG, "callSetup failed code = " + error.getCode() + ", msg = "
                    + error.getDesc());
                if (callback != null) {
                  callback.onResult(error.getCode(), error.getDesc(), null);
                }
              }
            });
  }

  /**
   * Sends an invitation; the SDK result type is Void, so a caller learns the outcome from the code
   * alone.
   */
  public static void invite(V2NIMSignallingInviteParams params, Callback<Void> callback) {
    CallLog.i(TAG, "invite params: " + params);
    NIMClient.getService(V2NIMSignallingService.class)
        .invite(
            params,
            new V2NIMSuccessCallback<Void>() {
              @Override
              public void onSuccess(Void result) {
                CallLog.i(TAG, "invite success");
                if (callback != null) {
                  // The Void value from the SDK is passed on as data, so it carries nothing
                  // useful; success is signalled by code 200.
                  callback.onResult(200, "", result);
                }
              }
            }, new V2NIMFailureCallback() {
              @Override
              public void onFailure(V2NIMError error) {
                CallLog.e(TAG, "invite failed code = " + error.getCode() + ", msg = "
                    + error.getDesc());
                if (callback != null) {
                  callback.onResult(error.getCode(), error.getDesc(), null);
                }
              }
            });
  }

  /**
   * Accepts an invitation described by params; same Void result and same 200 or SDK-code reporting
   * as invite.
   */
  public static void acceptInvite(V2NIMSignallingAcceptInviteParams params,
      Callback<Void> callback) {
    CallLog.i(TAG, "acceptInvite params: " + params);
    NIMClient.getService(V2NIMSignallingService.class)
        .acceptInvite(params,
            new V2NIMSuccessCallback<Void>() {
              @Override
              public void onSuccess(Void result) {
                CallLog.i(TAG, "acceptInvite success");
                if (callback != null) {
                  callback.onResult(200, "", result);
                }
              }
            }, new V2NIMFailureCallback() {
              @Override
              public void onFailure(V2NIMError error) {
                CallLog.e(TAG, "acceptInvite failed code = " + error.getCode() + ", msg = "
                    + error.getDesc());
                if (callback != null) {
                  callback.onResult(error.getCode(), error.getDesc(), null);
                }
              }
            });
  }

  /**
   * Cancels an invitation previously sent; the wrapper forwards params as given and reports only
   * success or the SDK error.
   */
  public static void cancelInvite(V2NIMSignallingCancelInviteParams params,
      Callback<Void> callback) {
    CallLog.i(TAG, "cancelInvite params: " + params);
    NIMClient.getService(V2NIMSignallingService.class)
        .cancelInvite(params,
            new V2NIMSuccessCallback<Void>() {
              @Override
              public void onSuccess(Void result) {
                CallLog.i(TAG, "cancelInvite success");
                if (callback != null) {
                  callback.onResult(200, "", result);
                }
              }
            }, new V2NIMFailureCallback() {
              @Override
              public void onFailure(V2NIMError error) {
                CallLog.e(TAG, "cancelInvite failed code = " + error.getCode() + ", msg = "
                    + error.getDesc());
                if (callback != null) {
                  callback.onResult(error.getCode(), error.getDesc(), null);
                }
              }
            });
  }

  /**
   * Rejects an incoming invitation; outcome is reported with code 200 on success or the SDK code
   * and description on failure, data always carrying no value.
   */
  public static void rejectInvite(V2NIMSignallingRejectInviteParams params,
      Callback<Void> callback) {
    CallLog.i(TAG, "rejectInvite params: " + params);
    NIMClient.getService(V2NIMSignallingService.class)
        .rejectInvite(params,
            new V2NIMSuccessCallback<Void>() {
              @Override
              public void onSuccess(Void result) {
                CallLog.i(TAG, "rejectInvite success");
                if (callback != null) {
                  callback.onResult(200, "", result);
                }
              }
            }, new V2NIMFailureCallback() {
              @Override
              public void onFailure(V2NIMError error) {
                CallLog.e(TAG, "rejectInvite failed code = " + error.getCode() + ", msg = "
                    + error.getDesc());
                if (callback != null) {
                  callback.onResult(error.getCode(), error.getDesc(), null);
                }
              }
            });
  }

  /**
   * Leaves the channel with the given id; needNotify and accountId go to the SDK unchanged, and
   * only channelId appears in the log line.
   */
  public static void leaveRoom(String channelId, boolean needNotify, String accountId,
      Callback<Void> callback) {
    CallLog.i(TAG, "leaveRoom channelId: " + channelId);
    NIMClient.getService(V2NIMSignallingService.class)
        .leaveRoom(channelId, needNotify, accountId,
            new V2NIMSuccessCallback<Void>() {
              @Override
              public void onSuccess(Void result) {
                // The success log carries no channel id, so tie it to the earlier "leaveRoom
                // channelId" line when reading traces.
                CallLog.i(TAG, "leaveRoom success");
                if (callback != null) {
                  callback.onResult(200, "", result);
                }
              }
            }, new V2NIMFailureCallback() {
              @Override
              public void onFailure(V2NIMError error) {
                CallLog.e(TAG, "leaveRoom failed code = " + error.getCode() + ", msg = "
                    + error.getDesc());
                if (callback != null) {
                  callback.onResult(error.getCode(), error.getDesc(), null);
                }
              }
            });
  }

  /**
   * Closes the channel with the given id, forwarding needNotify and accountId unchanged;
   * structured exactly like leaveRoom, differing only in the service method called.
   */
  public static void closeRoom(String channelId, boolean needNotify, String accountId,
      Callback<Void> callback) {
    CallLog.i(TAG, "closeRoom channelId: " + channelId);
    NIMClient.getService(V2NIMSignallingService.class)
        .closeRoom(channelId, needNotify, accountId,
            new V2NIMSuccessCallback<Void>() {
              @Override
              public void onSuccess(Void result) {
                CallLog.i(TAG, "closeRoom success");
                if (callback != null) {
                  callback.onResult(200, "", result);
                }
              }
            }, new V2NIMFailureCallback() {
              @Override
              public void onFailure(V2NIMError error) {
                CallLog.e(TAG, "closeRoom failed code = " + error.getCode() + ", msg = "
                    + error.getDesc());
                if (callback != null) {
                  callback.onResult(error.getCode(), error.getDesc(), null);
                }
              }
            });
  }

  /**
   * Sends a control message with content to accountId in the given channel; the log names the
   * channel and receiver but never the content, which is passed to the SDK as is.
   */
  public static void sendControl(String channelId, String accountId, String content,
      Callback<Void> callback) {
    CallLog.i(TAG, "sendControl channelId: " + channelId + ", receiverAccountId: " + accountId);
    NIMClient.getService(V2NIMSignallingService.class)
        .sendControl(channelId, accountId, content,
            new V2NIMSuccessCallback<Void>() {
              @Override
              public void onSuccess(Void result) {
                CallLog.i(TAG, "sendControl success");
                if (callback != null) {
                  callback.onResult(200, "", result);
                }
              }
            }, new V2NIMFailureCallback() {
              @Override
              public void onFailure(V2NIMError error) {
                // On failure the SDK code and description are both logged and handed to the
                // caller, so the two views of the error always match.
                CallLog.e(TAG, "sendControl failed code = " + error.getCode() + ", msg = "
                    + error.getDesc());
                if (callback != null) {
                  callback.onResult(error.getCode(), error.getDesc(), null);
                }
              }
            });
  }
}
