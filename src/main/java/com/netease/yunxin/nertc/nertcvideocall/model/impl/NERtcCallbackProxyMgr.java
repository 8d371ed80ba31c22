package com.netease.yunxin.nertc.nertcvideocall.model.impl;

import com.netease.lava.nertc.sdk.NERtcCallbackEx;

/**
 * Singleton whose inner callback is handed to the RTC engine at init and fans each engine event out
 * to every registered callback.
 */
public final class NERtcCallbackProxyMgr extends NERtcProxyMgr<NERtcCallbackEx> {

  private NERtcCallbackProxyMgr() {
    initInnerCallback(NERtcCallbackEx.class);
  }

  public static NERtcCallbackProxyMgr getInstance() {
    return Holder.INSTANCE;
  }

  /**
   * Holder idiom: the instance is created once, on the first getInstance, with class-loading
   * thread safety.
   */
  private static final class Holder {
    private static final NERtcCallbackProxyMgr INSTANCE = new NERtcCallbackProxyMgr();
  }
}
