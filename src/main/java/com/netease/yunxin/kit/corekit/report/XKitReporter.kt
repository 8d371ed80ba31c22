package com.netease.yunxin.kit.corekit.report

import com.netease.yunxin.kit.common.utils.XKitUtils
import com.netease.yunxin.kit.xkitbase.report.XKitReportService

/**
 * The kit's event reporter: a module registers once, then reports its events; XKitReportService
 * does the work.
 */
object XKitReporter {
    /**
     * Collects the common properties with the application context that XKitLog.initLogger keeps.
     */
    @JvmStatic
    fun init() {
        // Throws if XKitLog.initLogger has not run, because the context is still unset.
        XKitReportService.init(XKitUtils.getApplicationContext())
    }

    /**
     * Register before reporting: report answers false for an unregistered module.
     */
    @JvmStatic
    fun registerModule(
        module: String,
        version: String,
        appKey: String,
        framework: String?,
        channel: String?,
        report: Boolean,
    ): Boolean =
        XKitReportService.registerModule(module, version, appKey, framework, channel, report)

    /**
     * Answers false for a module that was never registered.
     */
    fun report(
        module: String,
        userId: String?,
        event: Event,
    ): Boolean = XKitReportService.reportEvent(module, userId, event)
}
