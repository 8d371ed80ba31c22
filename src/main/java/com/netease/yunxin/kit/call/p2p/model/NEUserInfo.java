/*
 * Immutable description of a call participant: an account id, a numeric uid, and whether their
 * audio and video are muted, with Gson keys matching the field names.
 */
package com.netease.yunxin.kit.call.p2p.model;

import com.google.gson.annotations.SerializedName;

public class NEUserInfo {

  @SerializedName("accId")
  public final String accId;

  @SerializedName("uid")
  public final long uid;

  @SerializedName("isMuteAudio")
  public final boolean isMuteAudio;

  @SerializedName("isMuteVideo")
  public final boolean isMuteVideo;

  /**
   * Shorthand that treats the user as having both audio and video unmuted.
   */
  public NEUserInfo(String accId, long uid) {
    this(accId, uid, false, false);
  }

  public NEUserInfo(String accId, long uid, boolean isMuteAudio, boolean isMuteVideo) {
    this.accId = accId;
    this.uid = uid;
    this.isMuteAudio = isMuteAudio;
    this.isMuteVideo = isMuteVideo;
  }

  @Override
  public String toString() {
    return "NEUserInfo{"
        + "accId='"
        + accId
        + "', uid="
        + uid
        + "', isMuteAudio="
        + isMuteAudio
        + "', isMuteVideo="
        + isMuteVideo
        + "}";
  }
}
