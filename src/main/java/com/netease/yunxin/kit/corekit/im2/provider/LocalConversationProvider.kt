/*
 * Wraps the SDK's local conversation service in one object so callers can list, fetch, create,
 * delete, pin and annotate locally stored conversations and read or clear unread counts. Most
 * methods forward their arguments unchanged and turn the SDK's success and failure lambdas into an
 * optional FetchCallback, passing on the error's code and description; with a null callback the
 * result is simply dropped. Two methods instead suspend the caller and return a ResultInfo holding
 * either the data or a null value with an ErrorMsg. Listener, unread-count subscription and
 * current-conversation calls pass straight through and return nothing.
 */
package com.netease.yunxin.kit.corekit.im2.provider

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.v2.conversation.V2NIMLocalConversationListener
import com.netease.nimlib.sdk.v2.conversation.V2NIMLocalConversationService
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLocalConversation
import com.netease.nimlib.sdk.v2.conversation.option.V2NIMLocalConversationOption
import com.netease.nimlib.sdk.v2.conversation.params.V2NIMLocalConversationFilter
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMLocalConversationOperationResult
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMLocalConversationResult
import com.netease.yunxin.kit.corekit.im2.extend.FetchCallback
import com.netease.yunxin.kit.corekit.model.ErrorMsg
import com.netease.yunxin.kit.corekit.model.ResultInfo
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object LocalConversationProvider {

    /**
     * Resolved from NIMClient on first use rather than when the object loads; every method below
     * shares this one instance.
     */
    private val localConversationService by lazy {
        NIMClient.getService(V2NIMLocalConversationService::class.java)
    }

    /**
     * get session list
     */
    fun getConversationList(
        offset: Long,
        limit: Int,
        callback: FetchCallback<V2NIMLocalConversationResult>? = null,
    ) {
        // offset and limit reach the SDK unchanged, so paging is left to the caller, who supplies
        // each offset.
        localConversationService.getConversationList(offset, limit, {
            callback?.onSuccess(it)
        }, {
            // Only the error's code and description reach the callback; any other detail in the
            // error object is dropped here and in every wrapper below.
            callback?.onError(it.code, it.desc)
        })
    }

    /**
     * suspend getConversationList
     */
    suspend fun getConversationListCoroutine(offset: Long, limit: Int): ResultInfo<V2NIMLocalConversationResult?> {
        // suspendCoroutine is not cancellable, so the caller stays suspended until one of the two
        // lambdas resumes it, even if its coroutine is cancelled meanwhile.
        return suspendCoroutine { continuation ->
            localConversationService.getConversationList(offset, limit, {
                // The success path passes only the data, while the failure path sets the flag to
                // false and adds an ErrorMsg, which is how callers tell the two apart.
                continuation.resume(ResultInfo(it))
            }, {
                // The value is null on failure, which is why the declared result type is nullable.
                continuation.resume(ResultInfo(null, false, ErrorMsg(it.code, it.desc)))
            })
        }
    }

    /**
     * get session list by option
     */
    fun getConversationListByOption(
        offset: Long,
        limit: Int,
        option: V2NIMLocalConversationOption,
        callback: FetchCallback<V2NIMLocalConversationResult>? = null,
    ) {
        // Same paging contract as getConversationList, with the option object passed through to
        // the SDK to shape the query.
        localConversationService.getConversationListByOption(offset, limit, option, {
            callback?.onSuccess(it)
        }, {
            callback?.onError(it.code, it.desc)
        })
    }

    /**
     * get session item by sessionId
     */
    fun getConversation(conversationId: String, callback: FetchCallback<V2NIMLocalConversation>? = null) {
        // The id is handed to the SDK as given, with no format check here.
        localConversationService.getConversation(conversationId, {
            callback?.onSuccess(it)
        }, {
            callback?.onError(it.code, it.desc)
        })
    }

    /**
     * get session list by idList
     */
    fun getConversationListByIds(conversationIdList: MutableList<String>, callback: FetchCallback<MutableList<V2NIMLocalConversation>>? = null) {
        localConversationService.getConversationListByIds(conversationIdList, {
            callback?.onSuccess(it)
        }, {
            callback?.onError(it.code, it.desc)
        })
    }

    /**
     * suspend getConversationListByIds
     */
    suspend fun getConversationListByIdsCoroutine(conversationIdList: MutableList<String>): ResultInfo<MutableList<V2NIMLocalConversation>> {
        // Coroutine form of getConversationListByIds; on failure the ResultInfo carries a null
        // value plus the ErrorMsg, so callers check the flag before reading the list.
        return suspendCoroutine { continuation ->
            localConversationService.getConversationListByIds(conversationIdList, {
                continuation.resume(ResultInfo(it))
            }, {
                continuation.resume(ResultInfo(null, false, ErrorMsg(it.code, it.desc)))
            })
        }
    }

    /**
     * create a session
     */
    fun createConversation(conversationId: String, callback: FetchCallback<V2NIMLocalConversation>? = null) {
        // On success the callback receives the conversation object the SDK created for this id.
        localConversationService.createConversation(conversationId, {
            callback?.onSuccess(it)
        }, {
            callback?.onError(it.code, it.desc)
        })
    }

    /**
     * delete session
     */
    fun deleteConversation(conversationId: String, clearMessage: Boolean, callback: FetchCallback<Void>? = null) {
        // clearMessage is forwarded unchanged and decides whether the conversation's messages are
        // removed along with it; success carries no data.
        localConversationService.deleteConversation(conversationId, clearMessage, {
            callback?.onSuccess(it)
        }, {
            callback?.onError(it.code, it.desc)
        })
    }

    /**
     * delete batch session
     */
    fun deleteConversationListByIds(
        conversationIdList: MutableList<String>,
        clearMessage: Boolean,
        callback: FetchCallback<MutableList<V2NIMLocalConversationOperationResult>>? = null,
    ) {
        // Success yields a list of operation results rather than a single flag, so the outcome can
        // be inspected id by id.
        localConversationService.deleteConversationListByIds(conversationIdList, clearMessage, {
            callback?.onSuccess(it)
        }, {
            callback?.onError(it.code, it.desc)
        })
    }

    /**
     * stick top session
     */
    fun stickTopConversation(conversationId: String, isStickTop: Boolean, callback: FetchCallback<Void>? = null) {
        // One method serves both directions: true pins the conversation, false unpins it.
        localConversationService.stickTopConversation(conversationId, isStickTop, {
            callback?.onSuccess(it)
        }, {
            callback?.onError(it.code, it.desc)
        })
    }

    /**
     * update local session extension
     */
    fun updateConversationLocalExtension(conversationId: String, extension: String, callback: FetchCallback<Void>? = null) {
        // The extension string is forwarded as given and attached to the local conversation.
        localConversationService.updateConversationLocalExtension(conversationId, extension, {
            callback?.onSuccess(it)
        }, {
            callback?.onError(it.code, it.desc)
        })
    }

    /**
     * get total unread count
     */
    fun getTotalUnreadCount() = localConversationService.totalUnreadCount

    /**
     * get the unread count of the given sessions
     */
    fun getUnreadCountByIds(conversationIdList: MutableList<String>, callback: FetchCallback<Int>? = null) {
        // Unlike getTotalUnreadCount, which reads a property synchronously, this answers through
        // the callback with a single Int for all the given ids.
        localConversationService.getUnreadCountByIds(conversationIdList, {
            callback?.onSuccess(it)
        }, {
            callback?.onError(it.code, it.desc)
        })
    }

    /**
     * get unread count by filter
     */
    fun getUnreadCountByFilter(filter: V2NIMLocalConversationFilter, callback: FetchCallback<Int>? = null) {
        // The filter decides which conversations count toward the single Int passed to the
        // callback.
        localConversationService.getUnreadCountByFilter(filter, {
            callback?.onSuccess(it)
        }, {
            callback?.onError(it.code, it.desc)
        })
    }

    /**
     * clear all unread count
     */
    fun clearTotalUnreadCount(callback: FetchCallback<Void>? = null) {
        // Clears unread counts across all local conversations in one call; success carries no
        // data.
        localConversationService.clearTotalUnreadCount({
            callback?.onSuccess(it)
        }, {
            callback?.onError(it.code, it.desc)
        })
    }

    /**
     * clear sessions list unread count
     */
    fun clearUnreadCountByIds(
        conversationIdList: MutableList<String>,
        callback: FetchCallback<MutableList<V2NIMLocalConversationOperationResult>>? = null,
    ) {
        // Returns per-id operation results, unlike clearTotalUnreadCount and
        // clearUnreadCountByTypes, whose callbacks carry no data.
        localConversationService.clearUnreadCountByIds(conversationIdList, {
            callback?.onSuccess(it)
        }, {
            callback?.onError(it.code, it.desc)
        })
    }

    /**
     * clear unread count by conversation types
     */
    fun clearUnreadCountByTypes(
        conversationTypes: List<V2NIMConversationType>,
        callback: FetchCallback<Void>? = null,
    ) {
        // Clears unread counts for the conversations of each listed type.
        localConversationService.clearUnreadCountByTypes(conversationTypes, {
            callback?.onSuccess(it)
        }, {
            callback?.onError(it.code, it.desc)
        })
    }

    /**
     * add sessions change listener
     */
    fun addConversationListener(listener: V2NIMLocalConversationListener) {
        // Listeners are registered on the shared service, so to stop receiving events the same
        // instance must be passed to removeConversationListener.
        localConversationService.addConversationListener(listener)
    }

    /**
     * remove sessions change listener
     */
    fun removeConversationListener(listener: V2NIMLocalConversationListener) {
        localConversationService.removeConversationListener(listener)
    }

    /**
     * subscribe UnreadCount
     */
    fun subscribeUnreadCountByFilter(filter: V2NIMLocalConversationFilter) {
        // A subscribed filter stays tracked until unsubscribeUnreadCountByFilter is called with a
        // matching filter.
        localConversationService.subscribeUnreadCountByFilter(filter)
    }

    /**
     * unsubscribe UnreadCount
     */
    fun unsubscribeUnreadCountByFilter(filter: V2NIMLocalConversationFilter) {
        localConversationService.unsubscribeUnreadCountByFilter(filter)
    }

    /**
     * set currentConversation
     */
    fun setCurrentConversation(conversationId: String?) {
        // null is passed through as well, so the same call can clear the current conversation as
        // well as set one.
        localConversationService.setCurrentConversation(conversationId)
    }
}
