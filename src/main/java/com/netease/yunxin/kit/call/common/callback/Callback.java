package com.netease.yunxin.kit.call.common.callback;

/**
 * Single entry point for results; callers pass a status code, message and payload, and
 * implementations decide what counts as success.
 */
public interface Callback<T> {
  /**
   * Common callback
   *
   * @param code code
   * @param msg msg
   * @param data data
   */
  void onResult(int code, String msg, T data);
}
