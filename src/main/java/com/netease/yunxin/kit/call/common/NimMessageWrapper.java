/*
 * Static pass-throughs to the NIM V2 message service, looked up through NIMClient on each call and
 * logged. sendMessage adapts the SDK's separate success and failure callbacks into the kit's
 * single Callback. Success reports code 200 with an empty message and the send result. Failure
 * reports the SDK's own error code and description with a null result. The listener methods
 * register and unregister on the same service, so the instance passed to add is the one to pass to
 * remove.
 */
package com.netease.yunxin.kit.call.common;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageListener;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageService;
import com.netease.nimlib.sdk.v2.message.params.V2NIMSendMessageParams;
import com.netease.nimlib.sdk.v2.message.result.V2NIMSendMessageResult;
import com.netease.yunxin.kit.call.common.callback.Callback;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallLog;

public class NimMessageWrapper {
    public static final String TAG = "NimMessageWrapper";

    public static void addMessageListener(V2NIMMessageListener listener) {
        CallLog.i(TAG, "addMessageListener listener: " + listener);
        NIMClient.getService(V2NIMMessageService.class).addMessageListener(listener);
    }

    public static void removeMessageListener(V2NIMMessageListener listener) {
        CallLog.i(TAG, "removeMessageListener listener: " + listener);
        NIMClient.getService(V2NIMMessageService.class).removeMessageListener(listener);
    }
    
    /**
     * callback may be null, in which case the outcome is only logged. progressCallback is handed
     * to the SDK unchanged.
     */
    public static void sendMessage(
            V2NIMMessage message,
            String conversationId,
            V2NIMSendMessageParams params,
            Callback<V2NIMSendMessageResult> callback,
            V2NIMProgressCallback progressCallback) {
        CallLog.i(TAG, "sendMessage message: " + message);
        NIMClient.getService(V2NIMMessageService.class)
                .sendMessage(
                        message,
                        conversationId,
                        params,
                        new V2NIMSuccessCallback<V2NIMSendMessageResult>() {
                            @Override
                            public void onSuccess(V2NIMSendMessageResult result) {
                                CallLog.i(TAG, "sendMessage success");
                                if (callback != null) {
                                    callback.onResult(200, "", result);
                                }
                            }
                        },
                        new V2NIMFailureCallback() {
                            @Override
                            public void onFailure(V2NIMError error) {
                                CallLog.e(
                                        TAG,
                                        "sendMessage filed code = "
                                                + error.getCode()
                                                + ", msg = "
                                                + error.getDesc());
                                if (callback != null) {
                                    // The code passed here is NIM's error code, not one defined by
                                    // this class, and the null result marks the failure case.
                                    callback.onResult(error.getCode(), error.getDesc(), null);
                                }
                            }
                        },
                        progressCallback);
    }
}
