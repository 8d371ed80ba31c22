/*
 * Immutable parameters for a one-to-one call: the called account, channel type, extra info, a
 * global extra copy and the RTC channel name. Instances come either from the constructor directly
 * or from the nested Builder. Each Builder setter returns the builder for chaining, and build
 * passes the collected values to the constructor in the same order and logs the result. No value
 * is validated, so anything left unset stays null.
 */
package com.netease.yunxin.nertc.nertcvideocall.bean;

import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallLog;

public class SingleCallParam {
    public final String calledUserAccId;
    public final ChannelType channelType;
    public final String extraInfo;
    public final String globalExtraCopy;
    public final String rtcChannelName;

    private static final String TAG = "SingleCallParam";


    /**
     * Four of the five parameters are Strings, so swapping two of them compiles without error; the
     * order is accId, channelType, extraInfo, globalExtraCopy, rtcChannel.
     */
    public SingleCallParam(String accId, ChannelType channelType, String extraInfo, String globalExtraCopy,String rtcChannel){
        this.calledUserAccId = accId;
        this.channelType =channelType;
        this.extraInfo = extraInfo;
        this.globalExtraCopy = globalExtraCopy;
        this.rtcChannelName = rtcChannel;

    }


    @Override
    public String toString() {
        // This is the text that Builder.build writes to the debug log.
        return "SingleCallParam{" +
                "calledUserAccId='" + calledUserAccId + '\'' +
                ", channelType=" + channelType +
                ", extraInfo='" + extraInfo + '\'' +
                ", globalExtraCopy='" + globalExtraCopy + '\'' +
                ", rtcChannelName='" + rtcChannelName + '\'' +
                '}';
    }

    /**
     * Mutable and reusable: each build call takes a snapshot of the current values, so one builder
     * can produce several parameter objects.
     */
    public static class Builder {
        private String calledUserAccId;
        private ChannelType channelType;
        private String extraInfo;
        private String globalExtraCopy;
        private String rtcChannelName;

        public Builder() {
        }

        public Builder calledUserAccId(String accId) {
            this.calledUserAccId = accId;
            return this;
        }

        public Builder channelType(ChannelType channelType) {
            this.channelType = channelType;
            return this;
        }

        public Builder extraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

        public Builder globalExtraCopy(String globalExtraCopy) {
            this.globalExtraCopy = globalExtraCopy;
            return this;
        }

        public Builder rtcChannelName(String rtcChannelName) {
            this.rtcChannelName = rtcChannelName;
            return this;
        }



        /**
         * For example, new Builder().calledUserAccId("a").channelType(t).build() yields extraInfo,
         * globalExtraCopy and rtcChannelName as null, and the result is logged through CallLog.d.
         */
        public SingleCallParam build() {
            SingleCallParam param = new SingleCallParam(this.calledUserAccId,this.channelType,this.extraInfo,this.globalExtraCopy,this.rtcChannelName);
            CallLog.d(TAG, "SingleCallParam build is "+param);
            return param;
        }
    }
}
