package com.netease.yunxin.kit.call.p2p.model;

/** 呼叫事件回调 */
public interface NECallEngineDelegate {
  /** 收到邀请 */
  void onReceiveInvited(NEInviteInfo info);

  /** 通话建立，对方已加入音视频房间 */
  void onCallConnected(NECallInfo info);

  /** 通话类型切换 */
  void onCallTypeChange(NECallTypeChangeInfo info);

  /** 通话结束 */
  void onCallEnd(NECallEndInfo info);

  /** 用户视频是否可用 */
  void onVideoAvailable(String userId, boolean available);

  /** 用户视频是否被关闭 */
  void onVideoMuted(String userId, boolean mute);

  /** 用户音频是否被静音 */
  void onAudioMuted(String userId, boolean mute);
}
