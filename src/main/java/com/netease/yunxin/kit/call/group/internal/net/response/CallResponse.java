/*
 * Parses the response to a call request. After the base class sets dataCode, the body's "data"
 * object supplies the call id, caller RTC uid, start time, RTC token and channel name.
 */
package com.netease.yunxin.kit.call.group.internal.net.response;

import android.text.TextUtils;

import com.netease.nimlib.sdk.passthrough.model.PassthroughProxyData;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class CallResponse extends BaseResponse {

  private static final String TAG = "CallResponse";

  public String callId;
  public long callerRtcUid;
  public long startTimestamp;
  public String rtcToken;
  public String rtcChannelName;

  public CallResponse(int code, Throwable e, PassthroughProxyData proxyData) {
    super(code, e, proxyData);
  }

  /**
   * A null or empty body, or one without a "data" object, leaves every field at its default: null
   * strings and zero numbers. Keys missing inside "data" give "" or 0. For example,
   * {"code":0,"data":{"callId":"c1","callerUid":42}} yields callId "c1", callerRtcUid 42, rtcToken
   * "" and startTimestamp 0.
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
      callId = data.optString("callId");
      // The uid is read from the "callerUid" key.
      callerRtcUid = data.optLong("callerUid");
      startTimestamp = data.optLong("startTimestamp");
      rtcToken = data.optString("rtcToken");
      rtcChannelName = data.optString("rtcChannelName");
    } catch (JSONException e) {
      CallLog.e(TAG, "parse error.", e);
    }
  }

  @Override
  public String toString() {
    return "CallResponse{"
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
        + ", callerRtcUid="
        + callerRtcUid
        + ", rtcToken='"
        + rtcToken
        + '\''
        + ", startTimestamp="
        + startTimestamp
        + ", rtcChannelName='"
        + rtcChannelName
        + '\''
        + '}';
  }
}
