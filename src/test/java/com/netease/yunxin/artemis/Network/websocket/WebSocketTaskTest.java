/*
 * Checks that WebSocketTask reports exactly one result through its ResultCallback in each case. It
 * must report 200 with its log text when the socket opens and is then closed with code 1000, and
 * -108 when the connection is refused. WebSocketClientListener must report a text or byte message
 * once and count down the latch it is given. Results writes each callback as a string, so the
 * tests compare those strings by prefix.
 */
package com.netease.yunxin.artemis.Network.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.ByteString;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebSocketTaskTest {

  /** Records each delivered result as "code ok text". */
  static class Results extends WebSocketClient.ResultCallback {
    /**
     * One entry for each onResult call, in the form "code ok text".
     */
    final List<String> got = new ArrayList<>();

    @Override
    public void onResult(int code, boolean ok, String text) {
      got.add(code + " " + ok + " " + text);
    }
  }

  @Test
  public void openReports200WithLogsAndClosesTheSocket() throws Exception {
    LinkedBlockingQueue<Integer> serverCloses = new LinkedBlockingQueue<>();
    MockWebServer server = new MockWebServer();
    // The server side records the close code the client sends and answers the close, so the
    // closing handshake finishes.
    server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
      @Override
      public void onClosing(WebSocket webSocket, int code, String reason) {
        serverCloses.add(code);
        webSocket.close(code, null);
      }
    }));
    // MockWebServer gives an http URL. The scheme is changed to ws for the WebSocket client.
    String url = server.url("/probe").toString().replace("http:", "ws:");
    Results results = new Results();
    new WebSocketTask(url, results).run();
    // Waits up to 5 seconds for the client's close to reach the server. The close code must be
    // 1000.
    assertEquals(Integer.valueOf(1000), serverCloses.poll(5, TimeUnit.SECONDS));
    server.shutdown();
    assertEquals(1, results.got.size());
    String got = results.got.get(0);
    assertTrue(got, got.startsWith("200 true start WebSocketTask{url=" + url + "} "));
    assertTrue(got, got.contains("onOpen Response{") && got.contains("notifyResult onOpen done"));
  }

  @Test
  public void refusedConnectionReportsMinus108() throws Exception {
    MockWebServer server = new MockWebServer();
    String url = server.url("/").toString().replace("http:", "ws:");
    // The server is shut down before the task runs, so the connection to its port is refused.
    server.shutdown();
    Results results = new Results();
    new WebSocketTask(url, results).run();
    assertEquals(1, results.got.size());
    assertTrue(results.got.get(0), results.got.get(0).startsWith("-108 false "));
    assertTrue(results.got.get(0).contains("notifyResult onFailure: WebSocketTask{url=" + url));
  }

  @Test
  public void messagesAreReportedOnceAndCountTheLatchDown() {
    WebSocketTask task = new WebSocketTask("ws://probe", new Results());
    Results text = new Results();
    // Set to 2 so the test can check that the message and the close together bring the count to 0.
    CountDownLatch latch = new CountDownLatch(2);
    WebSocketClientListener listener =
        new WebSocketClientListener(new WebSocketClient(), text, new ArrayList<>(), latch, task);
    listener.onMessage(null, "hello");
    listener.onClosed(null, 1000, "bye");
    assertEquals(0, latch.getCount());
    // onClosed counts down the latch but adds no second result.
    assertEquals(1, text.got.size());
    assertTrue(text.got.get(0), text.got.get(0).startsWith("200 true notifyResult onMessage text: hello "));

    Results bytes = new Results();
    // Reuses the latch after it has reached 0. countDown on a latch at 0 leaves it at 0.
    new WebSocketClientListener(new WebSocketClient(), bytes, new ArrayList<>(), latch, task)
        .onMessage(null, ByteString.encodeUtf8("hi"));
    // The byte message result includes the task's toString in the text.
    assertTrue(bytes.got.get(0), bytes.got.get(0).startsWith("200 true notifyResult onMessage bytes : WebSocketTask{url=ws://probe} "));
  }
}
