/*
 * Carries setup options: an app key, the current user's RTC uid, an RTC option object, RTC join
 * behaviour, an initial RTC mode, a call extension, and framework and channel labels. Instances
 * come either from the public six-argument constructor, which leaves framework and channel null,
 * or from Builder, which sets all eight. Only framework and channel stay mutable afterwards.
 * toReportParamMap flattens six of the values into a map for reporting.
 */
package com.netease.yunxin.kit.call.p2p.model;

import com.google.gson.annotations.SerializedName;
import com.netease.lava.nertc.sdk.NERtcOption;
import com.netease.yunxin.nertc.nertcvideocall.model.CallExtension;

import java.util.HashMap;
import java.util.Map;

public class NESetupConfig {

  /**
   * Public and non-final, unlike the fields below, so callers can assign framework and channel
   * after construction.
   */
  @SerializedName("framework")
  public String framework;

  @SerializedName("channel")
  public String channel;

  @SerializedName("appKey")
  public final String appKey;

  @SerializedName("currentUserRtcUid")
  public final long currentUserRtcUid;

  @SerializedName("rtcConfig")
  public final NERtcOption rtcConfig;

  @SerializedName("enableJoinRtcWhenCall")
  public final boolean enableJoinRtcWhenCall;

  @SerializedName("initRtcMode")
  public final int initRtcMode;

  @SerializedName("rtcCallExtension")
  public final CallExtension rtcCallExtension;

  /**
   * framework and channel are not parameters here and start null; assign the public fields
   * directly or use Builder to set them.
   */
  public NESetupConfig(
      String appKey,
      long currentUserRtcUid,
      NERtcOption rtcConfig,
      boolean enableJoinRtcWhenCall,
      int initRtcMode,
      CallExtension rtcCallExtension) {
    this.appKey = appKey;
    this.currentUserRtcUid = currentUserRtcUid;
    this.rtcConfig = rtcConfig;
    this.enableJoinRtcWhenCall = enableJoinRtcWhenCall;
    this.initRtcMode = initRtcMode;
    this.rtcCallExtension = rtcCallExtension;
  }

  private NESetupConfig(
      String appKey,
      long currentUserRtcUid,
      NERtcOption rtcConfig,
      boolean enableJoinRtcWhenCall,
      int initRtcMode,
      CallExtension rtcCallExtension,
      String framework,
      String channel) {
    this.appKey = appKey;
    this.currentUserRtcUid = currentUserRtcUid;
    this.rtcConfig = rtcConfig;
    this.enableJoinRtcWhenCall = enableJoinRtcWhenCall;
    this.initRtcMode = initRtcMode;
    this.rtcCallExtension = rtcCallExtension;
    this.framework = framework;
    this.channel = channel;
  }

  @Override
  public String toString() {
    return "NESetupConfig{"
        + "appKey='"
        + appKey
        + ", currentUserRtcUid="
        + currentUserRtcUid
        + ", rtcConfig="
        + rtcConfig
        + ", enableJoinRtcWhenCall="
        + enableJoinRtcWhenCall
        + ", initRtcMode="
        + initRtcMode
        + ", rtcCallExtension="
        + rtcCallExtension
        + ", framework="
        + framework
        + ", channel="
        + channel
        + "}";
  }

  /**
   * Builds a new HashMap on each call, so the map may be modified freely and has no fixed key
   * order. framework and channel are not included.
   */
  public Map<String, Object> toReportParamMap() {
    Map<String, Object> map = new HashMap<>();
    map.put("appKey", appKey);
    map.put("currentUserRtcUid", currentUserRtcUid);
    // String.valueOf turns a null rtcConfig into the text "null" and otherwise stores its toString
    // output, so the map holds text rather than the object; the same applies to rtcCallExtension
    // below.
    map.put("rtcConfig", String.valueOf(rtcConfig));
    map.put("enableJoinRtcWhenCall", enableJoinRtcWhenCall);
    map.put("initRtcMode", initRtcMode);
    map.put("rtcCallExtension", String.valueOf(rtcCallExtension));
    return map;
  }

  /**
   * Only appKey is required up front, and every other setter returns the same builder for
   * chaining. Values not set default to uid 0, a null rtcOption and callExtension,
   * enableJoinRtcWhenCall false, initRtcMode 1, and null framework and channel.
   */
  public static class Builder {
    private int initRtcMode = 1;

    private CallExtension callExtension;

    private boolean enableAutoJoinSignalChannel;

    private boolean enableJoinRtcWhenCall;

    private long currentUserRtcUid;

    private final String appKey;

    private NERtcOption rtcOption;

    private String framework;

    private String channel;

    public Builder(String appKey) {
      this.appKey = appKey;
    }

    public Builder currentUserRtcUid(long uid) {
      this.currentUserRtcUid = uid;
      return this;
    }

    public Builder rtcOption(NERtcOption rtcOption) {
      this.rtcOption = rtcOption;
      return this;
    }

    public Builder enableAutoJoinSignalChannel(boolean enableAutoJoinSignalChannel) {
      this.enableAutoJoinSignalChannel = enableAutoJoinSignalChannel;
      return this;
    }

    public Builder enableJoinRtcWhenCall(boolean enableJoinRtcWhenCall) {
      this.enableJoinRtcWhenCall = enableJoinRtcWhenCall;
      return this;
    }

    public Builder initRtcMode(int initRtcMode) {
      this.initRtcMode = initRtcMode;
      return this;
    }

    public Builder rtcCallExtension(CallExtension extension) {
      this.callExtension = extension;
      return this;
    }

    public Builder framework(String framework) {
      this.framework = framework;
      return this;
    }

    public Builder channel(String channel) {
      this.channel = channel;
      return this;
    }

    /**
     * Each call creates a new NESetupConfig from the builder's current values, so one builder can
     * produce several configs, and later setter calls do not affect configs already built.
     */
    public NESetupConfig build() {
      return new NESetupConfig(
          appKey,
          currentUserRtcUid,
          rtcOption,
          enableJoinRtcWhenCall,
          initRtcMode,
          callExtension,
          framework,
          channel);
    }
  }
}
