// Stands in for the RTC engine's API (com.netease.lava): a set of named engine parameters.
package com.netease.lava.nertc.sdk;

import java.util.HashMap;
import java.util.Map;

/** Parameters for NERtcEx.setParameters, each under a typed key. */
public class NERtcParameters {
  /** Subscribe to a remote user's video as soon as it starts (off unless set). */
  public static final Key<Boolean> KEY_AUTO_SUBSCRIBE_VIDEO =
      Key.createSpecializedKey("auto_subscribe_video");

  final Map<String, Object> values = new HashMap<>();

  public <T> void set(Key<T> key, T value) {
    values.put(key.name, value);
  }

  /** A parameter name with the type of its value. */
  public static final class Key<T> {
    final String name;

    private Key(String name) {
      this.name = name;
    }

    public static <T> Key<T> createSpecializedKey(String name) {
      return new Key<>(name);
    }
  }
}
