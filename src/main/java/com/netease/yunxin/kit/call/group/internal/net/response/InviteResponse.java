/*
 * Parses the response to an invitation; besides the base dataCode, only the call id is taken from
 * the body's "data" object.
 */
package com.netease.yunxin.kit.call.group.internal.net.response;

import android.text.TextUtils;

import com.netease.nimlib.sdk.passthrough.model.PassthroughProxyData;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class InviteResponse extends BaseResponse {

  public static final String TAG = "InviteResponse";

  public String callId;

  public InviteResponse(int code, Throwable e, PassthroughProxyData proxyData) {
    super(code, e, proxyData);
  }

  /**
   * The body is parsed twice, once by the base class and once here. A missing "data" object leaves
   * callId null, while a "data" object without "callId" sets it to "".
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
    } catch (JSONException e) {
      CallLog.e(TAG, "parse error.", e);
    }
  }

  @Override
  public String toString() {
    return "InviteResponse{"
        + "code="
        + code
        + ", error="
        + error
        + ", proxyData="
        + getDataContent(proxyData)
        + ", callId='"
        + callId
        + '\''
        + '}';
  }
}
