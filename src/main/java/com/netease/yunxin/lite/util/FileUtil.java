package com.netease.yunxin.lite.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * File helpers.
 */
public class FileUtil {

  /**
   * Closes the stream if there is one; a failure to close is ignored.
   */
  public static void closeQuietly(Closeable closeable) {
    if (closeable == null) {
      return;
    }
    try {
      // Only IOException is caught; a runtime exception from close still reaches the caller.
      closeable.close();
    } catch (IOException ignored) {
      // nothing left to do with a stream that cannot be closed
    }
  }
}
