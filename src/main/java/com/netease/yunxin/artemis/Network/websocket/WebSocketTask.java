package com.netease.yunxin.artemis.Network.websocket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * One websocket probe: opens a socket to the URL and lets a {@link WebSocketClientListener}
 * report the first event through the callback.
 */
public final class WebSocketTask implements Runnable {

    /** How long {@link #run()} waits for the first event, in milliseconds. */
    private static final long TIMEOUT_MILLIS = 10000;

    private final String url;

    private final WebSocketClient.ResultCallback resultCallback;

    public WebSocketTask(String url, WebSocketClient.ResultCallback resultCallback) {
        this.url = url;
        this.resultCallback = resultCallback;
    }

    /** Opens the socket and waits for the listener's first event, at most {@link #TIMEOUT_MILLIS}. */
    @Override
    public void run() {
        // Synchronized because the listener adds lines from OkHttp's callback thread while this
        // thread also adds.
        List<String> logs = Collections.synchronizedList(new ArrayList<>());
        // A count of one: only the first event is awaited.
        CountDownLatch latch = new CountDownLatch(1);
        WebSocketClient client = new WebSocketClient();
        logs.add(String.format("start %s %s", this, new Date().getTime()));
        // Each task builds its own client, and the same timeout bounds both connecting and
        // waiting.
        client.okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .build();
        Request request = new Request.Builder().url(url).build();
        client.webSocket = client.okHttpClient.newWebSocket(request,
                new WebSocketClientListener(client, resultCallback, logs, latch, this));
        try {
            // The result is ignored. A timeout and a received event both go on to the close steps.
            latch.await(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller; the close steps below still run.
            Thread.currentThread().interrupt();
        }
        // The listener may have run before the socket was stored; close it and the client here.
        client.closeWebSocket();
        WebSocketClient.shutdownClient(client);
    }

    @Override
    public String toString() {
        return "WebSocketTask{url=" + url + "}";
    }
}
