/*
 * Checks that XKitLog.init at INFO level writes to kit.log in the app's external xkit_log dir. The
 * file starts with a line naming that path. Lines below the level are left out, and a long message
 * is split into pieces of at most 4000 characters.
 */
package com.netease.yunxin.kit.xkitbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XKitLogTest {

  @Test
  public void linesLandInTheNativeFileSplitIntoChunks() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    XKitLog.init(context, XKitLog.LEVEL_INFO, "kit");
    XKitLog.d("Room", "Mod", "below the level");
    // The expected lines are "first", then the 9000 x's as 4000 + 4000 + 1000; the empty line
    // between them is not written.
    XKitLog.i("Room", "Mod", "first\n\n" + "x".repeat(9000));

    File dir = context.getExternalFilesDir("xkit_log");
    List<String> lines = Files.readAllLines(new File(dir, "kit.log").toPath());
    assertEquals(5, lines.size());
    assertTrue(lines.get(0).endsWith("[] Default log path is " + dir.getAbsolutePath()));
    assertTrue(lines.get(1).endsWith(" I " + android.os.Process.myTid() + " Room [Mod] first"));
    assertEquals(4000, text(lines.get(2)).length());
    assertEquals(4000, text(lines.get(3)).length());
    assertEquals(1000, text(lines.get(4)).length());
  }

  /**
   * Returns the text after "[Mod] ", skipping its six characters.
   */
  private static String text(String line) {
    return line.substring(line.indexOf("[Mod] ") + 6);
  }
}
