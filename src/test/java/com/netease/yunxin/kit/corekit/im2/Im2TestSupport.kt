package com.netease.yunxin.kit.corekit.im2

import android.os.Looper
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService
import com.netease.yunxin.kit.corekit.im2.extend.FetchCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine
import org.robolectric.Shadows.shadowOf

/** Idles the main looper, where the IM stand-in answers, until the condition holds. */
fun waitFor(condition: () -> Boolean) {
    // Gives up after 5 seconds: check throws IllegalStateException with "timed out".
    val end = System.currentTimeMillis() + 5000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // Answers are delivered on the main looper, so it is idled on each pass. The 2 ms sleep
        // leaves time for work on other threads to post.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(2)
    }
}

/** Runs a suspend call to its end on the test thread. */
fun <T> await(block: suspend () -> T): T {
    var result: Result<T>? = null
    // The coroutine runs on this thread until it first suspends. The continuation stores the
    // result, and waitFor idles until it does.
    block.startCoroutine(Continuation(EmptyCoroutineContext) { result = it })
    waitFor { result != null }
    // getOrThrow rethrows any exception the block ended with.
    return result!!.getOrThrow()
}

fun signIn(account: String) {
    NIMClient.getService(V2NIMLoginService::class.java).login(account, "token", null, null, null)
    // The login counts as done once the current account equals the one requested.
    waitFor { NIMClient.getCurrentAccount() == account }
}

/** Records the answer a FetchCallback gets. */
class Answer<T> : FetchCallback<T> {
    /**
     * done is set on both paths, so waits end on errors too. Then code and message describe the
     * failure.
     */
    var done = false
    var data: T? = null
    var code = 0
    var message: String? = null

    override fun onSuccess(data: T?) {
        this.data = data
        done = true
    }

    override fun onError(errorCode: Int, errorMsg: String?) {
        code = errorCode
        message = errorMsg
        done = true
    }
}
