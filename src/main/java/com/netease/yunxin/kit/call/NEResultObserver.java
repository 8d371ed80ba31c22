package com.netease.yunxin.kit.call;

/**
 * Receives the result of one asynchronous call-kit operation.
 *
 * @param <T> result type
 */
public interface NEResultObserver<T> {
  /**
   * Success and failure both arrive here; there is no separate error callback.
   */
  void onResult(T result);
}
