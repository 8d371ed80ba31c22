package com.netease.yunxin.kit.call.p2p.internal;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType;

/**
 * A snapshot of a pending call termination, stamped when it is created, so it can be discarded
 * if it is acted on too late.
 *
 * @hide
 */
final class ToTerminalCall {
    public final P2PInfoRecorder infoRecorder;

    public final TerminalOptions options;

    public final String signalExtraInfo;
    public final V2NIMSignallingEventType eventType;

    public final long logTimestamp;

    public ToTerminalCall(P2PInfoRecorder infoRecorder,
                          TerminalOptions options,
                          String signalExtraInfo,
                          V2NIMSignallingEventType type) {
        this.infoRecorder = infoRecorder;
        this.options = options;
        this.signalExtraInfo = signalExtraInfo;
        this.eventType = type;
        // elapsedRealtime is monotonic and keeps counting in deep sleep, so wall-clock changes do
        // not affect the age check.
        this.logTimestamp = SystemClock.elapsedRealtime();
    }

    /**
     * maxAgeMillis is a maximum age in milliseconds. For example, with maxAgeMillis = 5000, a call
     * created 6000 ms ago is rejected. The call also needs a recorder, options, and a non-empty IM
     * channel id.
     */
    public boolean isValid(long maxAgeMillis) {
        return infoRecorder != null && options != null
                && !TextUtils.isEmpty(infoRecorder.imChannelId())
                && (SystemClock.elapsedRealtime() - logTimestamp) <= maxAgeMillis;
    }

    @Override
    @NonNull
    public String toString() {
        return "ToTerminalCall{" +
                "infoRecorder=" + infoRecorder +
                ", options=" + options +
                ", signalExtraInfo='" + signalExtraInfo + '\'' +
                ", eventType=" + eventType +
                ", logTimestamp=" + logTimestamp +
                '}';
    }
}
