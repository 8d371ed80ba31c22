/*
 * Process-wide holder of the current CallExtension. The holder-class idiom creates the single
 * instance on the first getInstance call, starting with an NERtcCallExtension. setCallExtension
 * replaces the extension, and destroy resets it to a fresh default rather than to null.
 * getCallExtension therefore returns null only if null was explicitly set.
 */
package com.netease.yunxin.kit.call.common;

import com.netease.yunxin.kit.alog.ParameterMap;
import com.netease.yunxin.nertc.nertcvideocall.model.CallExtension;
import com.netease.yunxin.nertc.nertcvideocall.model.NERtcCallExtension;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallLog;

public final class NECallExtensionMgr {
    private static final String LOG_TAG = "NECallExtensionMgr";

    private CallExtension extension;

    private static final class Holder {

        private static final NECallExtensionMgr INSTANCE = new NECallExtensionMgr();
    }

    private NECallExtensionMgr() {
        extension = new NERtcCallExtension();
    }

    public static NECallExtensionMgr getInstance() {
        return Holder.INSTANCE;
    }

    public CallExtension getCallExtension() {
        CallLog.i(LOG_TAG, new ParameterMap("getCallExtension").toValue());
        return extension;
    }

    public void setCallExtension(CallExtension extension) {
        CallLog.i(LOG_TAG, new ParameterMap("setCallExtension")
                .append("extension", extension)
                .toValue());
        this.extension = extension;
    }

    public void destroy() {
        extension = new NERtcCallExtension();
    }
}
