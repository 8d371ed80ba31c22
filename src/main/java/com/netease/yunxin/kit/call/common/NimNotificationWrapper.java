/*
 * Static pass-throughs that register and unregister a V2NIMNotificationListener with the NIM V2
 * notification service, looked up through NIMClient on each call and logged with the listener.
 * Removal expects the same listener instance that was added, so callers keep a reference to it.
 */
package com.netease.yunxin.kit.call.common;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.notification.V2NIMNotificationListener;
import com.netease.nimlib.sdk.v2.notification.V2NIMNotificationService;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallLog;

public class NimNotificationWrapper {
    public static final String TAG = "NimNotificationWrapper";

    public static void addNotificationListener(V2NIMNotificationListener listener) {
        CallLog.i(TAG, "addNotificationListener listener: " + listener);
        NIMClient.getService(V2NIMNotificationService.class).addNotificationListener(listener);
    }

    public static void removeNotificationListener(V2NIMNotificationListener listener) {
        CallLog.i(TAG, "removeNotificationListener listener: " + listener);
        NIMClient.getService(V2NIMNotificationService.class).removeNotificationListener(listener);
    }
}
