/*
 * Sends log messages to native (JNI) functions, with a Kotlin front end that supplies level, tag,
 * module name and thread id. Each public level method (v, d, i, w, e and their Api forms) passes a
 * level-specific LogHelper to output, which fills in a missing tag from the caller's source file
 * name, shortens long tags on older Android, and splits the text into lines and chunks before
 * handing each piece to the helper. One of the init overloads should run first to configure the
 * native level, path, file name prefix and console echo. The shared moduleName field is the
 * default module for calls that don't pass one.
 */
package com.netease.yunxin.kit.xkitbase

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Process
import android.text.TextUtils
import android.util.Log
import java.io.File

object XKitLog {

    const val LEVEL_VERBOSE = 0

    const val LEVEL_DEBUG = 1

    const val LEVEL_INFO = 2

    const val LEVEL_WARN = 3

    const val LEVEL_ERROR = 4

    /**
     * Has the same value as LEVEL_VERBOSE.
     */
    const val LEVEL_ALL = 0

    /**
     * Maximum characters per emitted chunk, so a 9000-character line is sent as pieces of 4000,
     * 4000 and 1000.
     */
    private const val MAX_LOG_LENGTH = 4000

    /**
     * Tags longer than this are cut only when running on API 23 or lower.
     */
    private const val MAX_TAG_LENGTH = 23

    /**
     * Type values are passed through unchanged to the native functions to mark a message as normal
     * or API.
     */
    const val LOG_TYPE_NORMAL = 0

    const val LOG_TYPE_API = 1

    private const val INIT_TAG = "INIT_XKITLOG"

    /**
     * Keeps output level-agnostic: output only chunks the text, and the helper decides which
     * native level function receives each chunk.
     */
    interface LogHelper {

        fun output(tag: String, type: Int, moduleName: String, tid: Int, log: String)

    }

    /**
     * Each of the five helpers binds output to one native level function.
     */
    private val HELPER_V = object : LogHelper {

        override fun output(tag: String, type: Int, moduleName: String, tid: Int, log: String) {
            verbose(tag, type, moduleName, tid, log)
        }

    }

    private val HELPER_D = object : LogHelper {

        override fun output(tag: String, type: Int, moduleName: String, tid: Int, log: String) {
            debug(tag, type, moduleName, tid, log)
        }

    }

    private val HELPER_I = object : LogHelper {

        override fun output(tag: String, type: Int, moduleName: String, tid: Int, log: String) {
            info(tag, type, moduleName, tid, log)
        }

    }

    private val HELPER_W = object : LogHelper {

        override fun output(tag: String, type: Int, moduleName: String, tid: Int, log: String) {
            warn(tag, type, moduleName, tid, log)
        }

    }

    private val HELPER_E = object : LogHelper {

        override fun output(tag: String, type: Int, moduleName: String, tid: Int, log: String) {
            error(tag, type, moduleName, tid, log)
        }

    }

    /**
     * Default module name used by the overloads that omit moduleName and by the single-argument
     * methods.
     */
    private var moduleName = ""

    private fun isDebuggable(context: Context): Boolean {
        // Tests the FLAG_DEBUGGABLE bit; the result becomes the native console flag, so console
        // output follows the app's debuggable setting.
        return context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }

    @JvmStatic
    fun init(context: Context, level: Int) {
        init(context, level, null, "XKitLog")
    }

    @JvmStatic
    fun init(context: Context, level: Int, namePrefix: String) {
        init(context, level, null, namePrefix)
    }

    @JvmStatic
    fun init(context: Context, level: Int, path: String?, namePrefix: String) {
        var logPath = path
        // A null or empty path falls back to the app's external files dir "xkit_log", or to
        // filesDir/xkit_log when external storage is unavailable.
        if (TextUtils.isEmpty(path)) {
            val externalDir = context.getExternalFilesDir("xkit_log")
            logPath = externalDir?.absolutePath ?: File(context.filesDir, "xkit_log").absolutePath
        }
        // logPath is non-null here because it was either given non-empty or set above.
        init(level, logPath!!, namePrefix, isDebuggable(context))
        // Logged after native init so the message goes through the configured output.
        i(INIT_TAG, moduleName, "Default log path is $logPath")
    }

    /**
     * Configures the native logger; the logging methods rely on it having been called.
     */
    @JvmStatic
    @Suppress("KotlinJniMissingFunction")
    external fun init(level: Int, path: String, namePrefix: String, enableConsole: Boolean)

    /**
     * JvmOverloads gives Java a (tag, log) form that uses the default module; the thread id is
     * that of the calling thread.
     */
    @JvmStatic
    @JvmOverloads
    fun v(tag: String, moduleName: String = this.moduleName, log: String) {
        output(HELPER_V, tag, LOG_TYPE_NORMAL, moduleName, Process.myTid(), log)
    }

    /**
     * A null tag makes output derive one from the calling file's name.
     */
    @JvmStatic
    fun v(log: String) {
        output(HELPER_V, null, LOG_TYPE_NORMAL, moduleName, Process.myTid(), log)
    }

    @JvmStatic
    @JvmOverloads
    fun vApi(tag: String, moduleName: String = this.moduleName, log: String) {
        output(HELPER_V, tag, LOG_TYPE_API, moduleName, Process.myTid(), log)
    }

    @JvmStatic
    @JvmOverloads
    fun d(tag: String, moduleName: String = this.moduleName, log: String) {
        output(HELPER_D, tag, LOG_TYPE_NORMAL, moduleName, Process.myTid(), log)
    }

    @JvmStatic
    fun d(log: String) {
        output(HELPER_D, null, LOG_TYPE_NORMAL, moduleName, Process.myTid(), log)
    }

    @JvmStatic
    @JvmOverloads
    fun dApi(tag: String, moduleName: String = this.moduleName, log: String) {
        output(HELPER_D, tag, LOG_TYPE_API, moduleName, Process.myTid(), log)
    }

    @JvmStatic
    @JvmOverloads
    fun i(tag: String, moduleName: String = this.moduleName, log: String) {
        output(HELPER_I, tag, LOG_TYPE_NORMAL, moduleName, Process.myTid(), log)
    }

    @JvmStatic
    fun i(log: String) {
        output(HELPER_I, null, LOG_TYPE_NORMAL, moduleName, Process.myTid(), log)
    }

    @JvmStatic
    @JvmOverloads
    fun iApi(tag: String, moduleName: String = this.moduleName, log: String) {
        output(HELPER_I, tag, LOG_TYPE_API, moduleName, Process.myTid(), log)
    }

    @JvmStatic
    @JvmOverloads
    fun w(tag: String, moduleName: String = this.moduleName, log: String) {
        output(HELPER_W, tag, LOG_TYPE_NORMAL, moduleName, Process.myTid(), log)
    }

    @JvmStatic
    fun w(log: String) {
        output(HELPER_W, null, LOG_TYPE_NORMAL, moduleName, Process.myTid(), log)
    }

    @JvmStatic
    fun w(tag: String, log: String, throwable: Throwable) {
        // The stack trace is appended after a newline, so output emits each trace line as a
        // separate entry.
        val stack = Log.getStackTraceString(throwable)
        output(HELPER_W, tag, LOG_TYPE_NORMAL, moduleName, Process.myTid(), log + "\n" + stack)
    }

    @JvmStatic
    @JvmOverloads
    fun wApi(tag: String, moduleName: String = this.moduleName, log: String) {
        output(HELPER_W, tag, LOG_TYPE_API, moduleName, Process.myTid(), log)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, moduleName: String = this.moduleName, log: String) {
        output(HELPER_E, tag, LOG_TYPE_NORMAL, moduleName, Process.myTid(), log)
    }

    @JvmStatic
    fun e(log: String) {
        output(HELPER_E, null, LOG_TYPE_NORMAL, moduleName, Process.myTid(), log)
    }

    @JvmStatic
    fun e(tag: String, log: String, throwable: Throwable) {
        val stack = Log.getStackTraceString(throwable)
        output(HELPER_E, tag, LOG_TYPE_NORMAL, moduleName, Process.myTid(), log + "\n" + stack)
    }

    @JvmStatic
    @JvmOverloads
    fun eApi(tag: String, moduleName: String = this.moduleName, log: String) {
        output(HELPER_E, tag, LOG_TYPE_API, moduleName, Process.myTid(), log)
    }

    private fun output(
        helper: LogHelper?,
        tag: String?, type: Int, moduleName: String?, tid: Int, log: String?
    ) {
        // A null helper or log is dropped silently.
        if (helper == null || log == null) return
        val safeModuleName = moduleName ?: ""
        // For v(log), stack frames are getTag, output, v and then the caller, so a caller in
        // MainActivity.kt gets the tag "MainActivity".
        var safeTag: String = tag ?: getTag()
        if (safeTag.length > MAX_TAG_LENGTH && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            safeTag = safeTag.substring(0, MAX_TAG_LENGTH)
        }
        // Emit each line separately, splitting long lines into chunks of at most MAX_LOG_LENGTH.
        val length = log.length
        var i = 0
        // For "ab\n\ncd" this emits "ab", then nothing for the empty line because the inner loop
        // doesn't run, then "cd"; an empty log emits nothing.
        while (i < length) {
            var nextLineStartIndex = log.indexOf('\n', i)
            if (nextLineStartIndex == -1) nextLineStartIndex = length
            while (i < nextLineStartIndex) {
                val end = Math.min(nextLineStartIndex, i + MAX_LOG_LENGTH)
                val logPart = log.substring(i, end)
                helper.output(safeTag, type, safeModuleName, tid, logPart)
                i = end
            }
            // Steps over the newline itself; a trailing newline just ends the loop without
            // emitting an empty line.
            if (i < length) {
                i++
            }
        }
    }

    private fun getTag(): String {
        // Index 3 is the caller of the public logging method; a stack that is too short or a
        // missing file name yields an empty tag.
        val stackTrace = Throwable().stackTrace
        val stackLength = stackTrace.size
        if (stackLength <= 3) return ""
        val className = stackTrace[3].fileName ?: ""
        // Keeps the text before the first dot, dropping the file extension.
        return className.split('.')[0]
    }

    /**
     * Per-level native sinks, reached only through the helpers above.
     */
    @JvmStatic
    private external fun verbose(tag: String, type: Int, moduleName: String, tid: Int, logs: String)

    @JvmStatic
    private external fun debug(tag: String, type: Int, moduleName: String, tid: Int, logs: String)

    @JvmStatic
    private external fun info(tag: String, type: Int, moduleName: String, tid: Int, logs: String)

    @JvmStatic
    private external fun warn(tag: String, type: Int, moduleName: String, tid: Int, logs: String)

    @JvmStatic
    private external fun error(tag: String, type: Int, moduleName: String, tid: Int, logs: String)

    /**
     * Runs on first access to the object, before any native function can be called.
     */
    init {
        XKitBaseLoader.isLoaded()
    }
}
