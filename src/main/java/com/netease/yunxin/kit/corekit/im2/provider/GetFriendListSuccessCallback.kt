/*
 * Completes a suspended friend-list request on success. It logs how many friends arrived and
 * resumes the waiting continuation with a ResultInfo wrapping that list, using the same
 * continuation type as the matching failure callback.
 */
package com.netease.yunxin.kit.corekit.im2.provider

import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback
import com.netease.nimlib.sdk.v2.friend.V2NIMFriend
import com.netease.yunxin.kit.corekit.XKitLog
import com.netease.yunxin.kit.corekit.model.ResultInfo
import kotlin.coroutines.Continuation

internal class GetFriendListSuccessCallback(private val continuation: Continuation<ResultInfo<List<V2NIMFriend>>>) : V2NIMSuccessCallback<List<V2NIMFriend>> {
    override fun onSuccess(friends: List<V2NIMFriend>) {
        XKitLog.i("FriendProvider", "getFriendList success: ${friends.size}")
        continuation.resumeWith(Result.success(ResultInfo(friends)))
    }
}
