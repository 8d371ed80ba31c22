/*
 * Parses the response to a member query. After the base parse sets dataCode, the body's "data"
 * object supplies the call id, caller account, RTC uid and state. Each JSON object in its
 * "members" array becomes a GroupCallMember built from "imAccid" and "rtcUid", with "state" set
 * afterwards.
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

public final class QueryMemberResponse extends BaseResponse {

  private static final String TAG = "QueryMemberResponse";

  public String callId;
  public String callerAccId;
  public long callerRtcUid;
  public int callerState;
  /**
   * Never null. Parse only appends, so a response parsed twice holds each member twice.
   */
  public List<GroupCallMember> userList = new ArrayList<>();

  public QueryMemberResponse(int code, Throwable e, PassthroughProxyData proxyData) {
    super(code, e, proxyData);
  }

  @Override
  public void parse(PassthroughProxyData proxyData) {
    super.parse(proxyData);
    if (proxyData == null || TextUtils.isEmpty(proxyData.getBody())) {
      return;
    }
    try {
      JSONObject jsonObject = new JSONObject(proxyData.getBody());
      JSONObject data = jsonObject.optJSONObject("data");
      // A missing "data" object leaves all fields at their defaults and userList empty.
      if (data == null) {
        return;
      }
      this.callId = data.optString("callId");
      this.callerAccId = data.optString("callerAccid");
      this.callerRtcUid = data.optLong("callerUid");
      this.callerState = data.optInt("callerState");
      JSONArray members = data.optJSONArray("members");
      if (members == null) {
        return;
      }
      for (int i = 0; i < members.length(); i++) {
        Object item = members.opt(i);
        // Numbers, strings and other non-object entries are passed over. An object missing
        // "rtcUid" or "state" still gives a member with 0 in that field, and one missing "imAccid"
        // gets "".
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
    return "QueryMemberResponse{"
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
        + '}';
  }
}
