/*
 * Default XKitService whose properties return empty strings or null and which declares no
 * dependencies. create returns this same instance, and onMethodCall answers every call with null.
 */
package com.netease.yunxin.kit.corekit

import android.content.Context

import com.netease.yunxin.kit.corekit.startup.Initializer

open class XKitServiceImpl : XKitService {
    override val serviceName: String
        get() = ""
    override val versionName: String
        get() = ""

    /**
     * framework has no override modifier, so it is declared by this class and not by XKitService.
     */
    open val framework: String
        get() = ""
    override val appKey: String?
        get() = null

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    override fun create(context: Context): XKitServiceImpl? = this

    override fun onMethodCall(
        method: String,
        param: Map<String, Any>?,
    ): Any? {
        return null
    }
}
