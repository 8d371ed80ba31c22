/*
 * Identifies the component, platform and SDK versions for an event. The RTC and IM versions are
 * read from the SDKs when each instance is created, and appKey stays null until a caller sets it.
 */
package com.netease.yunxin.nertc.nertcvideocall.bean;

import com.netease.lava.nertc.sdk.NERtc;
import com.netease.nimlib.sdk.NIMClient;

public class EventNewParam {
    public String component = "CallKit";
    public String appKey;
    public String version = "4.3.0";
    public String platform = "android";
    public String rtcVersion = NERtc.version().versionName;
    public String imVersion = NIMClient.getSDKVersion();
}
