package com.netease.yunxin.nertc.nertcvideocall.bean;

import com.netease.yunxin.nertc.nertcvideocall.utils.GsonUtils;

/**
 * JSON payload of a one-to-one control message: cid 2 or 3 is a call-type switch with the target
 * type and the switch state (1 request, 2 agree, 3 refuse).
 */
public class P2PControlInfo {
  private int cid;
  private int type;
  private int state;
  private String globalExtra;

  /**
   * Starts an empty message; the setters return this so calls chain.
   */
  public static P2PControlInfo instance() {
    return new P2PControlInfo();
  }

  public P2PControlInfo cid(int cid) {
    this.cid = cid;
    return this;
  }

  public P2PControlInfo type(int type) {
    this.type = type;
    return this;
  }

  public P2PControlInfo state(int state) {
    this.state = state;
    return this;
  }

  public P2PControlInfo globalExtra(String globalExtra) {
    this.globalExtra = globalExtra;
    return this;
  }

  public int getCid() {
    return cid;
  }

  public int getType() {
    return type;
  }

  public int getState() {
    return state;
  }

  /**
   * Unset ints go out as 0, while a null globalExtra is left out of the JSON.
   */
  public String toJson() {
    return GsonUtils.toJson(this);
  }

  @Override
  public String toString() {
    return toJson();
  }
}
