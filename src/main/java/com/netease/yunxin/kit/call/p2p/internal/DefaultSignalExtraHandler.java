/*
 * Implements every hook of SignalExtraHandler as a no-op that returns false, leaves its parameters
 * untouched and never calls any callback. The create, close, join, leave and control hooks take
 * this kit's own parameter beans. Invite, accept, cancel, reject, call and join-and-accept take
 * the NIM V2 signalling parameter types, and the two event hooks take signalling events. A
 * subclass can override only the hooks it needs and inherit the false result for the rest.
 */
package com.netease.yunxin.kit.call.p2p.internal;

import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingChannelInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingAcceptInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallSetupParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCancelInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingRejectInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallResult;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallSetupResult;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingJoinResult;
import com.netease.yunxin.kit.call.NEResultObserver;
import com.netease.yunxin.nertc.nertcvideocall.bean.CloseParam;
import com.netease.yunxin.nertc.nertcvideocall.bean.CommonResult;
import com.netease.yunxin.nertc.nertcvideocall.bean.ControlParam;
import com.netease.yunxin.nertc.nertcvideocall.bean.CreateParam;
import com.netease.yunxin.nertc.nertcvideocall.bean.JoinParam;
import com.netease.yunxin.nertc.nertcvideocall.bean.LeaveParam;

import java.util.List;

public class DefaultSignalExtraHandler implements SignalExtraHandler {

  /**
   * Neither param nor callback is read, so null for either causes no error here.
   */
  @Override
  public boolean toCreate(
      CreateParam param, NEResultObserver<CommonResult<V2NIMSignallingChannelInfo>> callback) {
    return false;
  }

  @Override
  public boolean toClose(CloseParam param, NEResultObserver<CommonResult<Void>> callback) {
    return false;
  }

  /**
   * The invite, accept, cancel and reject hooks behave the same way: no signalling request is made
   * and the callback is not invoked.
   */
  @Override
  public boolean toInvite(V2NIMSignallingInviteParams param, NEResultObserver<CommonResult<Void>> callback) {
    return false;
  }

  @Override
  public boolean toAccept(V2NIMSignallingAcceptInviteParams param, NEResultObserver<CommonResult<Void>> callback) {
    return false;
  }

  @Override
  public boolean toCancel(V2NIMSignallingCancelInviteParams param, NEResultObserver<CommonResult<Void>> callback) {
    return false;
  }

  @Override
  public boolean toReject(V2NIMSignallingRejectInviteParams param, NEResultObserver<CommonResult<Void>> callback) {
    return false;
  }

  /**
   * No V2NIMSignallingJoinResult is ever produced here; the callback stays uncalled.
   */
  @Override
  public boolean toJoin(JoinParam param, NEResultObserver<CommonResult<V2NIMSignallingJoinResult>> callback) {
    return false;
  }

  /**
   * The combined join-and-accept hook returns false just like the separate join and accept hooks.
   */
  @Override
  public boolean toJoinAndAccept(V2NIMSignallingCallSetupParams param,
      NEResultObserver<CommonResult<V2NIMSignallingCallSetupResult>> callback) {
    return false;
  }

  @Override
  public boolean toLeave(LeaveParam param, NEResultObserver<CommonResult<Void>> callback) {
    return false;
  }

  @Override
  public boolean toControl(ControlParam param, NEResultObserver<CommonResult<Void>> callback) {
    return false;
  }

  /**
   * No V2NIMSignallingCallResult is produced; the result is false whatever the params hold.
   */
  @Override
  public boolean toCall(V2NIMSignallingCallParams param,
      NEResultObserver<CommonResult<V2NIMSignallingCallResult>> callback) {
    return false;
  }

  /**
   * Returns false for each online event without reading it, so a null event is accepted.
   */
  @Override
  public boolean handleOnlineEvent(V2NIMSignallingEvent event) {
    return false;
  }

  /**
   * The list is never iterated, so a null, empty or long list all give the same false result.
   */
  @Override
  public boolean handleOfflineEvents(List<V2NIMSignallingEvent> events) {
    return false;
  }
}
