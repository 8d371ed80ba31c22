/*
 * Routes user-profile reads and writes either to a registered delegate or to the IM SDK user
 * service, offering several operations both as suspend functions and as callback methods. The
 * single mutable delegate field is read at call time, so setUserDelegate and removeUserDelegate
 * switch the backend for calls made afterwards. Block-list operations and user listeners always
 * use the SDK service directly, whatever delegate is set.
 */
package com.netease.yunxin.kit.corekit.im2.provider

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.v2.user.V2NIMUser
import com.netease.nimlib.sdk.v2.user.V2NIMUserListener
import com.netease.nimlib.sdk.v2.user.V2NIMUserService
import com.netease.nimlib.sdk.v2.user.params.V2NIMUserUpdateParams
import com.netease.yunxin.kit.corekit.im2.extend.FetchCallback
import com.netease.yunxin.kit.corekit.im2.extend.V2IUserInfoDelegate
import com.netease.yunxin.kit.corekit.model.ResultInfo
import kotlin.coroutines.suspendCoroutine

object V2UserInfoProvider {
    private const val TAG = "UserInfoProvider"
    /**
     * Looked up once, when the object is first used, and shared by every SDK call below.
     */
    private val userService = NIMClient.getService(V2NIMUserService::class.java)

    // When set, user lookups and profile updates go through this delegate instead of the SDK
    private var userDelegate: V2IUserInfoDelegate? = null

    @JvmStatic
    fun setUserDelegate(delegate: V2IUserInfoDelegate) {
        userDelegate = delegate
    }

    @JvmStatic
    fun removeUserDelegate() {
        userDelegate = null
    }

    /**
     * Suspends until the chosen backend answers. The delegate path resumes through
     * GetUserListFetchCallback, which turns errors into a failed ResultInfo, and the SDK path
     * resumes through a separate success and failure callback pair.
     */
    suspend fun getUserList(
        accountIds: List<String>?
    ): ResultInfo<List<V2NIMUser>> {
        return suspendCoroutine {
            if (userDelegate != null) {
                userDelegate?.getUserInfo(accountIds, GetUserListFetchCallback(it))
            } else {
                userService.getUserList(
                    accountIds,
                    UserListSuccessCallback(it),
                    UserListFailureCallback(it)
                )
            }
        }
    }

    /**
     * Callback form for Java callers: SDK results, and the error code with its description, are
     * forwarded unchanged, and with a null callback the outcome is dropped.
     */
    @JvmStatic
    fun getUserInfo(
        accountIds: List<String>,
        callback: FetchCallback<List<V2NIMUser?>?>?
    ) {
        if (userDelegate != null) {
            userDelegate?.getUserInfo(accountIds, callback)
        } else {
            userService.getUserList(accountIds, {
                callback?.onSuccess(it)
            }, {
                callback?.onError(it.code, it.desc)
            })
        }
    }

    /**
     * Unlike getUserInfo, this asks the delegate through fetchUserInfo, and the SDK path calls
     * getUserListFromCloud.
     */
    @JvmStatic
    fun getUserListFromCloud(
        accountIds: List<String>,
        callback: FetchCallback<List<V2NIMUser?>?>?
    ) {
        if (userDelegate != null) {
            userDelegate?.fetchUserInfo(accountIds, callback)
        } else {
            userService.getUserListFromCloud(accountIds, {
                callback?.onSuccess(it)
            }, {
                callback?.onError(it.code, it.desc)
            })
        }
    }

    /**
     * Suspend form of the profile update. The delegate path resumes through
     * UpdateSelfUserProfileFetchCallback, which yields an empty ResultInfo on success.
     */
    suspend fun updateSelfUserProfile(
        updateParams: V2NIMUserUpdateParams?
    ) : ResultInfo<Void> {
        return suspendCoroutine {
            if (userDelegate != null) {
                userDelegate?.updateUserInfo(updateParams, UpdateSelfUserProfileFetchCallback(it))
            } else {
                userService.updateSelfUserProfile(
                    updateParams,
                    UpdateSelfUserProfileSuccessCallback(it),
                    UpdateSelfUserProfileFailureCallback(it)
                )
            }
        }
    }

    @JvmStatic
    fun updateSelfUserProfile(
        updateParams: V2NIMUserUpdateParams,
        callback: FetchCallback<Void>?
    ) {
        if (userDelegate != null) {
            userDelegate?.updateUserInfo(updateParams, callback)
        } else {
            userService.updateSelfUserProfile(updateParams, {
                callback?.onSuccess(it)
            }, {
                callback?.onError(it.code, it.desc)
            })
        }
    }

    /**
     * Block-list changes bypass the delegate and always go to the SDK, whatever setUserDelegate
     * installed.
     */
    fun addUserToBlockList(
        accountId: String,
        callback: FetchCallback<Void>?
    ) {
        userService.addUserToBlockList(accountId, {
            callback?.onSuccess(it)
        }, {
            callback?.onError(it.code, it.desc)
        })
    }

    fun removeUserFromBlockList(
        accountId: String,
        callback: FetchCallback<Void>?
    ) {
        userService.removeUserFromBlockList(accountId, {
            callback?.onSuccess(it)
        }, {
            callback?.onError(it.code, it.desc)
        })
    }

    /**
     * Suspends until the SDK returns the blocked account IDs; no delegate is consulted.
     */
    suspend fun getBlockList(): ResultInfo<List<String>> {
        return suspendCoroutine {
            userService.getBlockList(
                BlockListSuccessCallback(it),
                BlockListFailureCallback(it)
            )
        }
    }

    @JvmStatic
    fun getBlockList(callback: FetchCallback<List<String>?>?) {
        userService.getBlockList({
            callback?.onSuccess(it)
        }, {
            callback?.onError(it.code, it.desc)
        })
    }

    /**
     * Listeners attach to the SDK service even while a delegate answers lookups.
     */
    @JvmStatic
    fun addUserListener(listener: V2NIMUserListener) {
        userService.addUserListener(listener)
    }

    @JvmStatic
    fun removeUserListener(listener: V2NIMUserListener) {
        userService.removeUserListener(listener)
    }
}
