/*
 * Bridges asynchronous SDK results into FetchCallback listeners, logging each outcome under the
 * "ChatKit" tag. A suspend extension converts a ResultInfo value on one coroutine context and
 * reports to the callback on another. Three future extensions register a RequestCallback that
 * forwards the success value, converted in one overload, and turns failures into onError. Failure
 * codes are passed through as given, while exceptions are reported as -1 with the exception's
 * message.
 */
@file:JvmName("V2ProviderExtends")

package com.netease.yunxin.kit.corekit.im2.utils

import com.netease.nimlib.sdk.AbortableFuture
import com.netease.nimlib.sdk.InvocationFuture
import com.netease.nimlib.sdk.RequestCallback
import com.netease.yunxin.kit.corekit.XKitLog
import com.netease.yunxin.kit.corekit.im2.extend.FetchCallback
import com.netease.yunxin.kit.corekit.model.ResultInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * A null callback returns at once, so convert never runs and nothing is logged. With the defaults,
 * conversion runs on IO and delivery runs on Main, and the function resumes only after onSuccess
 * or onError has returned.
 */
suspend fun <Source, Dest> ResultInfo<Source>.toDispatchInformV2(
    callback: FetchCallback<Dest>?,
    convertDispatcher: CoroutineContext = Dispatchers.IO,
    callbackDispatcher: CoroutineContext = Dispatchers.Main,
    convert: (suspend (Source) -> Dest)
) {
    if (callback == null) {
        return
    }
    if (success) {
        XKitLog.i("ChatKit", "toInform", "success")
        // convert on convertDispatcher, then deliver the result on callbackDispatcher
        withContext(convertDispatcher) {
            val r = convert(value)
            withContext(callbackDispatcher) {
                callback.onSuccess(r)
            }
        }
    } else {
        // With no exception, the stored code is forwarded with an empty message, e.g. code 408
        // gives onError(408, ""), and a null msg gives onError(-1, "").
        if (msg?.exception == null) {
            XKitLog.i("ChatKit", "toInform", "onFailed" + (msg?.code ?: -1))
            withContext(callbackDispatcher) {
                callback.onError(msg?.code ?: -1, "")
            }
        } else {
            XKitLog.i(
                "ChatKit",
                "toInform",
                "onException" + msg?.exception?.message
            )
            withContext(callbackDispatcher) {
                callback.onError(-1, msg?.exception?.message ?: "")
            }
        }
    }
}

fun <T, R> AbortableFuture<T>.toFetchCallback(
    convert: ((T) -> R),
    callback: FetchCallback<R>?
) {
    setCallback(object : RequestCallback<T> {
        override fun onSuccess(param: T) {
            XKitLog.i("ChatKit", "FetchCallback", "success")
            // Because of the safe call, convert is skipped entirely when callback is null, and
            // otherwise it runs on whatever thread the future uses to deliver results.
            callback?.onSuccess(convert(param))
        }

        override fun onFailed(code: Int) {
            XKitLog.i("ChatKit", "FetchCallback", "onFailed$code")
            callback?.onError(code, "failed")
        }

        override fun onException(exception: Throwable?) {
            XKitLog.i(
                "ChatKit",
                "FetchCallback",
                "onException${exception?.message}"
            )
            callback?.onError(-1, exception?.message)
        }
    })
}

/**
 * Same mapping as the converting overload, but the value is passed through unchanged.
 */
fun <T> AbortableFuture<T>.toFetchCallback(callback: FetchCallback<T>?) {
    setCallback(object : RequestCallback<T> {
        override fun onSuccess(param: T) {
            XKitLog.i("ChatKit", "FetchCallback", "success")
            callback?.onSuccess(param)
        }

        override fun onFailed(code: Int) {
            XKitLog.i("ChatKit", "FetchCallback", "onFailed$code")
            callback?.onError(code, "failed")
        }

        override fun onException(exception: Throwable?) {
            XKitLog.i(
                "ChatKit",
                "FetchCallback",
                "onException${exception?.message}"
            )
            callback?.onError(-1, exception?.message)
        }
    })
}

/**
 * Same mapping for an InvocationFuture: the code is forwarded with "failed", and an exception
 * gives -1 with a message that may be null.
 */
fun <T> InvocationFuture<T>.toFetchCallback(callback: FetchCallback<T>?) {
    setCallback(object : RequestCallback<T> {
        override fun onSuccess(param: T) {
            XKitLog.i("ChatKit", "FetchCallback", "success")
            callback?.onSuccess(param)
        }

        override fun onFailed(code: Int) {
            XKitLog.i("ChatKit", "FetchCallback", "onFailed$code")
            callback?.onError(code, "failed")
        }

        override fun onException(exception: Throwable?) {
            XKitLog.i(
                "ChatKit",
                "FetchCallback",
                "onException${exception?.message}"
            )
            callback?.onError(-1, exception?.message)
        }
    })
}
