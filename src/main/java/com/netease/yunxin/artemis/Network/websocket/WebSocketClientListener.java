/*
 * Receives OkHttp WebSocket events for one connection and reports the first one as a single result
 * through ResultCallback. A result uses 200 for success and a distinct negative code for each
 * event or error kind, while onClosing and onClosed pass the close code through. Every callback
 * counts down the shared latch in finally, so a thread waiting on it is released by whichever
 * event arrives first. All callbacks except onClosing also close the client's socket, and onClosed
 * additionally shuts the OkHttp client down. Because notifyResult delivers only once, later events
 * such as onClosed after onOpen only count down the latch and tidy up.
 */
package com.netease.yunxin.artemis.Network.websocket;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public final class WebSocketClientListener extends WebSocketListener {

    final WebSocketClient client;

    final WebSocketClient.ResultCallback resultCallback;

    final List<String> logs;

    final CountDownLatch latch;

    final WebSocketTask task;

    public WebSocketClientListener(WebSocketClient client, WebSocketClient.ResultCallback resultCallback, List<String> logs, CountDownLatch latch, WebSocketTask task) {
        this.client = client;
        this.resultCallback = resultCallback;
        this.logs = logs;
        this.latch = latch;
        this.task = task;
    }

    /**
     * A completed handshake counts as the result: it reports 200 and the finally block closes the
     * socket at once, without waiting for any message. A null socket or response reports -102
     * instead.
     */
    @Override
    public final void onOpen(WebSocket webSocket, Response response) {
        String message;
        try {
            if (webSocket != null && response != null) {
                this.logs.add(String.format("onOpen %s %s", response, new Date().getTime()));
                message = String.format("onOpen done %s %s", response, new Date().getTime());
                this.resultCallback.notifyResult(200, true, message, this.logs);
            } else {
                message = String.format("webSocket or response is null %s %s %s", webSocket, response, new Date().getTime());
                this.resultCallback.notifyResult(-102, false, message, this.logs);
            }
        } catch (Throwable th) {
            this.resultCallback.notifyResult(-103, false, String.format("onOpen error: %s", th), this.logs);
        } finally {
            this.latch.countDown();
            this.client.closeWebSocket();
        }
    }

    @Override
    public final void onMessage(WebSocket webSocket, String text) {
        try {
            this.resultCallback.notifyResult(200, true, String.format("onMessage text: %s", text), this.logs);
        } catch (Throwable th) {
            this.resultCallback.notifyResult(-104, false, String.format("onMessage text error: %s", th), this.logs);
        } finally {
            this.latch.countDown();
            this.client.closeWebSocket();
        }
    }

    @Override
    public final void onMessage(WebSocket webSocket, ByteString bytes) {
        String message;
        try {
            // The frame content is never put into the message; only the task is formatted, for
            // both the null and the non-null case.
            if (bytes == null) {
                message = String.format("onMessage bytes is null: %s", this.task);
                this.resultCallback.notifyResult(-105, false, message, this.logs);
            } else {
                message = String.format("onMessage bytes : %s", this.task);
                this.resultCallback.notifyResult(200, true, message, this.logs);
            }
        } catch (Throwable th) {
            // -106 is also used by the onClosing catch below, so those two errors differ only in
            // their message text.
            this.resultCallback.notifyResult(-106, false, String.format("onMessage bytes error: %s", th), this.logs);
        } finally {
            this.latch.countDown();
            this.client.closeWebSocket();
        }
    }

    /**
     * The peer's close code, for example 1000, becomes the result code with success false. Unlike
     * the other callbacks, this one does not close the socket itself.
     */
    @Override
    public final void onClosing(WebSocket webSocket, int code, String reason) {
        try {
            this.resultCallback.notifyResult(code, false, String.format("onClosing: %s %s %s", this.task, code, reason), this.logs);
        } catch (Throwable th) {
            this.resultCallback.notifyResult(-106, false, String.format("onClosing error: %s", th), this.logs);
        } finally {
            this.latch.countDown();
        }
    }

    /**
     * This is the only callback that also shuts down the OkHttp dispatcher executor, after closing
     * the socket. If the socket field is already null, closeWebSocket does nothing.
     */
    @Override
    public final void onClosed(WebSocket webSocket, int code, String reason) {
        try {
            this.resultCallback.notifyResult(code, false, String.format("onClosed: %s %s %s", this.task, code, reason), this.logs);
        } catch (Throwable th) {
            this.resultCallback.notifyResult(-107, false, String.format("onClosing error: %s", th), this.logs);
        } finally {
            this.latch.countDown();
            this.client.closeWebSocket();
            WebSocketClient.shutdownClient(this.client);
        }
    }

    /**
     * Any transport failure maps to -108. The code -109 appears only if building or delivering
     * that result throws.
     */
    @Override
    public final void onFailure(WebSocket webSocket, Throwable t, Response response) {
        try {
            this.resultCallback.notifyResult(-108, false, String.format("onFailure: %s %s %s", this.task, t, response), this.logs);
        } catch (Throwable th) {
            this.resultCallback.notifyResult(-109, false, String.format("onFailure error: %s", th), this.logs);
        } finally {
            this.latch.countDown();
            this.client.closeWebSocket();
        }
    }
}
