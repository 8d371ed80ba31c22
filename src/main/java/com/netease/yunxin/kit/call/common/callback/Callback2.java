package com.netease.yunxin.kit.call.common.callback;

public abstract class Callback2<T> implements Callback<T> {

  /** Codes 0 and 200 count as success; any other code is a failure. */
  @Override
  public void onResult(int code, String msg, T data) {
    if (code == 0 || code == 200) {
      onSuccess(data);
    } else {
      onFailure(code, msg);
    }
  }

  /**
   * Default no-op, so subclasses override only the outcome they need; msg is dropped on success.
   */
  public void onSuccess(T data) {}

  /**
   * Never receives code 0 or 200; data is dropped on failure.
   */
  public void onFailure(int errorCode, String errorMsg) {}
}
