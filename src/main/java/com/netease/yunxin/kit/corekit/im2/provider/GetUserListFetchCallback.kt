/*
 * Adapts a FetchCallback to a coroutine continuation so that a delegate's callback-style user
 * lookup can finish a suspended call. Success wraps the possibly null list in ResultInfo, and an
 * error resumes with a failed ResultInfo carrying code and message, so neither path throws.
 */
package com.netease.yunxin.kit.corekit.im2.provider

import com.netease.nimlib.sdk.v2.user.V2NIMUser
import com.netease.yunxin.kit.corekit.im2.extend.FetchCallback
import com.netease.yunxin.kit.corekit.model.ErrorMsg
import com.netease.yunxin.kit.corekit.model.ResultInfo
import kotlin.coroutines.Continuation

class GetUserListFetchCallback(private val continuation: Continuation<ResultInfo<List<V2NIMUser>>>) : FetchCallback<List<V2NIMUser>?> {
    override fun onError(errorCode: Int, errorMsg: String?) {
        continuation.resumeWith(Result.success(ResultInfo(null, false, ErrorMsg(errorCode, errorMsg ?: ""))))
    }

    override fun onSuccess(data: List<V2NIMUser>?) {
        continuation.resumeWith(Result.success(ResultInfo(data)))
    }
}
