/*
 * Adapts the call engine's callbacks, plus RTC connection, network-quality and local-action
 * events, onto a NERTCCallingDelegate. init registers three observers with singleton managers and
 * destroy removes them, so the two calls must bracket the adapter's use. Every handler looks up
 * participants through getCallInfo, which prefers a cached NECallInfo snapshot in tempCallInfo
 * over the engine's live info. The snapshot is taken when a call is placed, when an invite arrives
 * or when a call connects. It is dropped on a forwarded disconnect, on destroy, or on most
 * call-end reasons, and RTC-driven events are forwarded only while the resolved info has a
 * non-zero callStatus.
 */
package com.netease.yunxin.kit.call.p2p.internal;

import com.netease.lava.nertc.sdk.stats.NERtcNetworkQualityInfo;
import com.netease.nimlib.sdk.util.Entry;
import com.netease.yunxin.kit.alog.ParameterMap;
import com.netease.yunxin.kit.call.p2p.NECallEngine;
import com.netease.yunxin.kit.call.p2p.extra.NECallLocalActionMgr;
import com.netease.yunxin.kit.call.p2p.extra.NECallLocalActionObserver;
import com.netease.yunxin.kit.call.p2p.model.NECallEndInfo;
import com.netease.yunxin.kit.call.p2p.model.NECallEngineDelegate;
import com.netease.yunxin.kit.call.p2p.model.NECallInfo;
import com.netease.yunxin.kit.call.p2p.model.NECallTypeChangeInfo;
import com.netease.yunxin.kit.call.p2p.model.NEInviteInfo;
import com.netease.yunxin.nertc.nertcvideocall.bean.InvitedInfo;
import com.netease.yunxin.nertc.nertcvideocall.model.CallLocalAction;
import com.netease.yunxin.nertc.nertcvideocall.model.NERTCCallingDelegate;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERtcCallbackExTemp;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERtcCallbackProxyMgr;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERtcNetworkObserver;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERtcStatsObserverProxyMgr;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallLog;

import java.util.ArrayList;
import java.util.Collections;

class WrapperCallKitDelegate implements NECallEngineDelegate {
  private static final String TAG = "WrapperCallKitDelegate";

  /**
   * Receives every forwarded event and may be null; each handler then skips forwarding, though
   * some still update the cache.
   */
  private final NERTCCallingDelegate delegate;
  /**
   * Cached call info that getCallInfo returns in preference to the engine's current info; null
   * means the lookup falls through to the engine.
   */
  private NECallInfo tempCallInfo;

  private final NERtcCallbackExTemp neRtcCallbackExTemp =
      new NERtcCallbackExTemp() {
        @Override
        public void onJoinChannel(int result, long channelId, long elapsed, long uid) {
          NECallInfo callInfo = getCallInfo();
          if (delegate != null && callInfo.callStatus != 0) {
            // Reports the local account, the joined uid, the channel name from the call's RTC
            // info, and the RTC channel id.
            delegate.onJoinChannel(callInfo.currentAccId, uid, callInfo.rtcInfo.channelName, channelId);
          }
        }

        @Override
        public void onDisconnect(int reason) {
          NECallInfo callInfo = getCallInfo();
          if (delegate != null && callInfo.callStatus != 0) {
            delegate.onDisconnect(reason);
            // The cache is cleared only after the event has been forwarded and only when it was
            // forwarded, so later lookups read the engine's info again.
            tempCallInfo = null;
          }
        }

        @Override
        public void onUserAudioStart(long uid) {
          NECallInfo callInfo = getCallInfo();
          if (delegate != null && callInfo.callStatus != 0) {
            // The uid argument is not consulted: the audio start is attributed to the other
            // participant of the resolved call.
            delegate.onAudioAvailable(callInfo.otherUserInfo().accId, true);
          }
        }

        @Override
        public void onUserAudioStop(long uid) {
          NECallInfo callInfo = getCallInfo();
          if (delegate != null && callInfo.callStatus != 0) {
            delegate.onAudioAvailable(callInfo.otherUserInfo().accId, false);
          }
        }

        @Override
        public void onFirstVideoFrameDecoded(long uid, int width, int height) {
          NECallInfo callInfo = getCallInfo();
          if (delegate != null && callInfo.callStatus != 0) {
            delegate.onFirstVideoFrameDecoded(callInfo.otherUserInfo().accId, width, height);
          }
        }
      };

  private final NERtcNetworkObserver neRtcNetworkObserver =
      new NERtcNetworkObserver() {
        @Override
        public void onNetworkQuality(NERtcNetworkQualityInfo[] networkQualityInfos) {
          NECallInfo callInfo = getCallInfo();
          if (delegate != null && callInfo.callStatus != 0) {

            // One entry per quality sample pairs the account resolved from the sample's uid with
            // its upStatus; a uid that matches neither caller nor callee yields a null account.
            @SuppressWarnings("unchecked") Entry<String, Integer>[] entry =
                new Entry[networkQualityInfos.length];
            for (int i = 0; i < networkQualityInfos.length; i++) {
              entry[i] =
                  new Entry<>(
                      callInfo.getAccIdByUid(networkQualityInfos[i].userId),
                      networkQualityInfos[i].upStatus);
            }
            delegate.onUserNetworkQuality(entry);
          }
        }
      };

  private final NECallLocalActionObserver localActionObserver =
      new NECallLocalActionObserver() {
        @Override
        public void onLocalAction(int action, int data1, Object data2) {
          // 本地动作 1 时缓存当前通话信息，供后续回调使用
          if (CallLocalAction.ACTION_CALL == action) {
            tempCallInfo = NECallEngine.sharedInstance().getCallInfo();
          }
        }
      };

  WrapperCallKitDelegate(NERTCCallingDelegate delegate) {
    this.delegate = delegate;
  }

  /**
   * Must be paired with destroy, which removes these same three observer instances from the same
   * managers.
   */
  public void init() {
    NERtcCallbackProxyMgr.getInstance().addCallback(neRtcCallbackExTemp);
    NERtcStatsObserverProxyMgr.getInstance().addNetworkObserver(neRtcNetworkObserver);
    NECallLocalActionMgr.getInstance().addCallback(localActionObserver);
  }

  public void destroy() {
    NERtcCallbackProxyMgr.getInstance().removeCallback(neRtcCallbackExTemp);
    NERtcStatsObserverProxyMgr.getInstance().removeNetworkObserver(neRtcNetworkObserver);
    NECallLocalActionMgr.getInstance().removeCallback(localActionObserver);

    // Clearing the snapshot means stale call data does not outlive the observer registration.
    tempCallInfo = null;
  }

  @Override
  public void onReceiveInvited(NEInviteInfo inviteInfo) {
    // The snapshot is taken before getCallInfo, so the invite is built from the engine's info at
    // receipt rather than from an older cache.
    tempCallInfo = NECallEngine.sharedInstance().getCallInfo();

    NECallInfo callInfo = getCallInfo();
    if (delegate != null && callInfo.callStatus != 0) {
      // The member list holds only the current account; every field comes from the call info
      // except the caller, which is taken from the invite itself.
      InvitedInfo invitedInfo =
          new InvitedInfo(
              inviteInfo.callerAccId,
              callInfo.currentAccId,
              callInfo.signalInfo.requestId,
              callInfo.signalInfo.channelId,
              new ArrayList<>(Collections.singletonList(callInfo.currentAccId)),
              0,
              null,
              callInfo.callType,
              callInfo.signalInfo.extraInfo,
              NECallEngineImpl.CURRENT_VERSION,
              callInfo.rtcInfo.channelName);
      delegate.onInvited(invitedInfo);
    }
  }

  @Override
  public void onCallConnected(NECallInfo callInfo) {
    // The connected call's info replaces any earlier snapshot; unlike the RTC events, this path
    // forwards without checking callStatus.
    tempCallInfo = callInfo;
    if (delegate != null) {
      delegate.onUserEnter(callInfo.otherUserInfo().accId);
    }
  }

  @Override
  public void onCallTypeChange(NECallTypeChangeInfo callTypeChangeInfo) {
    if (delegate == null) {
      return;
    }
    delegate.onCallTypeChange(callTypeChangeInfo);
  }

  @Override
  public void onCallEnd(NECallEndInfo endInfo) {
    if (delegate != null) {
      // This is read before the cache is cleared below, so the switch sees the same snapshot that
      // the earlier callbacks used.
      NECallInfo callInfo = getCallInfo();
      CallLog.d(
          TAG,
          new ParameterMap("onCallEnd")
              .append("callInfo", callInfo)
              .append("info", endInfo)
              .append("this", this)
              .toValue());
      // Codes that are not listed, such as 10, 11, 13 and 15, forward nothing but still go through
      // the cache handling below.
      switch (endInfo.reasonCode) {
        case 14:
          delegate.onRejectByUserId(callInfo.otherUserInfo().accId);
          break;
        case 3:
          delegate.onUserBusy(callInfo.otherUserInfo().accId);
          break;
        case 2:
          //呼叫方收到超时回调 timeOut，被叫方按取消处理
          if (callInfo.isCaller()) {
            delegate.timeOut();
          } else {
            delegate.onCancelByUserId(callInfo.otherUserInfo().accId);
          }
          break;
        case 12:
          delegate.onCancelByUserId(callInfo.otherUserInfo().accId);
          break;
        case 0:
        case 1:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 16:
          delegate.onCallEnd(callInfo.otherUserInfo().accId);
          break;
        case 19:
          delegate.onUserDisconnect(callInfo.otherUserInfo().accId);
          break;
        case 18:
          // Codes 18 and 17 become onError calls with codes 2001 and 2002 and true as the third
          // argument, instead of call-end callbacks.
          delegate.onError(2001, "other client had accepted.", true);
          break;
        case 17:
          delegate.onError(2002, "other client had rejected.", true);
          break;
        case 20:
          delegate.onUserLeave(callInfo.otherUserInfo().accId);
          break;
      }
      //原因码 10 时保留缓存的通话信息
      if (endInfo.reasonCode != 10) {
        // This sits inside the delegate check, so with no delegate the snapshot survives the call
        // end.
        tempCallInfo = null;
      }
    }
  }

  @Override
  public void onVideoAvailable(String accId, boolean available) {
    if (delegate == null) {
      return;
    }

    // Video availability is forwarded under the camera-availability callback.
    delegate.onCameraAvailable(accId, available);
  }

  @Override
  public void onVideoMuted(String accId, boolean muted) {
    if (delegate == null) {
      return;
    }

    delegate.onVideoMuted(accId, muted);
  }

  @Override
  public void onAudioMuted(String accId, boolean muted) {
    if (delegate == null) {
      return;
    }

    delegate.onAudioMuted(accId, muted);
  }

  private NECallInfo getCallInfo() {
    // Example: once onCallConnected caches info A, every lookup returns A even if the engine now
    // reports different info, until something sets the cache back to null.
    return tempCallInfo == null ? NECallEngine.sharedInstance().getCallInfo() : tempCallInfo;
  }
}
