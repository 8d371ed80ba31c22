package com.netease.yunxin.kit.xkitbase.report

/**
 * The report service sends the kit's events, which corekit defines.
 */
typealias Event = com.netease.yunxin.kit.corekit.report.Event
