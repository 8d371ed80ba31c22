package com.netease.yunxin.nertc.nertcvideocall.model.impl;

/** Action run for each listener of an {@link NERtcProxyMgr}. */
public interface IterateAction<T> {
  /**
   * Called once per registered listener, with that listener.
   */
  void onAction(T callback);
}
