package com.netease.yunxin.kit.corekit.im2.extend

import com.netease.nimlib.sdk.v2.user.V2NIMUser
import com.netease.nimlib.sdk.v2.user.params.V2NIMUserUpdateParams

/**
 * Set by the app on V2UserInfoProvider to serve user lookups and profile updates itself instead
 * of the IM SDK.
 */
interface V2IUserInfoDelegate {
    /** Users as the app knows them. */
    fun getUserInfo(accountIds: List<String>?, callback: FetchCallback<List<V2NIMUser>?>?)

    /** Users fetched fresh, where the app takes them from. */
    fun fetchUserInfo(accountIds: List<String>?, callback: FetchCallback<List<V2NIMUser>?>?)

    /**
     * Success carries no data, since Void has no value; both arguments may be null.
     */
    fun updateUserInfo(params: V2NIMUserUpdateParams?, callback: FetchCallback<Void>?)
}
