/*
 * Mutable, serializable snapshot of one group call. Members are GroupCallMember entries matched by
 * accId. The helpers locate or upsert the caller's entry, make shallow copies of the list, resolve
 * an RTC uid, and update copies every field from another snapshot.
 */
package com.netease.yunxin.kit.call.group;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Group call info
 */
@SuppressWarnings("all")
public class NEGroupCallInfo implements Serializable {

  /**
   * Identifier of the caller 呼叫者
   */
  public String callerAccId;
  /**
   * Identifier of this call
   */
  public String callId;
  /**
   * Members of this call
   */
  public List<GroupCallMember> memberList = new ArrayList<>();
  /**
   * Group identifier
   */
  public String groupId;
  /**
   * Group type. @see {@link NEGroupConstants.GroupType}
   */
  public int groupType;
  /**
   * Invite mode. @see {@link NEGroupConstants.InviteMode}
   */
  public int inviteMode;
  /**
   * Join outgoing call mode. @see {@link NEGroupConstants.JoinMode}
   */
  public int joinMode;
  /**
   * start call timestamp, from the call() action
   */
  public long startTimestamp;
  /**
   * invite timestamp, from the invite() action
   */
  public long inviteTimestamp;
  /**
   * custom field
   */
  public String extraInfo;
  /**
   * timeout
   */
  public int timeout;
  /**
   * NERTC channelName
   */
  public String rtcChannelName;

  public List<GroupCallMember> getUserListWithoutCaller() {
    // Shallow copy: the returned list is new, but its members are the same objects.
    final List<GroupCallMember> userList = new ArrayList<>(memberList);
    // This removes only the first member whose accId equals callerAccId; if no member matches, the
    // list is unchanged.
    userList.remove(new GroupCallMember(callerAccId));
    return userList;
  }

  /**
   * Upserts the caller's entry. For example, with no caller entry, (42, JOINED) appends a member
   * with uid 42 and state JOINED, and a second call changes only that entry's uid and state.
   */
  public void appendOrUpdateCaller(long uid, int state) {
    final int index = memberList.indexOf(new GroupCallMember(callerAccId));
    if (index >= 0) {
      final GroupCallMember userInfo = memberList.get(index);
      userInfo.state = state;
      userInfo.uid = uid;
    } else {
      final GroupCallMember groupMember = new GroupCallMember(callerAccId, uid);
      groupMember.state = state;
      memberList.add(groupMember);
    }
  }

  /**
   * When the caller is absent, the returned member is fresh and is not added, so changes to it
   * never reach memberList.
   */
  public GroupCallMember getCallerInfo() {
    final int index = memberList.indexOf(new GroupCallMember(callerAccId));
    if (index >= 0) {
      return memberList.get(index);
    } else {
      return new GroupCallMember(callerAccId);
    }
  }

  /**
   * This returns a new list each time; adding or removing on it leaves the info alone, but its
   * members are shared.
   */
  public List<GroupCallMember> getMemberList() {
    return new ArrayList<>(memberList);
  }

  /**
   * Returns -1 when memberList is null or holds no matching accId. A member whose uid was never
   * set yields 0, not -1.
   */
  public long getRtcUidByAccId(String accId) {
    if (memberList == null) {
      return -1;
    }
    for (GroupCallMember member : memberList) {
      if (member == null) {
        continue;
      }
      // TextUtils.equals treats two nulls as equal, so a null accId matches a member with a null
      // accId.
      if (TextUtils.equals(member.accId, accId)) {
        return member.uid;
      }
    }
    return -1;
  }

  /**
   * A null argument leaves this object unchanged.
   */
  public void update(NEGroupCallInfo groupCallInfo) {
    if (groupCallInfo == null) {
      return;
    }
    this.callId = groupCallInfo.callId;
    this.callerAccId = groupCallInfo.callerAccId;
    this.groupId = groupCallInfo.groupId;

    this.groupType = groupCallInfo.groupType;
    this.inviteMode = groupCallInfo.inviteMode;
    this.joinMode = groupCallInfo.joinMode;
    this.startTimestamp = groupCallInfo.startTimestamp;
    this.inviteTimestamp = groupCallInfo.inviteTimestamp;
    this.extraInfo = groupCallInfo.extraInfo;
    this.timeout = groupCallInfo.timeout;
    this.rtcChannelName = groupCallInfo.rtcChannelName;
    // This shares the list reference and does not copy it, so list changes made through either
    // object are seen by both.
    this.memberList = groupCallInfo.memberList;
  }

  @Override
  public String toString() {
    return "NEGroupCallInfo{"
        + "callId='"
        + callId
        + '\''
        + ", callerAccId='"
        + callerAccId
        + '\''
        + ", memberList="
        + memberList
        + ", groupId='"
        + groupId
        + '\''
        + ", groupType="
        + groupType
        + ", inviteMode="
        + inviteMode
        + ", joinMode="
        + joinMode
        + ", startTimestamp="
        + startTimestamp
        + ", inviteTimestamp="
        + inviteTimestamp
        + ", extraInfo='"
        + extraInfo
        + '\''
        + ", timeout="
        + timeout
        + ", rtcChannelName='"
        + rtcChannelName
        + '\''
        + '}';
  }
}
