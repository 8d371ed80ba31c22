package com.netease.yunxin.nertc.nertcvideocall.model.impl.state;

import com.netease.yunxin.kit.call.p2p.internal.P2PInfoRecorder;

/**
 * One state of a one-to-one call (0 idle, 1 calling out, 2 invited, 3 in a call); transitions set
 * the recorder's current state, and {@link #errorCode} says whether an action is allowed here.
 */
public abstract class CallState {
  protected final P2PInfoRecorder recorder;
  /**
   * Set by each subclass constructor and not changed afterwards.
   */
  protected int status;

  public CallState(P2PInfoRecorder recorder) {
    this.recorder = recorder;
  }

  public int getStatus() {
    return status;
  }

  /**
   * These event methods move the recorder to the next state; a state ignores events it has no move
   * for.
   */
  public abstract void callOut();

  public abstract void onInvited();

  public abstract void dialog();

  public abstract void release();

  /**
   * Returns 0 when the action (1 call, 2 hangup, 5 accept, 7 switch) is allowed in this state, else
   * its error code.
   */
  public abstract int errorCode(int channelActionCode);

  @Override
  public String toString() {
    return getClass().getSimpleName() + "{status=" + status + '}';
  }
}
