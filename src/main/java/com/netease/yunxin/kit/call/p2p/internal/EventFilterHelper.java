/*
 * Detects repeated signalling events. Each event that is not filtered is appended to one static
 * list, and a later event with the same type, channel id and operator account counts as a
 * duplicate. Both methods synchronize on the class, so checking and appending happen as one step.
 * The list only empties when reset() is called.
 */
package com.netease.yunxin.kit.call.p2p.internal;

import android.text.TextUtils;

import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingChannelInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class EventFilterHelper {
    private static final String TAG = "EventFilterHelper";
    /**
     * Grows by one entry for each event that is not filtered.
     */
    private static final List<V2NIMSignallingEvent> handledIMEventList = new ArrayList<>();

    /**
     * Returns true when the event should be dropped. For example, a first INVITE from account a on
     * channel c returns false and is stored, and a second identical INVITE then returns true.
     */
    static synchronized boolean canFilterSameEvent(V2NIMSignallingEvent event) {
        // A null event, or one with no channel info, is always reported as filterable and never
        // stored.
        if (event == null) {
            CallLog.d(TAG, "canFilterSameEvent, event is null. - true");
            return true;
        }

        V2NIMSignallingChannelInfo baseInfo = event.getChannelInfo();
        if (baseInfo == null) {
            CallLog.d(TAG, "canFilterSameEvent, baseInfo is null. - true");
            return true;
        }

        boolean canFilter = false;
        String accid = event.getOperatorAccountId();
        String channelId = baseInfo.getChannelId();

        V2NIMSignallingEventType handlingEventType = event.getEventType();
        Iterator<V2NIMSignallingEvent> iterator = handledIMEventList.iterator();
        while (iterator.hasNext()) {
            V2NIMSignallingEvent eventItem = iterator.next();
            if (eventItem == null) {
                continue;
            }

            V2NIMSignallingChannelInfo baseInfoItem = eventItem.getChannelInfo();
            if (baseInfoItem == null) {
                continue;
            }
            // For JOIN and CONTROL this skips every stored entry, so such events never match,
            // always return false and are stored each time.
            if (handlingEventType == V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_JOIN
                || handlingEventType == V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CONTROL) {
                continue;
            }
            // TextUtils.equals counts two nulls as equal, so events with null channel or account
            // ids can match one another.
            if (eventItem.getEventType() == handlingEventType
                && TextUtils.equals(channelId, baseInfoItem.getChannelId())
                && TextUtils.equals(accid, eventItem.getOperatorAccountId())) {
                canFilter = true;
                break;
            }
        }

        if (!canFilter) {
            handledIMEventList.add(event);
        }

        CallLog.d(TAG,
            "canFilterSameEvent,  handlingEventType is " + handlingEventType + ".- " + canFilter);
        return canFilter;
    }

    /**
     * After this call, any event passes the check once more.
     */
    static synchronized void reset() {
        handledIMEventList.clear();
    }
}
