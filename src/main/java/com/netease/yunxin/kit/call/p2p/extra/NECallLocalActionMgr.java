/*
 * Implements NECallLocalActionObserver itself: each onLocalAction it receives is logged with all
 * three arguments and then passed on unchanged through iterateCallback. The one instance is built
 * lazily, on the first getInstance call, through the nested holder class.
 */
package com.netease.yunxin.kit.call.p2p.extra;

import com.netease.yunxin.kit.alog.ParameterMap;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERtcProxyMgr;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallLog;

/** Singleton that fans the engine's local actions out to every registered observer. */
public final class NECallLocalActionMgr extends NERtcProxyMgr<NECallLocalActionObserver>
    implements NECallLocalActionObserver {
  private static final String TAG = "NECallLocalActionMgr";

  private NECallLocalActionMgr() {
    initInnerCallback(this);
  }

  public static NECallLocalActionMgr getInstance() {
    return Holder.INSTANCE;
  }

  @Override
  public void onLocalAction(int action, int data1, Object data2) {
    CallLog.d(
        TAG,
        new ParameterMap("onLocalAction")
            .append("action", action)
            .append("data1", data1)
            .append("data2", data2)
            .toValue());
    iterateCallback(observer -> observer.onLocalAction(action, data1, data2));
  }

  /**
   * The JVM loads this holder class only on the first getInstance call, so the single instance is
   * created once, with no explicit locking.
   */
  private static final class Holder {
    private static final NECallLocalActionMgr INSTANCE = new NECallLocalActionMgr();
  }
}
