/*
 * Bridges Kotlin callers to a native event-reporting library. Each public method first checks that
 * XKitBaseLoader reports the library loaded, turns maps and event data into JSON with one shared
 * Gson, then calls the matching external function. init runs once and sends app and device details
 * as common properties through the same path that setCommonProperty uses. Reporting methods log
 * and return false on failure, while configuration methods swallow errors and return the service
 * for chaining.
 */
package com.netease.yunxin.kit.xkitbase.report

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.util.Log
import com.google.gson.Gson
import com.netease.yunxin.kit.xkitbase.XKitBaseLoader

object XKitReportService {

    private const val TAG = "ReportService"

    /**
     * Set before the properties are sent, so if the library wasn't loaded during the first init,
     * later init calls still won't resend them.
     */
    private var inited = false

    /**
     * Created on first use and shared by every method that serializes properties or event data.
     */
    internal val gson: Gson by lazy { Gson() }

    fun init(context: Context): XKitReportService {
        if (inited) {
            return this
        }
        inited = true
        setCommonProperties(collectStaticCommonProperties(context))
        return this
    }

    fun enableDebugLog(enabled: Boolean): XKitReportService {
        // Returns early when the library isn't loaded, and the catch absorbs any native error, so
        // a failure becomes a silent no-op.
        if (!XKitBaseLoader.isLoaded()) {
            return this
        }
        try {
            nativeEnableDebugLog(enabled)
        } catch (t: Throwable) {}
        return this
    }

    fun setCommonProperty(key: String, value: Any): XKitReportService {
        // Wraps the single pair in a one-entry map to reuse the JSON path below.
        setCommonProperties(mapOf(key to value))
        return this
    }

    fun setCommonProperties(properties: Map<String, Any>): XKitReportService {
        if (!XKitBaseLoader.isLoaded()) {
            return this
        }
        try {
            // Properties cross to native code as one JSON object string, e.g. {"model":"X"}.
            nativeSetCommonProperties(gson.toJson(properties))
        } catch (t: Throwable) {
        }
        return this
    }

    fun registerModule(
        moduleName: String,
        moduleVersion: String,
        moduleAppKey: String,
        framework: String? = null,
        channel: String? = null,
        report: Boolean = true
    ): Boolean {
        if (!XKitBaseLoader.isLoaded()) {
            Log.e(TAG,"registerModule failed: library not loaded")
            return false
        }
        try {
            // Returns the native result, or false if the library isn't loaded or the call throws.
            return nativeRegisterModule(
                moduleName,
                moduleVersion,
                moduleAppKey,
                framework,
                channel,
                report
            ).also {
                Log.i(TAG,"registerModule result: $it")
            }
        } catch (t: Throwable) {
            Log.e(TAG,"registerModule failed: ${t.message}")
            return false
        }
    }

    fun reportEvent(
        moduleName: String,
        userId: String? = null,
        event: Event
    ): Boolean {
        if (!XKitBaseLoader.isLoaded()) {
            Log.e(TAG,"reportEvent failed: library not loaded")
            return false
        }
        try {
            // The event is passed as its id, its priority's integer value and its toMap() output
            // encoded as JSON.
            return nativeReportEvent(
                moduleName,
                userId,
                event.eventId,
                event.priority.value,
                gson.toJson(event.toMap())
            ).also {
                Log.i(TAG,"reportEvent result: $it")
            }
        } catch (t: Throwable) {
            Log.e(TAG,"reportEvent failed: ${t.message}")
            return false
        }
    }

    fun reportEventWithModuleInfo(
        moduleName: String,
        moduleVersion: String,
        moduleAppKey: String,
        framework: String? = null,
        channel: String? = null,
        userId: String? = null,
        event: Event
    ): Boolean {
        if (!XKitBaseLoader.isLoaded()) {
            Log.e(TAG,"reportEventWithModuleInfo failed: library not loaded")
            return false
        }
        try {
            // Combines the registerModule and reportEvent arguments in a single native call.
            return nativeReportEventWithModuleInfo(
                moduleName,
                moduleVersion,
                moduleAppKey,
                framework,
                channel,
                userId,
                event.eventId,
                event.priority.value,
                gson.toJson(event.toMap())
            ).also {
                Log.i(TAG,"reportEventWithModuleInfo result: $it")
            }
        } catch (t: Throwable) {
            Log.e(TAG,"reportEventWithModuleInfo failed: ${t.message}")
            return false
        }
    }

    /**
     * Gathers app identity from the package manager and device details from Build. The version
     * goes through putIfNotNull because versionName can be null.
     */
    private fun collectStaticCommonProperties(context: Context): Map<String, Any> {
        val properties = mutableMapOf<String, Any>()
        val application = context.applicationContext
        val packageName = application.packageName
        val packageManager = application.packageManager
        val packageInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
        properties["packageId"] = packageName
        properties["appName"] = application.applicationInfo.loadLabel(packageManager).toString()
        putIfNotNull(properties, "appVer", packageInfo.versionName)
        properties["model"] = Build.MODEL
        properties["manufacturer"] = Build.MANUFACTURER
        properties["osVer"] = Build.VERSION.RELEASE
        properties["imVersion"] = SDKVersionsProvider.getIMVersion()
        properties["nertcVersion"] = SDKVersionsProvider.getRTCVersion()
        return properties
    }

    /**
     * These are implemented in native code, and calling one whose library isn't loaded throws
     * UnsatisfiedLinkError, which the callers' catch blocks absorb.
     */
    private external fun nativeEnableDebugLog(enabled: Boolean)

    private external fun nativeSetCommonProperties(properties: String)

    private external fun nativeRegisterModule(
        moduleName: String,
        moduleVersion: String,
        moduleAppKey: String,
        framework: String?,
        channel: String?,
        report: Boolean
    ): Boolean

    private external fun nativeReportEvent(
        moduleName: String,
        userId: String?,
        eventId: String,
        priority: Int,
        dataJson: String
    ): Boolean

    private external fun nativeReportEventWithModuleInfo(
        moduleName: String,
        moduleVersion: String,
        moduleAppKey: String,
        framework: String?,
        channel: String?,
        userId: String?,
        eventId: String,
        priority: Int,
        dataJson: String
    ): Boolean
}
