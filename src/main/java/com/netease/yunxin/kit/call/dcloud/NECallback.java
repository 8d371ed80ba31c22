package com.netease.yunxin.kit.call.dcloud;

/** Callback */
public interface NECallback<T> {

  /**
   * Failure callback
   *
   * @param code code
   * @param msg error message
   */
  void onError(int code, String msg);

  /**
   * Success callback
   *
   * @param t return value
   */
  void onSuccess(T t);
}
