package com.netease.yunxin.kit.corekit

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log

import com.netease.yunxin.kit.common.utils.XKitUtils

/**
 * The kit's log facade: forwards every line to the logger installed by initLogger; lines logged
 * before that are dropped.
 */
object XKitLog {
    private const val PREFIX = "xkit"

    private var logger: XKitLogger? = null

    /**
     * Keeps the application context for the kit and starts the logger under rootPath: debuggable
     * apps log from DEBUG, others from INFO.
     */
    fun initLogger(
        context: Context,
        logger: XKitLogger,
        rootPath: String,
    ) {
        // Runs first so the context exists before anything else reads it; getApplicationContext
        // throws until then.
        XKitUtils.init(context)
        // Infix and binds tighter than !=, so this tests (flags and FLAG_DEBUGGABLE) != 0.
        val debuggable = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        logger.init(if (debuggable) XKitLogLevel.DEBUG else XKitLogLevel.INFO, rootPath, PREFIX)
        // Set only after init returns, so no line reaches a logger that is not ready; a second
        // call replaces it.
        this.logger = logger
    }

    @JvmStatic
    @JvmOverloads
    fun d(tag: String, content: String, moduleName: String? = null) {
        logger?.log(XKitLogLevel.DEBUG, tag, content, moduleName)
    }

    @JvmStatic
    @JvmOverloads
    fun i(tag: String, content: String, moduleName: String? = null) {
        logger?.log(XKitLogLevel.INFO, tag, content, moduleName)
    }

    @JvmStatic
    @JvmOverloads
    fun iApi(tag: String, content: String, moduleName: String? = null) {
        // Same level as i, but goes through logApi, for API call lines.
        logger?.logApi(XKitLogLevel.INFO, tag, content, moduleName)
    }

    @JvmStatic
    @JvmOverloads
    fun w(tag: String, content: String, moduleName: String? = null) {
        logger?.log(XKitLogLevel.WARNING, tag, content, moduleName)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, content: String, moduleName: String? = null) {
        logger?.log(XKitLogLevel.ERROR, tag, content, moduleName)
    }

    /**
     * The logger takes no throwable, so its stack trace follows the content.
     */
    @JvmStatic
    fun e(tag: String, content: String, moduleName: String?, throwable: Throwable?) {
        // A null throwable gives an empty trace, so the content then ends in a bare newline.
        e(tag, content + "\n" + Log.getStackTraceString(throwable), moduleName)
    }

    @JvmStatic
    fun flush(sync: Boolean) {
        // Does nothing before initLogger.
        logger?.flush(sync)
    }
}
