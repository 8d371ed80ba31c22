/*
 * Fans one callback interface out to many listeners. A subclass sets up an inner callback, either
 * as a dynamic proxy built from the interface class or as a ready object, and getMainInnerCallback
 * hands it out. It returns null until one of the initInnerCallback methods has run. The proxy
 * built from a class logs each call, then invokes the same method with the same arguments on every
 * listener in callbackExList in insertion order.
 */
package com.netease.yunxin.nertc.nertcvideocall.model.impl;

import com.netease.yunxin.kit.alog.ParameterMap;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NERtcProxyMgr<T> {
  private static final String TAG = "NERtcProxyMgr";
  /**
   * Copy-on-write list: each dispatch walks a snapshot, so listeners added or removed during a
   * callback take effect from the next call. The same listener added twice is called twice, and
   * remove drops one copy.
   */
  protected final List<T> callbackExList = new CopyOnWriteArrayList<>();
  private T innerCallback;

  protected void initInnerCallback(final Class<T> clazz) {
    innerCallback =
        (T)
            Proxy.newProxyInstance(
                clazz.getClassLoader(),
                new Class[] {clazz},
                (proxy, method, args) -> {
                  try {
                    // Logging sits in its own try so a failure while formatting the arguments does
                    // not stop dispatch.
                    CallLog.d(TAG, new ParameterMap(method.getName())
                            .append("args", Arrays.toString(args))
                            .toValue());
                  } catch (Throwable e) {
                    CallLog.e(TAG, "before invoke method log error", e);
                  }
                  Object ret = null;
                  // An exception thrown by one listener is logged, and later listeners still get
                  // that call.
                  for (T callback : callbackExList) {
                    try {
                      // The value returned to the caller is the last listener's result, or null
                      // when the list is empty.
                      ret = method.invoke(callback, args);
                    } catch (InvocationTargetException e) {
                      CallLog.e(TAG, "invoke method error", e.getCause());
                    }
                  }
                  return ret;
                });
  }

  protected void initInnerCallback(final T innerCallback) {
    this.innerCallback = innerCallback;
  }

  public final T getMainInnerCallback() {
    return innerCallback;
  }

  public final boolean addCallback(final T callback) {
    CallLog.iApi(TAG, new ParameterMap(this + " addCallback").append("callback", callback).toValue());
    return callbackExList.add(callback);
  }

  public final boolean removeCallback(final T callback) {
    CallLog.iApi(TAG, new ParameterMap(this + " removeCallback").append("callback", callback).toValue());
    return callbackExList.remove(callback);
  }

  public final void clear() {
    CallLog.iApi(TAG, this + " clear");
    callbackExList.clear();
  }

  public final int size() {
    return callbackExList.size();
  }

  public boolean isEmpty() {
    return size() == 0;
  }

  protected void iterateCallback(IterateAction<T> action) {
    for (T callback : callbackExList) {
      // Null entries are skipped here; addCallback does not reject them.
      if (callback == null) {
        continue;
      }
      action.onAction(callback);
    }
  }
}
