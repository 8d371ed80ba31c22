/*
 * Parses the response to joining a group call. The base parse sets dataCode, then the body's
 * "data" object fills caller details, group and mode settings, the RTC token and channel, and a
 * member list built from the "members" array. Each member becomes a GroupCallMember built from its
 * "imAccid" and "rtcUid", with its "state" assigned afterwards.
 */
package com.netease.yunxin.kit.call.group.internal.net.response;

import android.text.TextUtils;

import com.netease.nimlib.sdk.passthrough.model.PassthroughProxyData;
import com.netease.yunxin.kit.call.group.GroupCallMember;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JoinResponse extends BaseResponse {

  public static final String TAG = "JoinResponse";

  public String callId;
  public String callerAccId;
  public long callerRtcUid;
  public int callerState;
  /**
   * Created empty with the object, so it is never null. Parse appends without clearing, so parsing
   * a second body adds its members after the first.
   */
  public List<GroupCallMember> userList = new ArrayList<>();
  public String groupId;
  public int groupType;
  public int inviteMode;
  public int rtcSafeMode;
  public int joinMode;

  public String extraInfo;
  public long startTimestamp;
  public String rtcToken;
  public String rtcChannelName;

  public JoinResponse(int code, Throwable e, PassthroughProxyData proxyData) {
    super(code, e, proxyData);
  }

  /**
   * Three keys differ from the field names: callerAccid feeds callerAccId, callerUid feeds
   * callerRtcUid and safeMode feeds rtcSafeMode.
   */
  @Override
  public void parse(PassthroughProxyData proxyData) {
    super.parse(proxyData);
    if (proxyData == null || TextUtils.isEmpty(proxyData.getBody())) {
      return;
    }
    try {
      JSONObject jsonObject = new JSONObject(proxyData.getBody());
      JSONObject data = jsonObject.optJSONObject("data");
      if (data == null) {
        return;
      }
      this.callId = data.optString("callId");
      this.callerAccId = data.optString("callerAccid");
      this.callerRtcUid = data.optLong("callerUid");
      this.callerState = data.optInt("callerState");
      this.startTimestamp = data.optLong("startTimestamp");
      this.rtcToken = data.optString("rtcToken");
      this.groupId = data.optString("groupId");
      this.groupType = data.optInt("groupType");
      this.inviteMode = data.optInt("inviteMode");
      this.rtcSafeMode = data.optInt("safeMode");
      this.joinMode = data.optInt("joinMode");
      this.extraInfo = data.optString("extraInfo");
      this.rtcChannelName = data.optString("rtcChannelName");
      JSONArray members = data.optJSONArray("members");
      // Without a "members" array the other fields are already set and userList stays as it was.
      if (members == null) {
        return;
      }
      for (int i = 0; i < members.length(); i++) {
        Object item = members.opt(i);
        // Entries that are not JSON objects are skipped. A "members" array of
        // [{"imAccid":"a","rtcUid":7,"state":1}, "x"] adds a single member: "a" with uid 7 and
        // state 1.
        if (item instanceof JSONObject) {
          JSONObject member = (JSONObject) item;
          GroupCallMember groupCallMember =
              new GroupCallMember(member.optString("imAccid"), member.optLong("rtcUid"));
          groupCallMember.state = member.optInt("state");
          userList.add(groupCallMember);
        }
      }
    } catch (JSONException e) {
      CallLog.e(TAG, "parse error.", e);
    }
  }

  @Override
  public String toString() {
    return "JoinResponse{"
        + "code="
        + code
        + ", error="
        + error
        + ", proxyData="
        + getDataContent(proxyData)
        + ", dataCode="
        + dataCode
        + ", callId='"
        + callId
        + '\''
        + ", callerAccId='"
        + callerAccId
        + '\''
        + ", callerRtcUid="
        + callerRtcUid
        + ", callerState="
        + callerState
        + ", userList="
        + userList
        + ", groupId='"
        + groupId
        + '\''
        + ", groupType="
        + groupType
        + ", inviteMode="
        + inviteMode
        + ", rtcSafeMode="
        + rtcSafeMode
        + ", joinMode="
        + joinMode
        + ", extraInfo='"
        + extraInfo
        + '\''
        + ", startTimestamp="
        + startTimestamp
        + ", rtcToken='"
        + rtcToken
        + '\''
        + ", rtcChannelName='"
        + rtcChannelName
        + '\''
        + '}';
  }
}
