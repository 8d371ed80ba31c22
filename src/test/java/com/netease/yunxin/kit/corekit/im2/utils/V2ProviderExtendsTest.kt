/*
 * Checks two ways of turning SDK results into an Answer recorder. toDispatchInformV2 turns a
 * finished ResultInfo into converted data or an error code and message. toFetchCallback hooks a
 * callback onto an SDK future and copies what that future delivers. The fetch cases run against
 * the in-memory ImServer, which setUp resets so that each test starts with no signed-in user and
 * no known clients.
 */
package com.netease.yunxin.kit.corekit.im2.utils

import com.netease.nimlib.sdk.AbortableFuture
import com.netease.nimlib.sdk.InvocationFuture
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.netease.nimlib.stub.ImServer
import com.netease.yunxin.kit.corekit.im2.Answer
import com.netease.yunxin.kit.corekit.im2.await
import com.netease.yunxin.kit.corekit.im2.signIn
import com.netease.yunxin.kit.corekit.im2.waitFor
import com.netease.yunxin.kit.corekit.model.ErrorMsg
import com.netease.yunxin.kit.corekit.model.ResultInfo
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class V2ProviderExtendsTest {
    @Before
    fun setUp() {
        ImServer.get().reset()
    }

    @Test
    fun toDispatchInformV2ConvertsOnSuccessAndReportsFailures() {
        val ok = Answer<String>()
        // On success the converter runs on the data, so 2 becomes "value 2".
        await { ResultInfo(2).toDispatchInformV2(ok) { "value $it" } }
        assertEquals("value 2", ok.data)

        val failed = Answer<String>()
        await { ResultInfo<Int>(null, false, ErrorMsg(404, "gone")).toDispatchInformV2(failed) { "$it" } }
        assertEquals(404, failed.code)

        val thrown = Answer<String>()
        // When the ErrorMsg carries a throwable, the test expects code -1 and the throwable's
        // message, not code 7 or the null text.
        await { ResultInfo<Int>(null, false, ErrorMsg(7, null, IllegalStateException("boom"))).toDispatchInformV2(thrown) { "$it" } }
        assertEquals(-1, thrown.code)
        assertEquals("boom", thrown.message)
    }

    @Test
    fun toFetchCallbackHearsBackFromTheFuture() {
        val users = NIMClient.getService(UserService::class.java)
        val refused = Answer<List<NimUserInfo>>()
        // No one has signed in yet, so the fetch is expected to be refused with CODE_UNAUTHORIZED.
        users.fetchUserInfo(listOf("bob")).toFetchCallback(refused)
        waitFor { refused.done }
        assertEquals(ImServer.CODE_UNAUTHORIZED, refused.code)

        signIn("alice")
        ImServer.get().client("bob")
        val found = Answer<List<NimUserInfo>>()
        // Only bob exists on the server, so of the two accounts asked for, one user comes back.
        users.fetchUserInfo(listOf("bob", "nobody")).toFetchCallback(found)
        waitFor { found.done }
        assertEquals(1, found.data!!.size)

        val converted = Answer<Int>()
        // This future calls onSuccess inside setCallback, so the result is already set when the
        // next line checks it, with no waiting; the converter maps "four" to its length 4.
        object : AbortableFuture<String> {
            override fun setCallback(callback: RequestCallback<String>) = callback.onSuccess("four")
        }.toFetchCallback({ it.length }, converted)
        assertEquals(4, converted.data)

        val invoked = Answer<String>()
        object : InvocationFuture<String> {
            override fun setCallback(callback: RequestCallback<String>) = callback.onSuccess("done")
        }.toFetchCallback(invoked)
        assertEquals("done", invoked.data)
    }
}
