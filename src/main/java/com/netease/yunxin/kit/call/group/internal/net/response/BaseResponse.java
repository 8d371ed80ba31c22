/*
 * Wraps the outcome of a passthrough proxy request. The transport code, the error and the raw
 * proxy data are fixed at construction, while parse reads the JSON body's "code" into dataCode.
 * Subclasses call this parse first and then read their own fields from the same body, and
 * isSuccessfull needs both codes.
 */
package com.netease.yunxin.kit.call.group.internal.net.response;

import android.text.TextUtils;

import com.netease.nimlib.sdk.passthrough.model.PassthroughProxyData;
import com.netease.yunxin.kit.call.group.NEGroupConstants;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse {

  private static final String TAG = "BaseResponse";

  public final int code;
  public final Throwable error;
  public final PassthroughProxyData proxyData;

  /**
   * Stays -1 until parse is given a body that is a JSON object; a body without "code" yields 0
   * through optInt.
   */
  public int dataCode = -1;

  public BaseResponse(int code, Throwable error, PassthroughProxyData proxyData) {
    this.code = code;
    this.error = error;
    this.proxyData = proxyData;
  }

  /**
   * Reads its argument rather than the stored proxyData, so callers pass the data in themselves; a
   * body that is not a JSON object is only logged.
   */
  public void parse(PassthroughProxyData proxyData) {
    if (proxyData == null || TextUtils.isEmpty(proxyData.getBody())) {
      return;
    }
    try {
      JSONObject jsonObject = new JSONObject(proxyData.getBody());
      this.dataCode = jsonObject.optInt("code");
    } catch (JSONException e) {
      CallLog.e(TAG, "parse error.", e);
    }
  }

  public boolean isSuccessfull() {
    // HTTP status must be OK and the body's business code must be 0
    return code == 200 && dataCode == NEGroupConstants.ErrorCode.OK;
  }

  @Override
  public String toString() {
    return "BaseResponse{"
        + "code="
        + code
        + ", error="
        + error
        + ", proxyData="
        + proxyData
        + ", dataCode="
        + dataCode
        + '}';
  }

  /**
   * Spells out path, header, method and body, which the subclasses' toString use in place of the
   * proxy object's own string.
   */
  protected String getDataContent(PassthroughProxyData proxyData) {
    if (proxyData == null) {
      return "PassthroughProxyData{}";
    }
    return "PassthroughProxyData{"
        + "path:"
        + proxyData.getPath()
        + ",header:"
        + proxyData.getHeader()
        + ",method:"
        + proxyData.getMethod()
        + ",body:"
        + proxyData.getBody()
        + '}';
  }
}
