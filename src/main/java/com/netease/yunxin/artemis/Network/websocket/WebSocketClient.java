/*
 * Holds an OkHttp client and the WebSocket opened through it, and tears them down in two steps:
 * closeWebSocket closes the socket with normal-closure code 1000, and shutdownClient stops the
 * client's dispatcher executor. Both steps swallow any Throwable and null their field, so calling
 * either one again does nothing. The nested ResultCallback turns the several events that can fire
 * on one connection into a single result, whose message is the collected log lines joined
 * together.
 */
package com.netease.yunxin.artemis.Network.websocket;

import com.netease.yunxin.artemis.Network.websocket.util.StringUtil;

import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.WebSocket;

public final class WebSocketClient {

    public OkHttpClient okHttpClient;

    public WebSocket webSocket;

    public final void closeWebSocket() {
        try {
            WebSocket webSocket = this.webSocket;
            if (webSocket != null) {
                webSocket.close(1000, "Closing Connection");
                this.webSocket = null;
            }
        } catch (Throwable ignored) {
        }
    }

    static void shutdownClient(WebSocketClient client) {
        try {
            OkHttpClient okHttpClient = client.okHttpClient;
            if (okHttpClient != null) {
                okHttpClient.dispatcher().executorService().shutdown();
                client.okHttpClient = null;
            }
        } catch (Throwable ignored) {
        }
    }

    public static abstract class ResultCallback {
        public abstract void onResult(int code, boolean success, String message);

        // Ensures the result is delivered only once.
        private final AtomicBoolean hasBeenCalled = new AtomicBoolean(false);

        /**
         * The first caller wins the compareAndSet and every later call returns silently. If
         * appending the log line, joining, or onResult itself throws, onResult is called once more
         * with -101. The flag is already set by then, so that retry cannot repeat.
         */
        public final void notifyResult(int code, boolean success, String message, List<String> logs) {
            if (this.hasBeenCalled.compareAndSet(false, true)) {
                try {
                    logs.add(String.format("notifyResult %s %s", message, new Date().getTime()));
                    onResult(code, success, StringUtil.join(logs, ""));
                } catch (Throwable ignored) {
                    onResult(-101, false, "notifyResult error");
                }
            }
        }
    }
}
