package com.netease.yunxin.kit.corekit.report

/**
 * How urgently an event is to be sent; value is what the report service receives.
 */
enum class EventPriority(val value: Int) {
    /**
     * The numbers are what is sent, so keep them when adding entries.
     */
    NORMAL(0),
    HIGH(1),
}
