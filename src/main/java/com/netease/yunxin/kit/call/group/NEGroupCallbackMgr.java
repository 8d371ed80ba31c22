package com.netease.yunxin.kit.call.group;

import android.os.Handler;
import android.os.Looper;

import com.netease.yunxin.kit.alog.ParameterMap;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * NEGroupCallbackMgr is a singleton class.
 * <p>
 * Dispatches group call events to the registered delegates on the main thread.
 */
public final class NEGroupCallbackMgr implements NEGroupCallDelegate {
  /** CALL TAG for print log */
  private static final String TAG = "NEGroupCallbackMgr";

  /** Callback List */
  private final List<NEGroupCallDelegate> actionObservers = new CopyOnWriteArrayList<>();

  /**
   * Every delegate callback is posted to the main looper, whatever thread raised the event.
   */
  private final Handler mainHandler;

  private NEGroupCallbackMgr() {
    mainHandler = new Handler(Looper.getMainLooper());
  }

  public static NEGroupCallbackMgr instance() {
    return Holder.INSTANCE;
  }

  @Override
  public void onGroupMemberListChanged(String callId, List<GroupCallMember> memberList) {
    // Logging happens on the calling thread before the post, so log order follows the arrival
    // order, not the delivery order.
    CallLog.d(
        TAG,
        new ParameterMap("onGroupMemberListChanged")
            .append("callId", callId)
            .append("userList", memberList)
            .toValue());
    // The list is read when the posted task runs, so add or remove calls made after posting still
    // affect this delivery. It is copy-on-write, so a delegate may remove itself during dispatch.
    mainHandler.post(
        () -> {
          for (NEGroupCallDelegate observer : actionObservers) {
            if (observer == null) {
              continue;
            }
            observer.onGroupMemberListChanged(callId, memberList);
          }
        });
  }

  @Override
  public void onGroupCallHangup(GroupCallHangupEvent hangupEvent) {
    CallLog.d(
        TAG,
        new ParameterMap("onGroupCallHangup").append("hangupEvent", hangupEvent).toValue());
    mainHandler.post(
        () -> {
          for (NEGroupCallDelegate observer : actionObservers) {
            if (observer == null) {
              continue;
            }
            observer.onGroupCallHangup(hangupEvent);
          }
        });
  }

  @Override
  public void onGroupCallEnd(GroupCallEndEvent endEvent) {
    CallLog.d(
        TAG,
        new ParameterMap("onGroupCallEnd").append("endEvent", endEvent).toValue());
    mainHandler.post(
        () -> {
          for (NEGroupCallDelegate observer : actionObservers) {
            if (observer == null) {
              continue;
            }
            observer.onGroupCallEnd(endEvent);
          }
        });
  }

  @Override
  public void onReceiveGroupInvitation(NEGroupCallInfo info) {
    CallLog.d(
        TAG,
        new ParameterMap("onReceiveGroupInvitation").append("info", info).toValue());
    mainHandler.post(
        () -> {
          for (NEGroupCallDelegate observer : actionObservers) {
            if (observer == null) {
              continue;
            }
            observer.onReceiveGroupInvitation(info);
          }
        });
  }

  /**
   * Add a group message listener to this Class.
   *
   * @param observer Group call control callback
   */
  public void addCallActionObserver(NEGroupCallDelegate observer) {
    // Not synchronized and allows duplicates; a delegate added twice receives each event twice.
    actionObservers.add(observer);
  }

  /**
   * Remove the group call message listener from this Class.
   *
   * @param observer The listener to be removed
   */
  public void removeCallActionObserver(NEGroupCallDelegate observer) {
    // Removes only one occurrence of the delegate.
    actionObservers.remove(observer);
  }

  private static class Holder {
    private static final NEGroupCallbackMgr INSTANCE = new NEGroupCallbackMgr();
  }
}
