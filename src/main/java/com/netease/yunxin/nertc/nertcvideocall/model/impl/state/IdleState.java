/*
 * Idle state. callOut and onInvited move the recorder to the call-out or invited state, while
 * dialog and release are ignored.
 */
package com.netease.yunxin.nertc.nertcvideocall.model.impl.state;

import com.netease.yunxin.kit.call.p2p.internal.P2PInfoRecorder;

/** No call; status 0. Only a new call is allowed. */
public class IdleState extends CallState {

  public IdleState(P2PInfoRecorder recorder) {
    super(recorder);
    status = 0;
  }

  @Override
  public void callOut() {
    recorder.setCurrentState(recorder.getCallOutState());
  }

  @Override
  public void onInvited() {
    recorder.setCurrentState(recorder.getInvitedState());
  }

  @Override
  public void dialog() {}

  @Override
  public void release() {}

  @Override
  public int errorCode(int channelActionCode) {
    // For example, hangup (2) returns 20005, accept (5) returns 20017 and switch (7) returns
    // 20025, while a new call (1) falls through to 0.
    if (channelActionCode == 2) {
      return 20005;
    } else if (channelActionCode == 5) {
      return 20017;
    } else if (channelActionCode == 7) {
      return 20025;
    }
    return 0;
  }
}
