package com.netease.yunxin.kit.corekit.im2.extend

/**
 * Answer of an asynchronous provider call: exactly one of the two methods is called.
 */
interface FetchCallback<in T> {
    fun onSuccess(data: T?)

    /**
     * errorMsg may be null; the code alone can carry the failure.
     */
    fun onError(errorCode: Int, errorMsg: String?)
}
