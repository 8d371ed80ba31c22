package com.netease.yunxin.kit.corekit.report

import com.netease.yunxin.kit.xkitbase.report.TimeConsumingOperation
import com.netease.yunxin.kit.xkitbase.report.putIfNotNull

/**
 * One call of a kit API: its name, ids, user, params and result, timed from construction to the
 * first result.
 */
class ApiEvent(val apiName: String) : TimeConsumingOperation(), Event {
    override val eventId = "apiEvent"

    override val priority = EventPriority.NORMAL

    var id1: String? = null

    var id2: String? = null

    var userId: String? = null

    /**
     * Params already serialized to JSON; when set they stand in place of the params map.
     */
    var paramsForce: String? = null

    /**
     * Fills the other two base arguments with null and 0L, and returns this for chaining.
     */
    fun setResult(
        code: Int,
        message: String?,
    ): ApiEvent = apply { setResult(code, message, null, 0L) }

    override fun toMap(): MutableMap<String, Any> =
        super.toMap().also {
            // Written after super.toMap, so these keys replace any base entries of the same name.
            it["api"] = apiName
            putIfNotNull(it, "id1", id1)
            putIfNotNull(it, "id2", id2)
            putIfNotNull(it, "userId", userId)
            putIfNotNull(it, "params", paramsForce)
        }
}
