/*
 * Records the timing and outcome of one operation. Start times are captured when the object is
 * built, and setResult stamps the end and the duration once. Parameters can be changed at any
 * time. toMap then flattens everything into an ordered map. Each mutator returns the same
 * instance, so calls can be chained.
 */
package com.netease.yunxin.kit.xkitbase.report

import android.os.SystemClock

/**
 * 耗时操作，用于统计操作耗时
 */
abstract class TimeConsumingOperation {
    private val startTime = System.currentTimeMillis()
    /**
     * Duration is measured against this monotonic clock rather than startTime, so wall-clock
     * changes during the operation don't distort it.
     */
    private var startElapsedRealtime = SystemClock.elapsedRealtime()
    private var endTime = 0L
    private var duration = 0L
    private var code = 0
    private var msg: String? = null
    private var requestId: String? = null
    private var serverCost = 0L
    private val params = mutableMapOf<String, Any>()


    /**
     * 设置耗时操作结果
     * @param code 结果码
     * @param message 结果消息
     * @param requestId 请求ID
     * @param serverCost 服务器耗时
     */
    open fun setResult(
        code: Int,
        message: String? = null,
        requestId: String? = null,
        serverCost: Long = 0L
    ): TimeConsumingOperation {
        // endTime doubles as a finished flag, so only the first setResult call is recorded.
        // Example: setResult(0) then setResult(-1) leaves code 0.
        if (endTime == 0L) {
            this.code = code
            this.msg = message
            this.requestId = requestId
            this.serverCost = serverCost
            this.endTime = System.currentTimeMillis()
            duration = SystemClock.elapsedRealtime() - startElapsedRealtime
        }
        return this
    }


    /**
     * 设置耗时操作参数
     * @param params 参数集合
     */
    fun setParams(params: Map<String, Any>): TimeConsumingOperation {
        this.params.clear()
        this.params.putAll(params)
        return this
    }

    /**
     * 添加耗时操作参数
     * @param key 参数key
     * @param value 参数值
     */
    fun addParam(key: String, value: Any?): TimeConsumingOperation {
        // Null values are dropped rather than stored, because the map holds only non-null values.
        value?.let { params[key] = it }
        return this
    }

    /**
     * 移除耗时操作参数
     * @param key 参数key
     */
    fun removeParam(key: String): TimeConsumingOperation {
        params.remove(key)
        return this
    }

    /**
     * 转换为Map
     */
    open fun toMap(): MutableMap<String, Any> {
        val map = LinkedHashMap<String, Any>()
        // timeStamp and startTime carry the same value. endTime and duration stay 0 if setResult
        // was never called.
        map["timeStamp"] = startTime
        map["startTime"] = startTime
        map["endTime"] = endTime
        map["duration"] = duration
        map["code"] = code
        msg?.let { map["message"] = it }
        requestId?.let { map["requestId"] = it }
        // A zero serverCost, the default, is left out, just as a null message, a null requestId
        // and empty params are.
        if (serverCost != 0L) {
            map["serverCost"] = serverCost
        }
        if (params.isNotEmpty()) {
            map["params"] = params
        }
        return map
    }

}
