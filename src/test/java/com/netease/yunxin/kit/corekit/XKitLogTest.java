/*
 * Points XKitLog at ALogLogger writing into a temporary directory, then logs one line each through
 * i, d, iApi and e. After a flush it reads xkit.log and checks the " I/tag: [module] message" line
 * format, the "[API]" prefix that iApi adds, that the exception class and message appear, and that
 * the debug line is absent.
 */
package com.netease.yunxin.kit.corekit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XKitLogTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void linesAtOrAboveTheLevelLandInALogFile() throws Exception {
    File dir = new File(folder.getRoot(), "extra_log/xkit");
    XKitLog.INSTANCE.initLogger(
        RuntimeEnvironment.getApplication(), ALogLogger.INSTANCE, dir.getPath());
    XKitLog.i("CallLog", "call started", "CallKit_Engine");
    XKitLog.d("CallLog", "debug detail", "CallKit_Engine");
    XKitLog.iApi("CallLog", "setup{}", "CallKit_Engine");
    XKitLog.e("CallLog", "join failed", "CallKit_Engine", new IllegalStateException("no room"));
    // Lines may stay buffered until this flush; reading the file before it could miss them.
    XKitLog.flush(true);

    String text = new String(Files.readAllBytes(new File(dir, "xkit.log").toPath()));
    assertTrue(text.contains(" I/CallLog: [CallKit_Engine] call started\n"));
    assertTrue(text.contains(" I/CallLog: [CallKit_Engine] [API] setup{}\n"));
    assertTrue(text.contains(" E/CallLog: [CallKit_Engine] join failed\n"));
    assertTrue(text.contains("java.lang.IllegalStateException: no room"));
    // The debug line is dropped, so the level in effect after initLogger is above debug.
    assertFalse(text.contains("debug detail"));
  }
}
