/*
 * Defers actions that need a peer's IM account id until the recorder can map that peer's RTC uid
 * to an account. handleSync runs an action at once when the uid already maps to an account, and
 * otherwise queues it with the uid. sendJoinEvent retries each queued entry and runs the ones that
 * now resolve. A single static queue is shared by all callers, and clear empties it.
 */
package com.netease.yunxin.kit.call.p2p.internal;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent;
import com.netease.yunxin.kit.alog.ParameterMap;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallLog;

import java.util.LinkedList;

/**
 * @hide
 */
final class SyncJoinEventDispatcher {
    private static final String TAG = "SyncJoinEventDispatcher";

    /**
     * A first-in, first-out queue. Entries that still don't resolve go back to the tail, so
     * relative order is kept.
     */
    private static final LinkedList<TargetRunnable> targetList = new LinkedList<>();

    /**
     * Does nothing when the event or recorder is null; queued targets stay in the list until a
     * later call. Targets whose uid is still unknown stay queued.
     */
    static void sendJoinEvent(P2PInfoRecorder recorder, V2NIMSignallingEvent event) {
        CallLog.d(TAG, new ParameterMap("sendJoinEvent")
                .append("recorder", recorder)
                .append("event", event)
                .toValue());
        if (event == null || recorder == null) {
            return;
        }
        // Each entry queued now is polled once; an unresolved one goes back to the end of the queue.
        for (int left = targetList.size(); left > 0; left--) {
            // poll removes the head, so an entry skipped as malformed is dropped for good rather
            // than requeued.
            TargetRunnable target = targetList.poll();
            // An rtcUid of 0 counts as an invalid entry and is discarded.
            if (target == null || target.runnable == null || target.rtcUid == 0) {
                CallLog.e(TAG, new ParameterMap("sendJoinEvent-error")
                        .append("target", target)
                        .toValue());
                continue;
            }
            String accId = recorder.getAccId(target.rtcUid, true);
            if (TextUtils.isEmpty(accId)) {
                CallLog.e(TAG, new ParameterMap("sendJoinEvent-error")
                        .append("accId", accId)
                        .toValue());
                // Kept for a later join event; the entries after it are still tried.
                targetList.add(target);
                continue;
            }
            // A resolved entry is not re-added, so each queued action runs at most once.
            target.runnable.run(accId);
        }
    }

    /**
     * Example: if uid 1001 has no account yet, the action is queued. A later join event, after the
     * recorder maps 1001 to an account, runs it with that account.
     */
    static void handleSync(P2PInfoRecorder recorder, long rtcUid, SyncRunnable runnable) {
        CallLog.d(TAG, new ParameterMap("handleSync")
                .append("recorder", recorder)
                .append("rtcUid", rtcUid)
                .append("runnable", runnable)
                .toValue());
        // A null recorder or runnable drops the request; nothing is queued.
        if (runnable == null || recorder == null) {
            return;
        }
        String accId = recorder.getAccId(rtcUid, true);
        CallLog.d(TAG, "handleSync accId is " + accId);
        if (TextUtils.isEmpty(accId)) {
            // An rtcUid of 0 is still queued here, but sendJoinEvent discards it.
            targetList.add(new TargetRunnable(runnable, rtcUid));
        } else {
            runnable.run(accId);
        }
    }

    /**
     * Drops every pending action without running it.
     */
    static void clear() {
        targetList.clear();
    }

    interface SyncRunnable {
        void run(String accountId);
    }

    static class TargetRunnable {
        final SyncRunnable runnable;
        final long rtcUid;

        public TargetRunnable(SyncRunnable runnable, long rtcUid) {
            this.runnable = runnable;
            this.rtcUid = rtcUid;
        }

        @Override
        @NonNull
        public String toString() {
            return "TargetRunnable{" +
                    "runnable=" + runnable +
                    ", rtcUid=" + rtcUid +
                    '}';
        }
    }
}
