/*
 * Ringing state. dialog moves the recorder to the connected state and release moves it back to
 * idle, while callOut and onInvited are ignored.
 */
package com.netease.yunxin.nertc.nertcvideocall.model.impl.state;

import com.netease.yunxin.kit.call.p2p.internal.P2PInfoRecorder;

/** Incoming call ringing; status 2. It may be accepted or hung up (rejected). */
public class InvitedState extends CallState {

  public InvitedState(P2PInfoRecorder recorder) {
    super(recorder);
    status = 2;
  }

  @Override
  public void callOut() {}

  @Override
  public void onInvited() {}

  @Override
  public void dialog() {
    recorder.setCurrentState(recorder.getDialogState());
  }

  @Override
  public void release() {
    recorder.setCurrentState(recorder.getIdleState());
  }

  @Override
  public int errorCode(int channelActionCode) {
    // Only placing a new call (1) is refused, with 20003; accept (5), hangup (2) and switch (7)
    // all return 0.
    return channelActionCode == 1 ? 20003 : 0;
  }
}
