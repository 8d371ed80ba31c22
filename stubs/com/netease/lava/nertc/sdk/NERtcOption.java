// Stands in for the RTC engine's API (com.netease.lava): options given to NERtcEx.init.
package com.netease.lava.nertc.sdk;

/** Engine options. */
public class NERtcOption {
  public int logLevel;
  public String logDir;
}
