/*
 * Wraps Android's CountDownTimer with one-second ticks so that start and cancel can be called from
 * any thread. Both methods log immediately and then post their real work to a handler on the main
 * looper, which is the only place the isRunning flag and the timer field are changed. A start
 * while a countdown is running is ignored, and cancel does nothing unless one is running. Ticks
 * and the finish go to the TimerNotify passed to start, with ticks tagged by its callId.
 */
package com.netease.yunxin.kit.call.common;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.netease.yunxin.kit.alog.ParameterMap;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallLog;

public class NECountDownTimer {

    private static final String TAG = "NECountDownTimer";

    /**
     * The handler is static and shared by all instances. Running the posted runnables in order on
     * the main thread keeps start and cancel effective in the order they were called.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private boolean isRunning = false;
    private CountDownTimer countDownTimer;

    public void start(final String callId, final long millisInFuture, final TimerNotify notify) {
        CallLog.d(
                TAG,
                new ParameterMap("start")
                        .append("isRunning", isRunning)
                        .append("countDownTimer", countDownTimer)
                        .append("callId", callId)
                        .append("millisInFuture", millisInFuture)
                        .append("notify", notify)
                        .toValue());
        handler.post(
                () -> {
                    // A second start during a countdown is dropped, so the running countdown keeps
                    // its original callId, duration and notify.
                    if (isRunning) {
                        return;
                    }
                    // This is reached only with a timer that has already finished, since a running
                    // one returned above. Cancelling it here is harmless.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        CallLog.d(TAG, "cancel before start.");
                    }
                    countDownTimer =
                            new CountDownTimer(millisInFuture, 1000L) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    CallLog.d(TAG, "onTick " + millisUntilFinished);
                                    isRunning = true;
                                    if (notify != null) {
                                        notify.onTick(callId, millisUntilFinished);
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    CallLog.d(TAG, "onFinish");
                                    // After finishing, the field still holds the finished timer,
                                    // which the next start cancels before replacing.
                                    isRunning = false;
                                    if (notify != null) {
                                        notify.onFinish();
                                    }
                                }
                            };
                    countDownTimer.start();
                    CallLog.d(TAG, "start");
                    // The flag is set right after starting so that a start or cancel posted next
                    // already sees a running countdown, even before the first tick arrives.
                    isRunning = true;
                });
    }

    public void cancel() {
        CallLog.d(
                TAG,
                new ParameterMap("cancel")
                        .append("isRunning", isRunning)
                        .append("countDownTimer", countDownTimer)
                        .toValue());
        handler.post(
                () -> {
                    if (!isRunning) {
                        return;
                    }
                    // Once cancelled, the timer delivers no further ticks and no onFinish, so
                    // notify is not told that the countdown ended.
                    isRunning = false;
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        CallLog.d(TAG, "cancel");
                    }
                    countDownTimer = null;
                });
    }

    public interface TimerNotify {

        /**
         * 倒计时到了
         */
        void onFinish();

        /**
         * 倒计时在运行中
         *
         * @param remainingTime 剩余时间
         */
        void onTick(String callId, long remainingTime);
    }
}
