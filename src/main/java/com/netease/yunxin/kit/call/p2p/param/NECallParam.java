/*
 * Immutable call request made only through Builder. The Builder's constructor requires the callee
 * account, and every other field keeps the Builder's default unless its setter is called. Each
 * setter returns the same Builder so calls can be chained, and build copies the values set so far.
 */
package com.netease.yunxin.kit.call.p2p.param;

import com.google.gson.annotations.SerializedName;
import com.netease.yunxin.kit.call.p2p.model.NECallPushConfig;
import com.netease.yunxin.kit.call.p2p.model.NECallType;

/** 呼叫参数，由 {@link Builder} 构建 */
public class NECallParam {
  /** 被叫账号 */
  @SerializedName("accId")
  public final String accId;

  /**
   * Holds NECallType.AUDIO unless Builder.callType was called.
   */
  @SerializedName("callType")
  @NECallType
  public final int callType;

  /** 呼叫携带的额外信息，被叫在邀请中收到 */
  @SerializedName("extraInfo")
  public final String extraInfo;

  /** 信令频道的扩展信息 */
  @SerializedName("globalExtraCopy")
  public final String globalExtraCopy;

  /** 音视频房间名，为空时自动生成 */
  @SerializedName("rtcChannelName")
  public final String rtcChannelName;

  /** 推送配置，为空时使用默认推送 */
  @SerializedName("pushConfig")
  public final NECallPushConfig pushConfig;

  /**
   * Copies each Builder field once, so setter calls made on the Builder after build do not change
   * this object.
   */
  private NECallParam(Builder builder) {
    this.accId = builder.accId;
    this.callType = builder.callType;
    this.extraInfo = builder.extraInfo;
    this.globalExtraCopy = builder.globalExtraCopy;
    this.rtcChannelName = builder.rtcChannelName;
    this.pushConfig = builder.pushConfig;
  }

  @Override
  public String toString() {
    return "NECallParam{"
        + "accId='"
        + accId
        + '\''
        + ", callType="
        + callType
        + ", extraInfo='"
        + extraInfo
        + '\''
        + ", globalExtraCopy='"
        + globalExtraCopy
        + '\''
        + ", rtcChannelName='"
        + rtcChannelName
        + '\''
        + ", pushConfig="
        + pushConfig
        + '}';
  }

  /** Defaults: an audio call with no extras, a generated channel name and the default push. */
  public static class Builder {
    /**
     * Final and set only by the constructor, so a Builder can never exist without a callee
     * account; a null value is not rejected.
     */
    private final String accId;
    private int callType = NECallType.AUDIO;
    private String extraInfo;
    private String globalExtraCopy;
    private String rtcChannelName;
    private NECallPushConfig pushConfig;

    public Builder(String accId) {
      this.accId = accId;
    }

    public Builder callType(@NECallType int callType) {
      this.callType = callType;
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

    public Builder pushConfig(NECallPushConfig pushConfig) {
      this.pushConfig = pushConfig;
      return this;
    }

    /**
     * Each call returns a new NECallParam, so one Builder can be reused, with changed values, for
     * further requests.
     */
    public NECallParam build() {
      return new NECallParam(this);
    }
  }
}
