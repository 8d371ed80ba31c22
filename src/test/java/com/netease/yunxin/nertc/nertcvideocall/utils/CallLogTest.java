/*
 * Checks that after CallLog.init an info line reaches xkit.log in the XKit root path, which lies
 * under the app's internal files dir. The line has the level and tag, then the [CallKit_Engine]
 * prefix, then the message.
 */
package com.netease.yunxin.nertc.nertcvideocall.utils;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallLogTest {
  @Test
  public void initThenInfoWritesTheXKitLogUnderTheImStorage() throws Exception {
    CallLog.init(RuntimeEnvironment.getApplication());
    CallLog.i("CallLogTest", "call placed");
    // The file is read only after flush(true).
    CallLog.flush(true);

    File log = new File(CallLog.getXKitRootPath(), "xkit.log");
    assertTrue(log.getPath().startsWith(RuntimeEnvironment.getApplication().getFilesDir().getPath()));
    String text = new String(Files.readAllBytes(log.toPath()));
    assertTrue(text.contains(" I/CallLogTest: [CallKit_Engine] call placed\n"));
  }
}
