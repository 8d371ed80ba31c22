/*
 * Runs HttpDownloader against a local MockWebServer and checks five things. These are a whole
 * download, a resume with a Range header, a restart after a 416 or when the file has already
 * reached its expected size, a failure after three tries with a backup URL, and both empty input
 * and cancelling. The listener turns each callback into a string in events, and the tests compare
 * the order of those strings. Responses are queued before each download, and takeRequest returns
 * the requests in the order the server received them.
 */
package com.netease.nimlib.v2.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.net.transfer.cdn.manager.CdnManager;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpDownloaderTest {

  /**
   * Gives each test a new scratch folder and deletes it afterwards.
   */
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  private final MockWebServer server = new MockWebServer();
  /**
   * The reference content: 10000 bytes that every test compares the downloaded file against.
   */
  private final byte[] data = new byte[10000];
  private final List<String> events = new ArrayList<>();
  /**
   * A field so that the listener can call cancel() on the same downloader that is running the
   * download.
   */
  private HttpDownloader downloader = HttpDownloader.create(0);

  {
    // The (byte) cast wraps, so the values repeat every 256 bytes. A file joined at the wrong
    // offset then differs from data, unless the error is a multiple of 256.
    for (int i = 0; i < data.length; i++) {
      data[i] = (byte) i;
    }
  }

  @After
  public void tearDown() throws Exception {
    // Shuts down the server that each test started by calling server.url.
    server.shutdown();
  }

  /** Records each callback as "name id value"; cancels on the first progress past 0 if asked. */
  private DownloadListener listener(boolean cancelOnProgress) {
    return new DownloadListener() {
      public void onStart(String id) { events.add("start " + id); }
      public void onLength(String id, long total) { events.add("length " + total); }
      public void onProgress(String id, long done) {
        events.add("progress " + done);
        // done > 0 skips the first "progress 0" event, so the copy is cancelled only after some
        // bytes have been written.
        if (cancelOnProgress && done > 0) downloader.cancel();
      }
      public void onSuccess(String id) { events.add("success " + id); }
      public void onFailure(String id, String msg) { events.add("failure " + id + " " + msg); }
      public void onExpired(String id, String msg) { events.add("expired " + id); }
    };
  }

  /**
   * Serves data from offset from to the end. For example, body(206, 4000) sends the last 6000
   * bytes, as a resumed response would.
   */
  private MockResponse body(int code, int from) {
    return new MockResponse().setResponseCode(code)
        .setBody(new Buffer().write(Arrays.copyOfRange(data, from, data.length)));
  }

  /**
   * A builder with only a URL, a path, a recording listener and an expected size. The tests pass
   * -1 when no expected size is given.
   */
  private boolean download(String url, String path, long expectedSize) {
    return downloader.download(new HttpDownloader.DownloadRequest.Builder(url, path)
        .setListener(listener(false)).setExpectedSize(expectedSize).build());
  }

  @Test
  public void wholeFileArrivesWithEveryCallback() throws Exception {
    server.enqueue(body(200, 0));
    String url = server.url("/f").toString();
    // The folders a/b do not exist yet, so the test also requires the downloader to create the
    // parent folders.
    File file = new File(folder.getRoot(), "a/b/f.bin");
    assertTrue(download(url, file.getPath(), -1));
    assertArrayEquals(data, Files.readAllBytes(file.toPath()));
    // The first four events must come in this order: start, progress 0 before length, then length,
    // then 4096 bytes as the first amount reported after the length.
    assertEquals(Arrays.asList("start " + url, "progress 0", "length 10000", "progress 4096"),
        events.subList(0, 4));
    assertEquals("success " + url, events.get(events.size() - 1));
    assertEquals("progress 10000", events.get(events.size() - 2));
    // No file exists yet, so the first request must not ask for a range.
    assertNull(server.takeRequest().getHeader("Range"));
  }

  @Test
  public void partialFileResumesWithRange() throws Exception {
    File file = folder.newFile();
    // Writes the first 4000 bytes, which makes the resume offset 4000. Those 4000 bytes plus the
    // 6000-byte tail from the 206 response give the full 10000.
    Files.write(file.toPath(), Arrays.copyOf(data, 4000));
    server.enqueue(body(206, 4000));
    assertTrue(download(server.url("/f").toString(), file.getPath(), 10000));
    assertEquals("bytes=4000-", server.takeRequest().getHeader("Range"));
    // The reported length is the whole size of 10000, not the 6000 bytes in the body.
    assertTrue(events.contains("length 10000"));
    assertArrayEquals(data, Files.readAllBytes(file.toPath()));
  }

  @Test
  public void reachedSizeAnd416StartOver() throws Exception {
    File file = folder.newFile();
    Files.write(file.toPath(), data);
    // Three responses for two downloads. The first download uses the 416 and one 200, and the
    // second download uses the other 200.
    server.enqueue(new MockResponse().setResponseCode(416));
    server.enqueue(body(200, 0));
    server.enqueue(body(200, 0));
    String url = server.url("/f").toString();
    // No expected size: resumes at 10000, the 416 deletes the file, the retry fetches it whole.
    assertTrue(download(url, file.getPath(), -1));
    // The file already holds all 10000 bytes, so the first request resumes at offset 10000.
    assertEquals("bytes=10000-", server.takeRequest().getHeader("Range"));
    assertNull(server.takeRequest().getHeader("Range"));
    assertArrayEquals(data, Files.readAllBytes(file.toPath()));
    // Expected size reached: the file is deleted before any request, the retry fetches it whole.
    events.clear();
    assertTrue(download(url, file.getPath(), 10000));
    // A running total across both downloads: two requests from the first and one from the second.
    assertEquals(3, server.getRequestCount());
    assertNull(server.takeRequest().getHeader("Range"));
    // The second download reports start twice, once for the attempt that found the file complete
    // and once for the retry.
    assertEquals(2, events.stream().filter(e -> e.startsWith("start")).count());
    assertArrayEquals(data, Files.readAllBytes(file.toPath()));
  }

  @Test
  public void failingServerFailsAfterThreeTriesAndChargesTheCdn() throws Exception {
    // One 500 for each of the three tries. A fourth request would find nothing queued.
    for (int i = 0; i < 3; i++) {
      server.enqueue(new MockResponse().setResponseCode(500).setBody("down"));
    }
    String backup = server.url("/cdn").toString();
    boolean ok = downloader.download(new HttpDownloader.DownloadRequest.Builder(
            server.url("/f").toString(), new File(folder.getRoot(), "f").getPath())
        .setBackupUrl(backup).setListener(listener(false)).build());
    assertFalse(ok);
    assertEquals(3, server.getRequestCount());
    // The first request the server recorded went to the backup URL's path.
    assertEquals("/cdn", server.takeRequest().getPath());
    // The failure event is the last one, and it uses the backup URL as its id.
    assertEquals("failure " + backup + " ", events.get(events.size() - 1));
    // The shared CdnManager instance keeps the failed state after the download returns.
    assertTrue(CdnManager.getInstance().isCdnFailed());
  }

  @Test
  public void emptyInputFailsAtOnceAndCancelStopsTheCopy() throws Exception {
    // An empty URL fails at once, and the failure is reported with an empty id.
    assertFalse(download("", folder.getRoot() + "/f", -1));
    assertFalse(download("http://localhost/f", "", -1));
    // The first entry has two spaces because the id is empty. The second entry uses the URL as its
    // id.
    assertEquals(Arrays.asList("failure  url or file path is empty",
        "failure http://localhost/f url or file path is empty"), events);
    // Neither empty input reached the server.
    assertEquals(0, server.getRequestCount());

    server.enqueue(body(200, 0));
    File file = new File(folder.getRoot(), "c");
    events.clear();
    assertTrue(downloader.download(new HttpDownloader.DownloadRequest.Builder(
        server.url("/f").toString(), file.getPath()).setListener(listener(true)).build()));
    // Cancelling inside onProgress stops the download before success is reported and leaves a
    // shorter file.
    assertFalse(events.stream().anyMatch(e -> e.startsWith("success")));
    assertTrue(file.length() < data.length);
  }
}
