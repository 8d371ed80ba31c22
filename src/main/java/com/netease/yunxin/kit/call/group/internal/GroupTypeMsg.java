/*
 * Turns a JSON custom notification from the group-call server into one of three message kinds
 * (call invitation, member update or close) and converts it for the rest of the call code. parse
 * accepts a notification only when its "isFromCallKitServer" flag is true. It then fills just the
 * fields that belong to the kind named by "type". toNEGroupCallInfo and toUpdateUserList read
 * those fields afterwards, so they are meaningful only after a successful parse of the matching
 * kind. ifMsgFromKit performs the flag check alone, without parsing anything else.
 */
package com.netease.yunxin.kit.call.group.internal;

import android.text.TextUtils;

import com.netease.yunxin.kit.call.group.GroupCallMember;
import com.netease.yunxin.kit.call.group.NEGroupCallInfo;
import com.netease.yunxin.kit.call.group.internal.net.InnerNetParamKey;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GroupTypeMsg {
  private static final String TAG = "GroupTypeMsg";

  /**
   * These are the only "type" values parse accepts; any other value, including 0 when the key is
   * missing, makes parse return false.
   */
  public static final int TYPE_CALL = 1;
  public static final int TYPE_MEMBER_UPDATED = 2;
  public static final int TYPE_CLOSE = 3;

  /**
   * Holds the raw "type" value from the last parse, even when that value was rejected.
   */
  public int type;
  public String callId; // 本次群聊的唯一标识
  public String callerAccId; // 主叫方IM 账号ID
  public List<String> calleeList; // 被叫列表

  public int inviteMode; // 入呼的工作模式
  public int joinMode; // 加入的工作模式
  public long startTimestamp; // 会话开始时间
  public long inviteTimestamp; // 允许的入呼时间截止点
  public int timeout; // 邀请超时时间
  public String rtcChannelName; // 对应的 RTC 信道名称
  public String extraInfo; // 扩展信息

  /**
   * Filled only for TYPE_MEMBER_UPDATED messages, while reason is filled only for TYPE_CLOSE
   * messages.
   */
  public List<GroupCallMember> members;
  public String reason;

  /**
   * Copies the invitation fields into an NEGroupCallInfo. Each callee account becomes a
   * GroupCallMember built from the account alone. When calleeList is null, memberList is not set.
   * The members field from update messages is not used here.
   */
  public NEGroupCallInfo toNEGroupCallInfo() {
    NEGroupCallInfo info = new NEGroupCallInfo();
    info.callId = callId;
    info.callerAccId = callerAccId;
    info.inviteMode = inviteMode;
    info.joinMode = joinMode;
    info.startTimestamp = startTimestamp;
    info.inviteTimestamp = inviteTimestamp;
    info.timeout = timeout;
    info.rtcChannelName = rtcChannelName;
    info.extraInfo = extraInfo;
    if (calleeList != null) {
      List<GroupCallMember> members = new ArrayList<>();
      for (String callee : calleeList) {
        members.add(new GroupCallMember(callee));
      }
      info.memberList = members;
    }
    return info;
  }

  /**
   * Returns a fresh copy, so callers can change the list without touching this message. When no
   * update was parsed it returns an immutable empty list.
   */
  public List<GroupCallMember> toUpdateUserList() {
    if (members == null) {
      return Collections.emptyList();
    }
    return new ArrayList<>(members);
  }

  /**
   * Returns true only for a flagged message of a known type. Fields are never reset, so a reused
   * instance keeps values from earlier parses wherever the new message does not overwrite them.
   */
  public boolean parse(String content) {
    CallLog.d(TAG, "parse custom notification:" + content);
    if (TextUtils.isEmpty(content)) {
      return false;
    }
    try {
      JSONObject contentObj = new JSONObject(content);
      // A missing flag defaults to false, so ordinary notifications that are not from the kit are
      // rejected quietly without an error log.
      boolean isCallKitMsg = contentObj.optBoolean(InnerNetParamKey.KEY_FLAG_MSG_FROM_KIT, false);
      if (!isCallKitMsg) {
        return false;
      }
      type = contentObj.optInt(InnerNetParamKey.KEY_RESULT_TYPE);
      if (type == TYPE_CALL) {
        // optString returns an empty string rather than null for missing keys, so absent text
        // fields end up as "".
        callId = contentObj.optString(InnerNetParamKey.KEY_CALL_ID);
        callerAccId = contentObj.optString(InnerNetParamKey.KEY_CALLER_ACCOUNT_ID);
        inviteMode = contentObj.optInt(InnerNetParamKey.KEY_MODE_INVITE);
        joinMode = contentObj.optInt(InnerNetParamKey.KEY_MODE_JOIN);
        extraInfo = contentObj.optString(InnerNetParamKey.KEY_EXTRA_INFO);
        timeout = contentObj.optInt(InnerNetParamKey.KEY_CALL_TIME_OUT);
        startTimestamp = contentObj.optLong(InnerNetParamKey.KEY_CALL_START_TIMESTAMP);
        inviteTimestamp = contentObj.optLong(InnerNetParamKey.KEY_CALL_INVITE_TIMESTAMP);
        rtcChannelName = contentObj.optString(InnerNetParamKey.KEY_RTC_CHANNEL_NAME);
        // Non-string entries are skipped; for example, ["a", 5, "b"] gives [a, b]. When the key is
        // absent, the previous calleeList is kept.
        JSONArray calleeList = contentObj.optJSONArray(InnerNetParamKey.KEY_CALLEE_LIST);
        if (calleeList != null) {
          List<String> list = new ArrayList<>();
          for (int i = 0; i < calleeList.length(); i++) {
            Object item = calleeList.opt(i);
            if (item instanceof String) {
              list.add((String) item);
            }
          }
          this.calleeList = list;
        }
      } else if (type == TYPE_MEMBER_UPDATED) {
        callId = contentObj.optString(InnerNetParamKey.KEY_CALL_ID);
        JSONArray membersJson = contentObj.optJSONArray(InnerNetParamKey.KEY_USER_LIST);
        if (membersJson != null) {
          List<GroupCallMember> list = new ArrayList<>();
          // Entries that are not JSON objects are skipped. A member with no "rtcUid" gets 0 and
          // one with no "state" gets 0.
          for (int i = 0; i < membersJson.length(); i++) {
            Object item = membersJson.opt(i);
            if (item instanceof JSONObject) {
              JSONObject itemJson = (JSONObject) item;
              GroupCallMember member =
                  new GroupCallMember(
                      itemJson.optString(InnerNetParamKey.KEY_CALL_MEMBER_ACCOUNT_ID),
                      itemJson.optLong(InnerNetParamKey.KEY_CALL_MEMBER_RTC_ID));
              member.action = itemJson.optString(InnerNetParamKey.KEY_CALL_ACTION);
              member.reason = itemJson.optString(InnerNetParamKey.KEY_REASON);
              member.state = itemJson.optInt(InnerNetParamKey.KEY_CALL_MEMBER_STATE);
              list.add(member);
            }
          }
          this.members = list;
        }
      } else if (type == TYPE_CLOSE) {
        callId = contentObj.optString(InnerNetParamKey.KEY_CALL_ID);
        reason = contentObj.optString(InnerNetParamKey.KEY_REASON);
      } else {
        return false;
      }
      return true;
    } catch (Throwable e) {
      CallLog.e(TAG, "parse error.\n" + e);
    }
    return false;
  }

  /**
   * Invalid JSON raises JSONException inside, which is printed and then reported as false.
   */
  static boolean ifMsgFromKit(String content) {
    try {
      JSONObject contentObj = new JSONObject(content);
      return contentObj.optBoolean(InnerNetParamKey.KEY_FLAG_MSG_FROM_KIT, false);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return false;
  }

  @Override
  public String toString() {
    return "GroupTypeMsg{"
        + "callId='"
        + callId
        + '\''
        + ", type="
        + type
        + ", callerAccId='"
        + callerAccId
        + '\''
        + ", calleeList="
        + calleeList
        + ", inviteMode="
        + inviteMode
        + ", joinMode="
        + joinMode
        + ", startTimestamp="
        + startTimestamp
        + ", inviteTimestamp="
        + inviteTimestamp
        + ", timeout="
        + timeout
        + ", rtcChannelName='"
        + rtcChannelName
        + '\''
        + ", extraInfo='"
        + extraInfo
        + '\''
        + ", members="
        + members
        + ", reason='"
        + reason
        + '\''
        + '}';
  }
}
