/*
 * Immutable record of a call waiting to be cancelled: call and request ids, the other user's
 * account, a numeric call type and extra info, all fixed by the constructor. The class is final
 * and every field is final, so an instance cannot change after it is built.
 */
package com.netease.yunxin.nertc.nertcvideocall.bean;

public final class ToBeCancelledInfo {
    public final String callId;
    public final String requestId;
    public final String otherUserAccId;
    public final int callType;
    public final String extraInfo;

    /**
     * Three String ids come first, in the order callId, requestId, otherUserAccId; swapping them
     * still compiles.
     */
    public ToBeCancelledInfo(String callId,String requestId, String otherUserAccId, int callType, String extraInfo){
        this.callId=callId;
        this.requestId=requestId;
        this.otherUserAccId=otherUserAccId;
        this.callType=callType;
        this.extraInfo=extraInfo;
    }

    @Override
    public String toString() {
        // Quotes every String field, but callType prints as a bare number.
        return "ToBeCancelledInfo{" +
                "callId='" + callId + '\'' +
                ", requestId='" + requestId + '\'' +
                ", otherUserAccId='" + otherUserAccId + '\'' +
                ", callType=" + callType +
                ", extraInfo='" + extraInfo + '\'' +
                '}';
    }
}
