package com.netease.yunxin.kit.corekit

import com.netease.yunxin.kit.corekit.startup.Initializer

/**
 * A kit module as the XKit host sees it: its name and version, and the methods other modules call
 * by name.
 */
interface XKitService : Initializer<XKitService?> {
    val serviceName: String

    val versionName: String

    /**
     * Nullable, so users must handle a module that has no app key.
     */
    val appKey: String?

    fun onMethodCall(
        method: String,
        param: Map<String, Any>?,
    ): Any?
}
