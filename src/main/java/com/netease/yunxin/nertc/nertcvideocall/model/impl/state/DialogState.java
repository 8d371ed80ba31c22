/*
 * Connected-call state in which only release moves anywhere, back to idle through the recorder;
 * callOut, onInvited and dialog do nothing here.
 */
package com.netease.yunxin.nertc.nertcvideocall.model.impl.state;

import com.netease.yunxin.kit.call.p2p.internal.P2PInfoRecorder;

/** Connected call; status 3. It may be hung up or switched. */
public class DialogState extends CallState {

  public DialogState(P2PInfoRecorder recorder) {
    super(recorder);
    status = 3;
  }

  @Override
  public void callOut() {}

  @Override
  public void onInvited() {}

  @Override
  public void dialog() {}

  @Override
  public void release() {
    recorder.setCurrentState(recorder.getIdleState());
  }

  @Override
  public int errorCode(int channelActionCode) {
    // Placing a call (1) gives 20004 and accepting (5) gives 20020, while hangup (2) and switch
    // (7) fall through to 0.
    if (channelActionCode == 1) {
      return 20004;
    } else if (channelActionCode == 5) {
      return 20020;
    }
    return 0;
  }
}
