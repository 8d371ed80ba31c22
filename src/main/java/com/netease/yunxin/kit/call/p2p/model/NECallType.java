package com.netease.yunxin.kit.call.p2p.model;

import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;

/** 通话类型 */
public @interface NECallType {
  /** 音频 */
  int AUDIO = V2NIMSignallingChannelType.V2NIM_SIGNALLING_CHANNEL_TYPE_AUDIO.getValue();

  /** 视频 */
  int VIDEO = V2NIMSignallingChannelType.V2NIM_SIGNALLING_CHANNEL_TYPE_VIDEO.getValue();
}
