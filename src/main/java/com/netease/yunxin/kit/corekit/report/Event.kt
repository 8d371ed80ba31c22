package com.netease.yunxin.kit.corekit.report

/**
 * One reported event: its id, priority and data, which the report service sends as JSON.
 */
interface Event {
    val eventId: String

    val priority: EventPriority

    /**
     * Values may be null here, unlike in the MutableMap ApiEvent returns.
     */
    fun toMap(): Map<String, Any?>
}
