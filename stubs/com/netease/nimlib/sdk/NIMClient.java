// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk;

import com.netease.nimlib.stub.ImServer;
import java.io.File;

/** Entry point of the IM SDK for this app's own device. */
public class NIMClient {
  /** The version of this stand-in. */
  private static final String SDK_VERSION = "1.0.0-stub";

  private NIMClient() {}

  /** The service of the given interface, for the account signed in on this device. */
  public static <T> T getService(Class<T> type) {
    return ImServer.get().local().getService(type);
  }

  /** The signed-in account, or null. */
  public static String getCurrentAccount() {
    return ImServer.get().local().account();
  }

  /**
   * Fixed here, unlike the real SDK, which reports its own version.
   */
  public static String getSDKVersion() {
    return SDK_VERSION;
  }

  /** The SDK's folder under the app's files dir, ending in "/". */
  public static String getSdkStorageDirPath() {
    File dir = new File(ImServer.app().getFilesDir(), "nim");
    dir.mkdirs();
    return dir.getAbsolutePath() + "/";
  }

  /** Whether incoming messages show a status-bar notification. */
  public static void toggleNotification(boolean on) {
    ImServer.get().local().toggleNotification(on);
  }
}
