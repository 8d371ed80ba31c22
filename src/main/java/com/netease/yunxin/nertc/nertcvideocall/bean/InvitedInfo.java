/*
 * Immutable record of one received invitation as handed to the older API's delegates. Every field
 * is final and set once by the constructor, and toString prints them all for logs.
 */
package com.netease.yunxin.nertc.nertcvideocall.bean;

import java.util.ArrayList;

/** An invitation as the older API reports it. */
public class InvitedInfo {
  /** 邀请者账号 */
  public final String invitor;
  /** 被邀请者账号 */
  public final String invitee;

  public final String requestId;
  /** 信令频道 id */
  public final String channelId;
  /** 被邀请的用户 */
  public final ArrayList<String> userIds;
  /** 0 for a one-to-one call, otherwise the given call type */
  public final int callType;

  public final String groupId;
  /** 信令频道类型 */
  public final int channelType;

  public final String attachment;
  /** 组件版本 */
  public final String version;
  /** 音视频房间名 */
  public final String rtcChannelName;

  /**
   * Takes the arguments in field order and stores each one as given, with no null checks and no
   * copies. userIds is therefore the caller's own list, and final fixes only the reference, not
   * the list's contents.
   */
  public InvitedInfo(
      String invitor,
      String invitee,
      String requestId,
      String channelId,
      ArrayList<String> userIds,
      int callType,
      String groupId,
      int channelType,
      String attachment,
      String version,
      String rtcChannelName) {
    this.invitor = invitor;
    this.invitee = invitee;
    this.requestId = requestId;
    this.channelId = channelId;
    this.userIds = userIds;
    this.callType = callType;
    this.groupId = groupId;
    this.channelType = channelType;
    this.attachment = attachment;
    this.version = version;
    this.rtcChannelName = rtcChannelName;
  }

  @Override
  public String toString() {
    // String fields are wrapped in single quotes while numbers and the list are not, so a null
    // string prints as 'null' inside quotes and userIds prints through ArrayList's own toString,
    // for example [a, b].
    return "InvitedInfo{"
        + "invitor='"
        + invitor
        + '\''
        + ", invitee='"
        + invitee
        + '\''
        + ", requestId='"
        + requestId
        + '\''
        + ", channelId='"
        + channelId
        + '\''
        + ", userIds="
        + userIds
        + ", callType="
        + callType
        + ", groupId='"
        + groupId
        + '\''
        + ", channelType="
        + channelType
        + ", attachment='"
        + attachment
        + '\''
        + ", version='"
        + version
        + '\''
        + ", rtcChannelName='"
        + rtcChannelName
        + '\''
        + '}';
  }
}
