/*
 * Outgoing-call state of the recorder's state machine, with status 1: dialog moves the recorder to
 * its dialog state, release moves it back to idle, and callOut or onInvited leave it unchanged.
 */
package com.netease.yunxin.nertc.nertcvideocall.model.impl.state;

import com.netease.yunxin.kit.call.p2p.internal.P2PInfoRecorder;

public class CallOutState extends CallState {

    public CallOutState(P2PInfoRecorder recorder) {
        super(recorder);
        status = 1;
    }

    @Override
    public void dialog() {
        recorder.setCurrentState(recorder.getDialogState());
    }

    @Override
    public void callOut() {

    }

    @Override
    public void onInvited() {

    }

    @Override
    public void release() {
        recorder.setCurrentState(recorder.getIdleState());
    }

    // 将信令通道动作码映射为呼叫错误码
    @Override
    public int errorCode(int channelActionCode) {
        // Example: action code 3 returns 20010; any code other than 1, 3, 5 or 6 returns 0.
        if (channelActionCode == 1) {
            return 20002;
        } else if (channelActionCode == 3) {
            return 20010;
        } else if (channelActionCode == 5) {
            return 20018;
        } else if (channelActionCode == 6) {
            return 20022;
        }
        return 0;
    }

}
