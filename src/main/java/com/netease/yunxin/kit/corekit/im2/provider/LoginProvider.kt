/*
 * Wraps the SDK login service and keeps a cached copy of the logged-in user's profile. A
 * successful login first reports to the caller, then starts a background profile fetch and
 * registers a user listener that replaces the cache when that account's profile changes. Logout
 * removes that listener and clears the cache before reporting success. SDK errors reach the
 * callback as code and description, and errorCode is used when the SDK supplies no error object.
 */
package com.netease.yunxin.kit.corekit.im2.provider

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginListener
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus
import com.netease.nimlib.sdk.v2.auth.option.V2NIMLoginOption
import com.netease.nimlib.sdk.v2.user.V2NIMUser
import com.netease.nimlib.sdk.v2.user.V2NIMUserListener
import com.netease.yunxin.kit.corekit.im2.extend.FetchCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * login/logout function
 */
object LoginProvider {
    /** login service. */
    private val loginService by lazy { NIMClient.getService(V2NIMLoginService::class.java) }

    /**
     * Cached profile of the logged-in account: null before the first profile arrives and after
     * logout, and written by the listener, the updateCurrentUser coroutine and setCurrentUser.
     */
    private var currentUser: V2NIMUser? = null

    /**
     * Kept so the same instance can be removed on the next login or on logout.
     */
    private var userListener:V2NIMUserListener? = null

    /** error code reported when the sdk gives no error. */
    const val errorCode = -1

    /**
     * Called on every successful login; the listener of an earlier login is removed before the new
     * one replaces it.
     */
    private fun initListener(){
        userListener?.let { V2UserInfoProvider.removeUserListener(it) }
        userListener = object :V2NIMUserListener{
            override fun onUserProfileChanged(changedList: MutableList<V2NIMUser>?) {
                changedList?.let {
                    for (user in it){
                        // Only the entry for the current account is kept; other users in the batch
                        // are ignored, and the loop stops at the first match.
                        if (user.accountId == currentAccount()){
                            currentUser = user
                            break
                        }
                    }
                }
            }

            // Block-list events leave the cached user alone, so both handlers are empty.
            override fun onBlockListAdded(user: V2NIMUser?) {
            }

            override fun onBlockListRemoved(accountId: String?) {
            }

        }

        // userListener was assigned just above, so the non-null assertion holds.
        V2UserInfoProvider.addUserListener(userListener!!)
    }

    @JvmStatic
    fun login(
        account: String,
        token: String,
        option: V2NIMLoginOption?,
        callback: FetchCallback<Void?>?,
    ) {
        // The caller is notified before the profile fetch starts, so currentUser may still be
        // null, or belong to a previous account, when onSuccess runs.
        loginService.login(account, token, option, {
            callback?.onSuccess(it)
            updateCurrentUser()
            initListener()
        }, {
            // The error parameter is nullable here, so a null error is reported with errorCode and
            // a fixed message.
            if (it != null) {
                callback?.onError(it.code, it.desc)
            } else {
                callback?.onError(errorCode, "error is null")
            }
        })
    }

    @JvmStatic
    fun logout(callback: FetchCallback<Void?>?) {
        loginService.logout({
            userListener?.let {
                V2UserInfoProvider.removeUserListener(it)
            }

            // Cleared before onSuccess so that callers see no user once logout is reported.
            currentUser = null
            callback?.onSuccess(it)},
            {
                if (it != null) {
                    callback?.onError(it.code, it.desc)
                } else {
                    callback?.onError(errorCode, "error is null")
                }
            })
    }

    /**
     * Read from NIMClient on every call rather than cached, unlike currentUser.
     */
    @JvmStatic
    fun currentAccount() = NIMClient.getCurrentAccount()

    @JvmStatic
    fun currentUser() = currentUser

    @JvmStatic
    fun getLoginStatus(): V2NIMLoginStatus = loginService.loginStatus

    @JvmStatic
    fun updateCurrentUser() {
        // Fire-and-forget on a new scope: the result lands later and is not cancelled on logout,
        // so it is kept only while its account is still the one logged in.
        CoroutineScope(Dispatchers.Default).launch {
            val account = currentAccount()!!
            // value is the fetched list: when it is null nothing is written, and an empty list
            // sets currentUser to null through firstOrNull.
            V2UserInfoProvider.getUserList(listOf(account)).value?.let {
                if (account == currentAccount()) currentUser = it.firstOrNull()
            }
        }
    }

    @JvmStatic
    fun setCurrentUser(user: V2NIMUser) {
        // Overwrites the cache directly, and a later profile-change event for the current account
        // can overwrite it again.
        currentUser = user
    }

    @JvmStatic
    fun addLoginListener(observer: V2NIMLoginListener) {
        // Login listeners go straight to the service and are kept apart from the user listener
        // managed above.
        loginService.addLoginListener(observer)
    }

    @JvmStatic
    fun removeLoginListener(observer: V2NIMLoginListener) {
        loginService.removeLoginListener(observer)
    }
}
