package com.netease.yunxin.kit.call.group.param;

import java.io.Serializable;

/** Base of the group-call action params: the call they act on. */
public class BaseActionParam implements Serializable {
  /**
   * Final, so a param always acts on the call it was built with.
   */
  public final String callId;

  public BaseActionParam(String callId) {
    this.callId = callId;
  }
}
