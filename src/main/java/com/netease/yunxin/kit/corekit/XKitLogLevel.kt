package com.netease.yunxin.kit.corekit

/**
 * Log levels in ascending severity.
 */
enum class XKitLogLevel {
    /**
     * Keep the declaration order; the ordinal grows with severity.
     */
    VERBOSE,
    DEBUG,
    INFO,
    WARNING,
    ERROR,
}
