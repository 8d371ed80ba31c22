package com.netease.yunxin.nertc.nertcvideocall.model;

import com.netease.nimlib.sdk.avsignalling.model.SignallingPushConfig;
import com.netease.yunxin.nertc.nertcvideocall.bean.InvitedInfo;

/** Gives the offline push of an outgoing invite in place of the default texts. */
public interface PushConfigProvider {
  /**
   * Called per outgoing invite with its details; the returned config sets that invite's push.
   */
  SignallingPushConfig providePushConfig(InvitedInfo invitedInfo);
}
