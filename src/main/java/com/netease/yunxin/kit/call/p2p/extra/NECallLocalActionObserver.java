package com.netease.yunxin.kit.call.p2p.extra;

/** Told of each local operation; action values follow {@code CallLocalAction}. */
public interface NECallLocalActionObserver {
  /**
   * @param action the local action, e.g. 1 call, 3 accept, 5 hangup, 7 switch
   * @param data1 the operation's result code
   * @param data2 the operation's result or payload, may be null
   */
  void onLocalAction(int action, int data1, Object data2);
}
