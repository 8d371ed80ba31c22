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
        } catch (Throwable unused) {
        }
    }

    static void shutdownClient(WebSocketClient client) {
        try {
            OkHttpClient okHttpClient = client.okHttpClient;
            if (okHttpClient != null) {
                okHttpClient.dispatcher().executorService().shutdown();
                client.okHttpClient = null;
            }
        } catch (Throwable unused) {
        }
    }

    public static abstract class ResultCallback {
        public abstract void onResult(int i, boolean z, String str);

        // Ensures the result is delivered only once.
        private final AtomicBoolean hasBeenCalled = new AtomicBoolean(false);

        public final void notifyResult(int i, boolean z, String str, List<String> list) {
            if (this.hasBeenCalled.compareAndSet(false, true)) {
                try {
                    list.add(String.format("notifyResult %s %s", str, Long.valueOf(new Date().getTime())));
                    onResult(i, z, StringUtil.join(list, ""));
                } catch (Throwable unused) {
                    onResult(-101, false, "notifyResult error");
                }
            }
        }
    }
}
