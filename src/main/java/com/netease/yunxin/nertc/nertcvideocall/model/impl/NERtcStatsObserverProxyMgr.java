/*
 * Provides the single NERtcStatsObserver fan-out. Its proxy forwards every stats callback to the
 * registered stats observers and, for onNetworkQuality, also to a separate list of
 * NERtcNetworkObserver instances. The constructor looks up the network observer's
 * onNetworkQuality(NERtcNetworkQualityInfo[]) method by reflection, then builds the proxy and
 * installs it with initInnerCallback, so getMainInnerCallback returns it. Network observers are
 * managed through the methods below; stats observers go through the base class.
 */
package com.netease.yunxin.nertc.nertcvideocall.model.impl;

import com.netease.lava.nertc.sdk.stats.NERtcNetworkQualityInfo;
import com.netease.lava.nertc.sdk.stats.NERtcStatsObserver;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NERtcStatsObserverProxyMgr extends NERtcProxyMgr<NERtcStatsObserver> {
    private static final String TAG = "NERtcStatsObserverProxyMgr";
    private static final String NAME_ON_NETWORK_QUALITY = "onNetworkQuality";
    private final List<NERtcNetworkObserver> observerList = new CopyOnWriteArrayList<>();
    private Method networkObserverMethod;

    private NERtcStatsObserverProxyMgr() {
        try {
            String typeName = NERtcNetworkQualityInfo.class.getName();
            // The array parameter type is resolved from its binary name, built as "[L" + class
            // name + ";". If lookup fails, the error is logged, the method stays null and network
            // observers receive nothing.
            networkObserverMethod = NERtcNetworkObserver.class.getDeclaredMethod(NAME_ON_NETWORK_QUALITY, Class.forName("[L" + typeName + ";"));
        } catch (Throwable throwable) {
            CallLog.e(TAG, "get method '" + NAME_ON_NETWORK_QUALITY + "' failed", throwable);
        }
        NERtcStatsObserver innerCallback =
                (NERtcStatsObserver)
                        Proxy.newProxyInstance(
                                NERtcStatsObserver.class.getClassLoader(),
                                new Class[] {NERtcStatsObserver.class},
                                (proxy, method, args) -> {
                                    Object ret = null;
                                    // One try covers all dispatch, so an exception from a listener
                                    // ends this call: later stats observers and all network
                                    // observers are skipped for it.
                                    try {
                                        for (NERtcStatsObserver callback : callbackExList) {
                                            ret = method.invoke(callback, args);
                                        }
                                        // 网络质量回调同时分发给网络观察者
                                        if (networkObserverMethod != null
                                                && Objects.equals(
                                                networkObserverMethod.getName(), method.getName())
                                                && Arrays.equals(networkObserverMethod.getParameterTypes()
                                                , method.getParameterTypes())) {
                                            // Reached only when both name and parameter types
                                            // match, so only the array-taking onNetworkQuality is
                                            // forwarded, with its arguments unchanged.
                                            for (NERtcNetworkObserver callback: observerList) {
                                                networkObserverMethod.invoke(callback, args);
                                            }
                                        }
                                    } catch (InvocationTargetException e) {
                                        CallLog.e(TAG, "invoke method error", e.getCause());
                                    }
                                    return ret;
                                });
        initInnerCallback(innerCallback);
    }

    public static NERtcStatsObserverProxyMgr getInstance() {
        return Holder.INSTANCE;
    }

    public boolean addNetworkObserver(NERtcNetworkObserver observer) {
        return observerList.add(observer);
    }

    public boolean removeNetworkObserver(NERtcNetworkObserver observer) {
        return observerList.remove(observer);
    }

    public void clearNetworkObserver() {
        observerList.clear();
    }

    public int sizeOfNetworkObserver() {
        return observerList.size();
    }

    public boolean isNetworkObserverEmpty() {
        return sizeOfNetworkObserver() == 0;
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first loads this class, and JVM class
     * initialization runs that only once across threads.
     */
    private static final class Holder {

        private static final NERtcStatsObserverProxyMgr INSTANCE = new NERtcStatsObserverProxyMgr();

    }
}
