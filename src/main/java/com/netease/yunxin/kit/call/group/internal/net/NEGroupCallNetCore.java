/*
 * Sends a BaseRequest through the IM SDK passthrough HTTP proxy and delivers the reply as a typed
 * response. sendRequest turns the request into proxy data and passes it to httpProxy on the cached
 * PassthroughService. In the callback it builds an instance of the requested response class
 * reflectively, lets it parse the raw result, and hands it to the observer. The service is held in
 * one static field shared by all calls.
 */
package com.netease.yunxin.kit.call.group.internal.net;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.passthrough.PassthroughService;
import com.netease.nimlib.sdk.passthrough.model.PassthroughProxyData;
import com.netease.yunxin.kit.alog.ParameterMap;
import com.netease.yunxin.kit.call.NEResultObserver;
import com.netease.yunxin.kit.call.group.internal.net.request.BaseRequest;
import com.netease.yunxin.kit.call.group.internal.net.response.BaseResponse;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallLog;

import java.lang.reflect.Constructor;

public final class NEGroupCallNetCore {
  private static final String TAG = "NEGroupCallNetCore";

  /**
   * When this is assigned before the first request, getService returns that instance instead of
   * asking NIMClient.
   */
  public static PassthroughService passthroughService;

  /**
   * The request is sent even when observer is null; in that case the result is only logged. The
   * response class needs a public constructor taking (int, Throwable, PassthroughProxyData);
   * otherwise getConstructor throws, the error is logged and the observer is never called.
   */
  public static <T extends BaseResponse> void sendRequest(
      final BaseRequest request,
      final Class<T> clazz,
      final NEResultObserver<T> observer) {
    CallLog.d(TAG, new ParameterMap("sendRequest").append("request", request)
        .append("clazz", clazz)
        .append("observer", observer).toValue());
    PassthroughProxyData proxyData = request.toProxyData();
    CallLog.d(TAG, new ParameterMap("sendRequest").append("data", getDataContent(proxyData)).toValue());

    getService()
        .httpProxy(proxyData)
        .setCallback(
            new RequestCallbackWrapper<PassthroughProxyData>() {
              @Override
              public void onResult(
                  int code, PassthroughProxyData result, Throwable throwable) {
                CallLog.d(TAG, new ParameterMap("sendRequest-result")
                        .append("code", code)
                        .append("result", getDataContent(result))
                        .append("exception", throwable).toValue());
                if (null == observer) {
                  return;
                }
                try {
                  // Response types are built reflectively from the raw callback values
                  Constructor<T> constructor =
                      clazz.getConstructor(
                          Integer.TYPE, Throwable.class, PassthroughProxyData.class);
                  // The callback's code, throwable and result are passed to the constructor as
                  // they arrive, and parse then receives the same result object.
                  T response = constructor.newInstance(code, throwable, result);
                  response.parse(result);
                  observer.onResult(response);
                } catch (Throwable e) {
                  CallLog.e(TAG, "sendRequest error.", e);
                }
              }
            });
  }

  /**
   * Formats proxy data for logging and accepts null, which gives "PassthroughProxyData{}".
   */
  private static String getDataContent(PassthroughProxyData data) {
    if (data == null) {
      return "PassthroughProxyData{}";
    }
    return "PassthroughProxyData{"
        + "path:"
        + data.getPath()
        + ",header:"
        + data.getHeader()
        + ",method:"
        + data.getMethod()
        + ",body:"
        + data.getBody()
        + "}";
  }

  /**
   * Synchronized so that concurrent first calls perform the check and assignment of the cached
   * service one at a time.
   */
  private static synchronized PassthroughService getService() {
    if (passthroughService != null) {
      return passthroughService;
    }
    passthroughService = NIMClient.getService(PassthroughService.class);
    return passthroughService;
  }
}
