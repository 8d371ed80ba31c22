package com.netease.yunxin.kit.corekit.model

/**
 * Why a provider call failed: the SDK's code and message, or the exception that stopped it.
 */
class ErrorMsg @JvmOverloads constructor(
    val code: Int,
    val message: String? = null,
    val exception: Throwable? = null,
)
