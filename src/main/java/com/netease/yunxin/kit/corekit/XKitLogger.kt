/*
 * Base logger whose open methods all have empty bodies, so a subclass overrides only what it needs
 * and every other call does nothing.
 */
package com.netease.yunxin.kit.corekit

abstract class XKitLogger {

    open fun init(
        level: XKitLogLevel,
        path: String,
        prefix: String,
    ) {
    }

    open fun log(
        level: XKitLogLevel,
        tag: String,
        content: String,
        moduleName: String? = null,
    ) {
    }

    open fun logApi(
        level: XKitLogLevel,
        tag: String,
        content: String,
        moduleName: String? = null,
    ) {
    }


    open fun flush(sync: Boolean) {
    }
}
