/*
 * Declares the callbacks a listener receives for RTC call events: remote members joining, leaving
 * or toggling audio and video, first decoded frames, disconnection, SDK init failure, and the
 * results of joining and leaving the channel.
 */
package com.netease.yunxin.nertc.nertcvideocall.model;

public interface NERtcEventNotify {
    void notifyUserJoined(long uid);                // 用户加入

    void notifyUserAudioMute(long uid, boolean mute);      // 成员禁用或启用音频

    void notifyUserVideoMute(long uid, boolean mute);      // 成员禁用或启用视频

    void notifyUserLeave(long uid, int reason);                 // 用户离开

    void notifySdkInitFailed();                           // sdk 初始化失败

    void notifyFirstVideoFrameDecoded(long uid);          // 首次解码视频

    void notifyFirstAudioFrameDecoded(long uid);          // 首次解码音频

    void notifyDisconnected(int reason);                  // 掉线

    void notifyJoinChannel(int errorCode, long channelId, long elapsed);

    void notifyLeaveChannel(int errorCode);
}
