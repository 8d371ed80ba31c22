/*
 * Bridges the IM SDK's callback-style user APIs to coroutines. A request gets a success and a
 * failure callback built on one Continuation, and whichever one the SDK calls resumes it with a
 * ResultInfo, so a failure arrives as a value, not an exception. The six small subclasses only fix
 * the result type and the request name used in log lines.
 */
package com.netease.yunxin.kit.corekit.im2.provider

import com.netease.nimlib.sdk.v2.V2NIMError
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback
import com.netease.nimlib.sdk.v2.user.V2NIMUser
import com.netease.yunxin.kit.corekit.XKitLog
import com.netease.yunxin.kit.corekit.model.ErrorMsg
import com.netease.yunxin.kit.corekit.model.ResultInfo
import kotlin.coroutines.Continuation

/**
 * Private to this file, so only these callbacks log under this tag.
 */
private const val TAG = "UserInfoProvider"

/**
 * Resumes a suspended V2UserInfoProvider call with the SDK's result; one instance serves one
 * request, paired with the failure callback on the same continuation.
 */
internal open class UserInfoSuccessCallback<T>(
    private val continuation: Continuation<ResultInfo<T>>,
    private val request: String,
) : V2NIMSuccessCallback<T> {
    override fun onSuccess(result: T) {
        XKitLog.i(TAG, "$request success")
        // Wraps the SDK result in a ResultInfo whose success defaults to true and whose msg
        // defaults to null.
        continuation.resumeWith(Result.success(ResultInfo(result)))
    }
}

/**
 * Resumes with an unsuccessful ResultInfo carrying the SDK's code and description; nothing is
 * thrown.
 */
internal open class UserInfoFailureCallback<T>(
    private val continuation: Continuation<ResultInfo<T>>,
    private val request: String,
) : V2NIMFailureCallback {
    override fun onFailure(error: V2NIMError) {
        XKitLog.e(TAG, "$request failed: ${error.code}, ${error.desc}")
        // Result.success here as well: the failure arrives as a ResultInfo with a null value,
        // success false and the SDK's code and desc, so the suspended caller must check success
        // instead of catching.
        continuation.resumeWith(Result.success(ResultInfo(null, false, ErrorMsg(error.code, error.desc))))
    }
}

internal class UserListSuccessCallback(continuation: Continuation<ResultInfo<List<V2NIMUser>>>) :
    UserInfoSuccessCallback<List<V2NIMUser>>(continuation, "getUserList")

internal class UserListFailureCallback(continuation: Continuation<ResultInfo<List<V2NIMUser>>>) :
    UserInfoFailureCallback<List<V2NIMUser>>(continuation, "getUserList")

internal class UpdateSelfUserProfileSuccessCallback(continuation: Continuation<ResultInfo<Void>>) :
    UserInfoSuccessCallback<Void>(continuation, "updateSelfUserProfile")

internal class UpdateSelfUserProfileFailureCallback(continuation: Continuation<ResultInfo<Void>>) :
    UserInfoFailureCallback<Void>(continuation, "updateSelfUserProfile")

internal class BlockListSuccessCallback(continuation: Continuation<ResultInfo<List<String>>>) :
    UserInfoSuccessCallback<List<String>>(continuation, "getBlockList")

internal class BlockListFailureCallback(continuation: Continuation<ResultInfo<List<String>>>) :
    UserInfoFailureCallback<List<String>>(continuation, "getBlockList")
