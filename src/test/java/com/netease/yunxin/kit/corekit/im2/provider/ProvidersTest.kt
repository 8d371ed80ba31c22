/*
 * Exercises LoginProvider, V2UserInfoProvider, LocalConversationProvider, PushProvider and the
 * friend-list callbacks against ImServer, which is reset before each test. Alice signs in through
 * signIn, and other accounts act through server.client. Async answers are waited for with await
 * and waitFor, which idle the main looper until the result arrives. Answer records what a
 * FetchCallback was given.
 */
package com.netease.yunxin.kit.corekit.im2.provider

import android.app.Notification
import android.app.NotificationManager
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.mixpush.MixPushService
import com.netease.nimlib.sdk.v2.V2NIMError
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMLocalConversationOperationResult
import com.netease.nimlib.sdk.v2.friend.V2NIMFriend
import com.netease.nimlib.sdk.v2.message.V2NIMMessageCreator
import com.netease.nimlib.sdk.v2.message.V2NIMMessageService
import com.netease.nimlib.sdk.v2.user.V2NIMUser
import com.netease.nimlib.sdk.v2.user.V2NIMUserService
import com.netease.nimlib.sdk.v2.user.params.V2NIMUserUpdateParams
import com.netease.nimlib.stub.ImServer
import com.netease.yunxin.kit.corekit.im2.Answer
import com.netease.yunxin.kit.corekit.im2.await
import com.netease.yunxin.kit.corekit.im2.extend.FetchCallback
import com.netease.yunxin.kit.corekit.im2.extend.V2IUserInfoDelegate
import com.netease.yunxin.kit.corekit.im2.signIn
import com.netease.yunxin.kit.corekit.im2.waitFor
import com.netease.yunxin.kit.corekit.model.ResultInfo
import kotlin.coroutines.suspendCoroutine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProvidersTest {
    private val server = ImServer.get()

    @Before
    fun setUp() {
        server.reset()
    }

    /**
     * The conversation id is built as "from|1|to"; a message from bob to alice therefore shows up
     * on alice's side as conversation "alice|1|bob".
     */
    private fun send(from: String, to: String, text: String) {
        server.client(from).getService(V2NIMMessageService::class.java)
            .sendMessage(V2NIMMessageCreator.createTextMessage(text), "$from|1|$to", null, null, null, null)
    }

    @Test
    fun loginFillsTheCurrentUserAndLogoutClearsIt() {
        val login = Answer<Void?>()
        LoginProvider.login("alice", "token", null, login)
        // Waits for both the callback and currentUser, since the assertions below read the account
        // and the user profile.
        waitFor { login.done && LoginProvider.currentUser() != null }
        assertEquals("alice", LoginProvider.currentAccount())
        assertEquals("alice", LoginProvider.currentUser()!!.accountId)
        assertEquals(V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINED, LoginProvider.getLoginStatus())

        val logout = Answer<Void?>()
        LoginProvider.logout(logout)
        waitFor { logout.done }
        assertNull(LoginProvider.currentAccount())
        assertNull(LoginProvider.currentUser())

        // An empty token is refused with CODE_UNAUTHORIZED and leaves no current account behind.
        val refused = Answer<Void?>()
        LoginProvider.login("alice", "", null, refused)
        waitFor { refused.done }
        assertEquals(ImServer.CODE_UNAUTHORIZED, refused.code)
        assertNull(LoginProvider.currentAccount())
    }

    @Test
    fun userListProfileUpdateAndBlockList() {
        // Before sign-in the lookup fails with CODE_UNAUTHORIZED.
        val signedOut = await { V2UserInfoProvider.getUserList(listOf("bob")) }
        assertFalse(signedOut.success)
        assertEquals(ImServer.CODE_UNAUTHORIZED, signedOut.msg!!.code)

        signIn("alice")
        server.client("bob").getService(V2NIMUserService::class.java)
            .updateSelfUserProfile(V2NIMUserUpdateParams().apply { name = "Bob" }, null, null)
        // Bob sets his profile name through his own client. The unknown "nobody" is left out of
        // the result, so only "Bob" comes back.
        val users = await { V2UserInfoProvider.getUserList(listOf("bob", "nobody")) }
        assertEquals(listOf("Bob"), users.value.map { it.name })

        assertTrue(await { V2UserInfoProvider.updateSelfUserProfile(V2NIMUserUpdateParams().apply { name = "Alice" }) }.success)
        assertEquals("Alice", await { V2UserInfoProvider.getUserList(listOf("alice")) }.value.single().name)

        // Called with a null callback; each following getBlockList already shows the change.
        V2UserInfoProvider.addUserToBlockList("bob", null)
        assertEquals(listOf("bob"), await { V2UserInfoProvider.getBlockList() }.value)
        V2UserInfoProvider.removeUserFromBlockList("bob", null)
        assertEquals(emptyList<String>(), await { V2UserInfoProvider.getBlockList() }.value)
    }

    @Test
    fun aDelegateTakesOverLookupsAndUpdates() {
        signIn("alice")
        // While the delegate is set, lookups return its made-up names and updates fail with its
        // 403 "read only" error.
        V2UserInfoProvider.setUserDelegate(object : V2IUserInfoDelegate {
            override fun getUserInfo(accountIds: List<String>?, callback: FetchCallback<List<V2NIMUser>?>?) {
                callback?.onSuccess(accountIds!!.map { V2NIMUser(it, "app's $it") })
            }

            // fetchUserInfo forwards to getUserInfo, so both lookup paths answer the same way.
            override fun fetchUserInfo(accountIds: List<String>?, callback: FetchCallback<List<V2NIMUser>?>?) =
                getUserInfo(accountIds, callback)

            override fun updateUserInfo(params: V2NIMUserUpdateParams?, callback: FetchCallback<Void>?) {
                callback?.onError(403, "read only")
            }
        })
        try {
            assertEquals("app's bob", await { V2UserInfoProvider.getUserList(listOf("bob")) }.value.single().name)
            val update = await { V2UserInfoProvider.updateSelfUserProfile(V2NIMUserUpdateParams()) }
            assertFalse(update.success)
            assertEquals(403, update.msg!!.code)
        } finally {
            // Removed in finally so a failed assertion cannot leave the delegate in place for
            // later tests.
            V2UserInfoProvider.removeUserDelegate()
        }
        // With the delegate gone the lookup goes back to the server, where bob has no profile in
        // this test, so the list is empty.
        assertEquals(emptyList<V2NIMUser>(), await { V2UserInfoProvider.getUserList(listOf("bob")) }.value)
    }

    @Test
    fun aRemoteMessageShowsAsAnUnreadConversationUntilCleared() {
        signIn("alice")
        send("bob", "alice", "hi")
        val conversation = await { LocalConversationProvider.getConversationListCoroutine(0, 10) }
            .value!!.conversationList.single()
        assertEquals("alice|1|bob", conversation.conversationId)
        assertEquals(1, conversation.unreadCount)
        assertEquals("hi", conversation.lastMessage.text)
        assertEquals(1, LocalConversationProvider.getTotalUnreadCount())

        val cleared = Answer<MutableList<V2NIMLocalConversationOperationResult>>()
        LocalConversationProvider.clearUnreadCountByIds(mutableListOf("alice|1|bob", "alice|1|nobody"), cleared)
        waitFor { cleared.done }
        // Two ids are passed, but the result lists only "alice|1|nobody", the one without a
        // conversation; bob's unread count still drops, so the total becomes 0.
        assertEquals(listOf("alice|1|nobody"), cleared.data!!.map { it.conversationId })
        assertEquals(0, LocalConversationProvider.getTotalUnreadCount())
    }

    @Test
    fun pushProviderTogglesMessageNotificationsAndReadsTheDetailSetting() {
        signIn("alice")
        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))
        PushProvider.toggleNotification(false)
        send("bob", "alice", "secret")
        // No notification can be waited for, so the test waits until the message is counted as
        // unread and then checks that no notification was posted.
        waitFor { LocalConversationProvider.getTotalUnreadCount() == 1 }
        assertEquals(0, notifications.allNotifications.size)

        NIMClient.getService(MixPushService::class.java).setPushShowNoDetail(true)
        assertTrue(PushProvider.isPushShowNoDetail())
        PushProvider.toggleNotification(true)
        send("bob", "alice", "secret")
        waitFor { notifications.allNotifications.isNotEmpty() }
        // With show-no-detail on, the notification text is "New message" instead of the message
        // text "secret".
        assertEquals("New message", notifications.allNotifications.single().extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun friendListCallbacksResumeWithAResult() {
        // The callback resumes the continuation synchronously inside suspendCoroutine, so await
        // returns at once with a ResultInfo holding the one friend.
        val friends = await { suspendCoroutine { GetFriendListSuccessCallback(it).onSuccess(listOf(V2NIMFriend())) } }
        assertEquals(1, friends.value.size)
        val failed = await {
            // On failure the continuation resumes with success false and the V2NIMError code, here
            // 500.
            suspendCoroutine<ResultInfo<List<V2NIMFriend>>> { GetFriendListFailureCallback(it).onFailure(V2NIMError(500, "down")) }
        }
        assertFalse(failed.success)
        assertEquals(500, failed.msg!!.code)
    }
}
