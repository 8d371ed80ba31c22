package com.netease.yunxin.nertc.nertcvideocall.model;

/**
 * Codes reported through onLocalAction; ACTION_CALL to ACTION_ACCEPT also double as initRtcMode
 * values.
 */
public interface CallLocalAction {
    int ACTION_CALL = 1;//呼叫
    int ACTION_CANCEL = 2;//取消
    int ACTION_ACCEPT = 3;//接听
    int ACTION_REJECT = 4;//拒绝
    int ACTION_HANGUP = 5;//挂断
    /**
     * Reported just before the call state is reset, not as a user action.
     */
    int ACTION_BEFORE_RESET = 6;//reset 状态之前
    int ACTION_SWITCH = 7;//切换类型
    int ACTION_MUTE_AUDIO = 8;//关麦克风
    int ACTION_UNMUTE_AUDIO = 9;//开麦克风
    int ACTION_MUTE_VIDEO = 10;//关摄像头
    int ACTION_UNMUTE_VIDEO = 11;//开摄像头
}
