// Stands in for the RTC engine's API (com.netease.lava): one speech-caption result.
package com.netease.lava.nertc.sdk;

/** A caption result, as NERtcCallbackEx.onAsrCaptionResult delivers it. */
public class NERtcAsrCaptionResult {
}
