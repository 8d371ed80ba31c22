// Stands in for the RTC engine's API (com.netease.lava): the engine's base class.
package com.netease.lava.nertc.sdk;

/** Base of the engine; tells the engine's version. */
public abstract class NERtc {

  /** The stand-in's own version, reported where the code reports the RTC version. */
  public static NERtcVersion version() {
    return new NERtcVersion("stub-1.0");
  }
}
