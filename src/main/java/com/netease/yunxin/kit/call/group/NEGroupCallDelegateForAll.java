/*
 * Turns incremental member-change callbacks into full member lists. It reads the singleton's
 * current call info, merges the changed members into a copy of its list, and passes the result to
 * onMemberChangedForAll, which subclasses implement.
 */
package com.netease.yunxin.kit.call.group;

import com.netease.yunxin.kit.alog.ParameterMap;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallLog;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public abstract class NEGroupCallDelegateForAll implements NEGroupCallDelegate {

  private static final String TAG = "NEGroupCallActionObserverForAll";

  public abstract void onMemberChangedForAll(
      String callId,
      List<GroupCallMember> memberList);

  @Override
  public void onGroupMemberListChanged(String callId, List<GroupCallMember> memberList) {
    // With no current call there is nothing to merge into, so the delta is forwarded unchanged.
    final NEGroupCallInfo groupCallInfo = NEGroupCall.instance().currentGroupCallInfo();
    if (groupCallInfo == null) {
      onMemberChangedForAll(callId, memberList);
    } else {
      // This copy is shallow, so appends do not touch the call info's list, but the in-place field
      // updates below do change the member objects that list shares.
      final List<GroupCallMember> totalMembers = new ArrayList<>(groupCallInfo.memberList);
      for (GroupCallMember user : memberList) {
        // Matching is by accId only. For example, a current list [A waiting, B waiting] and a
        // change [B joined uid 5, C] yields [A waiting, B joined uid 5, C].
        final int index = totalMembers.indexOf(user);
        if (index < 0) {
          // 成员列表中没有该成员，添加该成员
          totalMembers.add(user);
        } else {
          final GroupCallMember member = totalMembers.get(index);
          member.state = user.state;
          member.uid = user.uid;
          member.action = user.action;
          member.reason = user.reason;
        }
      }
      CallLog.iApi(
          TAG,
          new ParameterMap("onMemberChangedForAll")
              .append("callId", callId)
              .append("totalMembers", totalMembers)
              .toValue());
      onMemberChangedForAll(callId, totalMembers);
    }
  }
}
