/*
 * Checks XKitReporter and ApiEvent. Events are reported only for a module that was registered
 * first, and each kept event is written as one JSON line to a per-process file in the system temp
 * dir. An event's map holds only the first result it was given, together with the time from the
 * event's creation to that result. The first test initialises the logger to a temporary folder,
 * then calls XKitReporter.init, then registers the module, and only then reports.
 */
package com.netease.yunxin.kit.corekit.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;
import com.netease.yunxin.kit.corekit.ALogLogger;
import com.netease.yunxin.kit.corekit.XKitLog;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class XKitReporterTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void eventOfARegisteredModuleIsKeptAndOthersAreRefused() throws Exception {
    XKitLog.INSTANCE.initLogger(
        RuntimeEnvironment.getApplication(), ALogLogger.INSTANCE, folder.getRoot().getPath());
    XKitReporter.init();
    assertTrue(XKitReporter.registerModule("CallKit", "4.3.0", "key1", "UniApp", "Dcloud", true));
    ApiEvent event = new ApiEvent("call");
    event.setId1("call-7");
    event.setParamsForce("{\"type\":1}");
    event.setUserId("alice");
    event.setResult(0, "ok");

    assertTrue(XKitReporter.INSTANCE.report("CallKit", "alice", event));
    assertFalse(XKitReporter.INSTANCE.report("NeverRegistered", "alice", event));

    // The file name holds the process id, so all runs in one JVM write to the same file and the
    // newest kept event is its last line; deleteOnExit removes the file when the JVM ends.
    File file =
        new File(
            System.getProperty("java.io.tmpdir"),
            "xkit_report_" + ProcessHandle.current().pid() + ".jsonl");
    file.deleteOnExit();
    List<String> lines = Files.readAllLines(file.toPath());
    JSONObject kept = new JSONObject(lines.get(lines.size() - 1));
    assertEquals("CallKit", kept.getString("module"));
    assertEquals("Dcloud", kept.getString("channel"));
    // channel is the fifth argument given to registerModule; eventId and packageId are set nowhere
    // in this test.
    assertEquals("apiEvent", kept.getString("eventId"));
    assertEquals("com.netease.yunxin.kit.call", kept.getJSONObject("common").getString("packageId"));
    JSONObject data = kept.getJSONObject("data");
    assertEquals("call", data.getString("api"));
    assertEquals("call-7", data.getString("id1"));
    // setParamsForce keeps the params as the exact raw string it was given.
    assertEquals("{\"type\":1}", data.getString("params"));
  }

  @Test
  public void firstResultWinsAndTheMapHoldsDurationAndParams() {
    ApiEvent event = new ApiEvent("accept");
    event.setParams(Map.of("callId", "c1"));
    ShadowSystemClock.advanceBy(Duration.ofMillis(250));
    event.setResult(0, "ok");
    // This second result comes 100 ms later and is ignored, so code, message and duration stay
    // those of the first; the duration is 250, not 350.
    ShadowSystemClock.advanceBy(Duration.ofMillis(100));
    event.setResult(20002, "late");

    Map<String, Object> map = event.toMap();
    assertEquals(0, map.get("code"));
    assertEquals("ok", map.get("message"));
    assertEquals(250L, map.get("duration"));
    assertEquals(Map.of("callId", "c1"), map.get("params"));
  }
}
