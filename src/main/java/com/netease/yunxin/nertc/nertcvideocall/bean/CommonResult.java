package com.netease.yunxin.nertc.nertcvideocall.bean;

/**
 * Result of a call-kit or signalling operation. Engine results use 0 for success, signalling
 * results 200; both count as successful.
 */
public class CommonResult<T> {
  public final int code;
  public final String msg;
  /**
   * transient keeps the throwable out of serialization, Gson's included, so only code, msg and
   * data are written.
   */
  public final transient Throwable exception;
  public final T data;

  public CommonResult(int code, String msg) {
    this(code, msg, null, null);
  }

  public CommonResult(int code, String msg, Throwable exception, T data) {
    this.code = code;
    this.msg = msg;
    this.exception = exception;
    this.data = data;
  }

  public boolean isSuccessful() {
    return code == 0 || code == 200;
  }

  /** The same outcome as an engine result without data: success 200 becomes 0. */
  public <R> CommonResult<R> toCallResult() {
    // Example: 200 becomes 0, 404 stays 404; data is dropped, which is why R is free.
    return new CommonResult<>(code == 200 ? 0 : code, msg, exception, null);
  }

  @Override
  public String toString() {
    return "CommonResult{"
        + "code="
        + code
        + ", msg='"
        + msg
        + '\''
        + ", exception="
        + exception
        + ", data="
        + data
        + '}';
  }
}
