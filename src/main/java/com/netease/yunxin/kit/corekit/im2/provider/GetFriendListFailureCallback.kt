/*
 * Bridges a failed friend-list request into a suspended coroutine. It logs the SDK error code and
 * description, then resumes the waiting continuation with a failed ResultInfo, so the caller
 * receives the error as data rather than as a thrown exception.
 */
package com.netease.yunxin.kit.corekit.im2.provider

import com.netease.nimlib.sdk.v2.V2NIMError
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback
import com.netease.nimlib.sdk.v2.friend.V2NIMFriend
import com.netease.yunxin.kit.corekit.XKitLog
import com.netease.yunxin.kit.corekit.model.ErrorMsg
import com.netease.yunxin.kit.corekit.model.ResultInfo
import kotlin.coroutines.Continuation

internal class GetFriendListFailureCallback(private val continuation: Continuation<ResultInfo<List<V2NIMFriend>>>) : V2NIMFailureCallback {
    override fun onFailure(error: V2NIMError) {
        XKitLog.e("FriendProvider", "getFriendList failed: ${error.code}, ${error.desc}")
        continuation.resumeWith(Result.success(ResultInfo(null, false, ErrorMsg(error.code, error.desc))))
    }
}
