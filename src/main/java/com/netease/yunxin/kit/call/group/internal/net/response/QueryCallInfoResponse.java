/*
 * Parses the response to a call-info query. After the base parse sets dataCode, the body's "data"
 * object gives the call id, caller account and RTC uid, the invite, safe and join modes, extra
 * info, start time, channel name and a timeout. No RTC token is read.
 */
package com.netease.yunxin.kit.call.group.internal.net.response;

import android.text.TextUtils;

import com.netease.nimlib.sdk.passthrough.model.PassthroughProxyData;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class QueryCallInfoResponse extends BaseResponse {

  public static final String TAG = "QueryCallInfoResponse";

  public String callId;
  public String callerAccId;
  public long callerRtcUid;
  public int inviteMode;
  public int rtcSafeMode;
  public int joinMode;
  public String extraInfo;
  public long startTimestamp;
  public String rtcChannelName;
  /**
   * Read from "timeout" as an int, and 0 when the key is missing.
   */
  public int timeout;

  public QueryCallInfoResponse(int code, Throwable e, PassthroughProxyData proxyData) {
    super(code, e, proxyData);
  }

  @Override
  public void parse(PassthroughProxyData proxyData) {
    super.parse(proxyData);
    if (proxyData == null || TextUtils.isEmpty(proxyData.getBody())) {
      return;
    }
    // A JSONException can only come from building the body object, since the opt getters return
    // defaults instead of throwing; the fields then stay null or 0.
    try {
      JSONObject jsonObject = new JSONObject(proxyData.getBody());
      JSONObject data = jsonObject.optJSONObject("data");
      if (data == null) {
        return;
      }
      callId = data.optString("callId");
      callerAccId = data.optString("callerAccid");
      callerRtcUid = data.optLong("callerUid");
      startTimestamp = data.optLong("startTimestamp");
      inviteMode = data.optInt("inviteMode");
      rtcSafeMode = data.optInt("safeMode");
      joinMode = data.optInt("joinMode");
      extraInfo = data.optString("extraInfo");
      // The channel name comes from "channelName" here, whereas the call, join and update
      // responses read "rtcChannelName".
      rtcChannelName = data.optString("channelName");
      timeout = data.optInt("timeout");
    } catch (JSONException e) {
      CallLog.e(TAG, "parse error.", e);
    }
  }

  @Override
  public String toString() {
    return "QueryCallInfoResponse{"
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
        + ", rtcChannelName='"
        + rtcChannelName
        + '\''
        + ", timeout="
        + timeout
        + '}';
  }
}
