package com.netease.yunxin.kit.corekit.model

/**
 * The outcome of a provider call: the value on success, or success false with the error.
 * A failed call holds a null value whatever T is, so callers check success first.
 */
class ResultInfo<T> @JvmOverloads constructor(
    value: T? = null,
    val success: Boolean = true,
    val msg: ErrorMsg? = null,
) {
    /**
     * With erasure the cast checks nothing, so null passes here even for a non-null T.
     */
    @Suppress("UNCHECKED_CAST")
    val value: T = value as T
}
