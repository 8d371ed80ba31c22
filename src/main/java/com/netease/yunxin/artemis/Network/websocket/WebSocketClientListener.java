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

    final List logs;

    final CountDownLatch latch;

    final WebSocketTask task;

    public WebSocketClientListener(WebSocketClient webClientMgr, WebSocketClient.ResultCallback resultCallback, List list, CountDownLatch latch, WebSocketTask task) {
        this.client = webClientMgr;
        this.resultCallback = resultCallback;
        this.logs = list;
        this.latch = latch;
        this.task = task;
    }

    @Override // okhttp3.WebSocketListener
    public final void onOpen(WebSocket webSocket, Response response) {
        String format;
        try {
            try {
                if (webSocket != null && response != null) {
                    this.logs.add(String.format("onOpen %s %s", response, Long.valueOf(new Date().getTime())));
                    format = String.format("onOpen done %s %s", response, Long.valueOf(new Date().getTime()));
                    this.resultCallback.notifyResult(200, true, format, this.logs);
                } else {
                    format = String.format("webSocket or response is null %s %s %s", webSocket, response, Long.valueOf(new Date().getTime()));
                    this.resultCallback.notifyResult(-102, false, format, this.logs);
                }
            } catch (Throwable th) {
                this.resultCallback.notifyResult(-103, false, String.format("onOpen error: %s", th), this.logs);
            }
        } finally {
            this.latch.countDown();
            this.client.closeWebSocket();
        }
    }

    @Override // okhttp3.WebSocketListener
    public final void onMessage(WebSocket webSocket, String text) {
        try {
            try {
                this.resultCallback.notifyResult(200, true, String.format("onMessage text: %s", text), this.logs);
            } catch (Throwable th) {
                this.resultCallback.notifyResult(-104, false, String.format("onMessage text error: %s", th), this.logs);
            }
        } finally {
            this.latch.countDown();
            this.client.closeWebSocket();
        }
    }

    @Override // okhttp3.WebSocketListener
    public final void onMessage(WebSocket webSocket, ByteString bytes) {
        String format;
        try {
            try {
                if (bytes == null) {
                    format = String.format("onMessage bytes is null: %s", this.task);
                    this.resultCallback.notifyResult(-105, false, format, this.logs);
                } else {
                    format = String.format("onMessage bytes : %s", this.task);
                    this.resultCallback.notifyResult(200, true, format, this.logs);
                }
            } catch (Throwable th) {
                this.resultCallback.notifyResult(-106, false, String.format("onMessage bytes error: %s", th), this.logs);
            }
        } finally {
            this.latch.countDown();
            this.client.closeWebSocket();
        }
    }

    @Override // okhttp3.WebSocketListener
    public final void onClosing(WebSocket webSocket, int code, String reason) {
        try {
            try {
                this.resultCallback.notifyResult(code, false, String.format("onClosing: %s %s %s", this.task, Integer.valueOf(code), reason), this.logs);
            } catch (Throwable th) {
                this.resultCallback.notifyResult(-106, false, String.format("onClosing error: %s", th), this.logs);
            }
        } finally {
            this.latch.countDown();
        }
    }

    @Override // okhttp3.WebSocketListener
    public final void onClosed(WebSocket webSocket, int code, String reason) {
        try {
            try {
                this.resultCallback.notifyResult(code, false, String.format("onClosed: %s %s %s", this.task, Integer.valueOf(code), reason), this.logs);
            } catch (Throwable th) {
                this.resultCallback.notifyResult(-107, false, String.format("onClosing error: %s", th), this.logs);
            }
        } finally {
            this.latch.countDown();
            this.client.closeWebSocket();
            WebSocketClient.shutdownClient(this.client);
        }
    }

    @Override // okhttp3.WebSocketListener
    public final void onFailure(WebSocket webSocket, Throwable t, Response response) {
        try {
            try {
                this.resultCallback.notifyResult(-108, false, String.format("onFailure: %s %s %s", this.task, t, response), this.logs);
            } catch (Throwable th) {
                this.resultCallback.notifyResult(-109, false, String.format("onFailure error: %s", th), this.logs);
            }
        } finally {
            this.latch.countDown();
            this.client.closeWebSocket();
        }
    }
}
