// Stands in for the RTC engine's API (com.netease.lava): settings of the speech-caption service.
package com.netease.lava.nertc.sdk;

/** Speech-caption settings given to NERtcEx.startASRCaption. */
public class NERtcASRCaptionConfig {
}
