/*
 * Parses the response to a call update using the same keys as the join response. The base parse
 * sets dataCode, then "data" fills the caller, group, mode, token and channel fields, and the
 * "members" array fills userList. Each member object becomes a GroupCallMember built from
 * "imAccid" and "rtcUid", with "state" assigned after construction.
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

public final class UpdateResponse extends BaseResponse {

  private static final String TAG = "UpdateResponse";

  public String callId;
  public String callerAccId;
  public long callerRtcUid;
  public int callerState;
  /**
   * Starts empty and is only appended to, so it is never null and repeated parse calls accumulate
   * members.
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

  public UpdateResponse(int code, Throwable e, PassthroughProxyData proxyData) {
    super(code, e, proxyData);
  }

  /**
   * Field names and keys differ in three places: callerAccid feeds callerAccId, callerUid feeds
   * callerRtcUid and safeMode feeds rtcSafeMode. A body of {"code":0,"data":{"groupType":2}} gives
   * dataCode 0 and groupType 2, with "" for each string field read here and 0 for the other
   * numbers.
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
      // Returning here skips only the member list; the other fields are already set.
      if (members == null) {
        return;
      }
      for (int i = 0; i < members.length(); i++) {
        Object item = members.opt(i);
        // Only JSON object entries become members; others are skipped without error.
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
    return "UpdateResponse{"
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
