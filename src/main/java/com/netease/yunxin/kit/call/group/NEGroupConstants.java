/*
 * Uses an annotation type purely as a namespace for nested groups of int and String constants.
 * Members of an annotation type are implicitly public and static, so every group, including those
 * written without public, is visible everywhere. Nothing restricts fields to these values; they
 * are plain constants.
 */
package com.netease.yunxin.kit.call.group;

@SuppressWarnings("all")
public @interface NEGroupConstants {

  /**
   * Codes 1 to 9, one per request or result kind.
   */
  public @interface ActionId {
    /** 呼叫 */
    int CALL = 1;
    /** 接受 */
    int ACCEPT = 2;
    /** 挂断 */
    int HANGUP = 3;
    /** 邀请加入 */
    int INVITE = 4;
    /** 音视频通话加入 */
    int JOIN = 5;
    /** 查询成员列表 */
    int QUERY_MEMBERS = 6;
    /** 查询音视频通话信息 */
    int QUERY_INFO = 7;
    /** 呼叫成功 */
    int CALL_SUCCESS = 8;
    /** 呼叫失败 */
    int CALL_FAIL = 9;
  }

  /**
   * States of the group call engine itself, as NEGroupCallImpl tracks them.
   */
  @interface GroupCallState {
    /** 未呼叫/挂断状态 */
    int IDLE = 0;
    /** 被叫 */
    int INVITED = 1;
    /** 呼叫 */
    int CALL_OUT = 2;
    /** 正在音视频通话 */
    int ON_THE_CALL = 3;
  }

  /**
   * These values fill NEGroupCallInfo.inviteMode.
   */
  public @interface InviteMode {
    int EVERYONE = 0;
    int CALLER = 1;
  }

  public @interface JoinMode {
    int EVERYONE = 0;
    int ONLY_BE_INVITED = 1;
  }

  /**
   * These start at 1, so a groupType of 0, the int default, matches none of them.
   */
  public @interface GroupType {
    int NORMAL_TEAM = 1;
    int ADVANCE_TEAM = 2;
    int CHAT_ROOM = 3;
  }

  /**
   * GroupCallMember starts every member at WAITING (1); 0 is not a member state.
   */
  public @interface UserState {
    int WAITING = 1;
    int JOINED = 2;
    int LEAVING = 3;
    int JOIN_WAIT_RTC = 4;
  }

  /**
   * These strings go into GroupCallMember.action and are compared as exact lowercase text.
   */
  public @interface UserAction {
    String JOIN = "join";
    String ACCEPT = "accept";
    String REJECT = "reject";
    String LEAVE = "leave";
  }

  /**
   * Here safe mode is 1 and debug mode is 0.
   */
  public @interface RtcSafeMode {
    int MODE_SAFE = 1;
    int MODE_DEBUG = 0;
  }

  public @interface PushMode {
    int OFF = 0;
    int ON = 1;
    int FORCE_ON = 2;
  }

  /**
   * This group is implicitly public despite having no modifier; its strings fill
   * GroupCallMember.reason and use camelCase, as in "peerReject".
   */
  @interface HangupReason {
    String TIMEOUT = "timeout";
    String BUSY = "busy";
    String PEER_REJECT = "peerReject";
    String PEER_ACCEPT = "peerAccept";
  }

  /**
   * OK is 0, and the failures use 30001 to 30005, apart from the codes in Constant.
   */
  public @interface ErrorCode {
    int OK = 0;
    int STATE_ERROR = 30001;
    int GROUP_CALL_INFO_EMPTY = 30002;
    int INVITE_WITH_WRONG_CALL_ID = 30003;
    int JOIN_RTC_FAILED = 30004;
    int NOT_INIT_ERROR = 30005;
  }
}
