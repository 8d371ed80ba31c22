/*
 * Adapts a FetchCallback to a continuation for profile updates that go through a delegate. Success
 * discards the Void data and resumes with an empty ResultInfo, and an error resumes with a failed
 * ResultInfo holding the code and message.
 */
package com.netease.yunxin.kit.corekit.im2.provider

import com.netease.yunxin.kit.corekit.im2.extend.FetchCallback
import com.netease.yunxin.kit.corekit.model.ErrorMsg
import com.netease.yunxin.kit.corekit.model.ResultInfo
import kotlin.coroutines.Continuation

class UpdateSelfUserProfileFetchCallback(private val continuation: Continuation<ResultInfo<Void>>) : FetchCallback<Void> {
    override fun onError(errorCode: Int, errorMsg: String?) {
        continuation.resumeWith(Result.success(ResultInfo(null, false, ErrorMsg(errorCode, errorMsg ?: ""))))
    }

    override fun onSuccess(data: Void?) {
        continuation.resumeWith(Result.success(ResultInfo(null)))
    }
}
