/*
 * Adapts the XKitLogger hooks onto ALog. init turns the level into an integer flag and starts
 * ALog. log and logApi both go through write, which picks the matching ALog function for the
 * level. flush passes straight through.
 */
package com.netease.yunxin.kit.corekit

import com.netease.yunxin.kit.alog.ALog

object ALogLogger : XKitLogger() {

    override fun init(
        level: XKitLogLevel,
        path: String,
        prefix: String,
    ) {
        // Any exception thrown by ALog.init is caught and dropped, so a failed setup never reaches
        // the caller.
        runCatching {
            // Flags rise with severity, from VERBOSE 0 up to ERROR 4. For example, WARNING becomes
            // 3.
            val flag = when (level) {
                XKitLogLevel.VERBOSE -> 0
                XKitLogLevel.DEBUG -> 1
                XKitLogLevel.INFO -> 2
                XKitLogLevel.WARNING -> 3
                XKitLogLevel.ERROR -> 4
            }
            ALog.init(flag, path, prefix)
        }
    }

    override fun log(
        level: XKitLogLevel,
        tag: String,
        content: String,
        moduleName: String?,
    ) {
        write(false, level, tag, content, moduleName)
    }

    override fun logApi(
        level: XKitLogLevel,
        tag: String,
        content: String,
        moduleName: String?,
    ) {
        write(true, level, tag, content, moduleName)
    }

    private fun write(
        isApi: Boolean,
        level: XKitLogLevel,
        tag: String,
        content: String,
        moduleName: String?,
    ) {
        // isApi picks the Api-suffixed family. Both when expressions cover every enum value, so
        // each one yields a function reference.
        if (isApi) {
            when (level) {
                XKitLogLevel.VERBOSE -> ALog::vApi
                XKitLogLevel.DEBUG -> ALog::dApi
                XKitLogLevel.INFO -> ALog::iApi
                XKitLogLevel.WARNING -> ALog::wApi
                XKitLogLevel.ERROR -> ALog::eApi
            }
        } else {
            when (level) {
                XKitLogLevel.VERBOSE -> ALog::v
                XKitLogLevel.DEBUG -> ALog::d
                XKitLogLevel.INFO -> ALog::i
                XKitLogLevel.WARNING -> ALog::w
                XKitLogLevel.ERROR -> ALog::e
            }
        }.also {
            // The arguments are passed as tag, moduleName, content, which is not the parameter
            // order of log.
            it(tag, moduleName, content)
        }
    }

    override fun flush(sync: Boolean) {
        ALog.flush(sync)
    }
}
