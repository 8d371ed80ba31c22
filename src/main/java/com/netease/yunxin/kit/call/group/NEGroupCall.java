package com.netease.yunxin.kit.call.group;

import com.netease.nimlib.sdk.v2.notification.V2NIMCustomNotification;
import com.netease.yunxin.kit.call.NEResultObserver;
import com.netease.yunxin.kit.call.group.internal.NEGroupCallImpl;
import com.netease.yunxin.kit.call.group.param.GroupAcceptParam;
import com.netease.yunxin.kit.call.group.param.GroupCallParam;
import com.netease.yunxin.kit.call.group.param.GroupConfigParam;
import com.netease.yunxin.kit.call.group.param.GroupHangupParam;
import com.netease.yunxin.kit.call.group.param.GroupInviteParam;
import com.netease.yunxin.kit.call.group.param.GroupJoinParam;
import com.netease.yunxin.kit.call.group.param.GroupQueryCallInfoParam;
import com.netease.yunxin.kit.call.group.param.GroupQueryMembersParam;
import com.netease.yunxin.kit.call.group.result.GroupAcceptResult;
import com.netease.yunxin.kit.call.group.result.GroupCallResult;
import com.netease.yunxin.kit.call.group.result.GroupHangupResult;
import com.netease.yunxin.kit.call.group.result.GroupInviteResult;
import com.netease.yunxin.kit.call.group.result.GroupJoinResult;
import com.netease.yunxin.kit.call.group.result.GroupQueryCallInfoResult;
import com.netease.yunxin.kit.call.group.result.GroupQueryMembersResult;

/**
 * NEGroupCall is a singleton class.
 * <p>
 * Use {@link NEGroupCall#instance()} to get an instance.
 */
@SuppressWarnings("unused")
public abstract class NEGroupCall {

  /**
   * Get NEGroupCall instance
   *
   * @return {@link NEGroupCall} instance
   */
  public static NEGroupCall instance() {
    // Lazily created holder singleton; the class loader makes the first access thread-safe without
    // locking.
    return Holder.INSTANCE;
  }

  /**
   * Lifecycle hooks; the ErrorCode constants include NOT_INIT_ERROR for calls made before init.
   */
  public abstract void preInit();

  public abstract void init(GroupConfigParam param);

  /**
   * Release the group call.
   */
  public abstract void release();

  public abstract void addGroupCallDelegate(NEGroupCallDelegate groupCallDelegate);

  public abstract void removeGroupCallDelegate(NEGroupCallDelegate groupCallDelegate);

  /**
   * May return null when there is no active call, and NEGroupCallDelegateForAll handles that case.
   */
  public abstract NEGroupCallInfo currentGroupCallInfo();

  /**
   * Check whether a custom notification comes from the kit.
   *
   * @param message custom notification message
   * @return whether the message is from kit.
   */
  public abstract boolean ifMsgFromKit(V2NIMCustomNotification message);

  /**
   * Start a group call.
   *
   * @param param    {@link GroupCallParam}
   * @param observer result callback
   */
  public abstract void groupCall(
      GroupCallParam param,
      NEResultObserver<GroupCallResult> observer);

  /**
   * Accept the group call.
   *
   * @param param    {@link GroupAcceptParam}
   * @param observer result callback
   */
  public abstract void groupAccept(
      GroupAcceptParam param,
      NEResultObserver<GroupAcceptResult> observer);

  /**
   * Leave the group call.
   *
   * @param param    {@link GroupHangupParam}
   * @param observer result callback
   */
  public abstract void groupHangup(
      GroupHangupParam param,
      NEResultObserver<GroupHangupResult> observer);

  /**
   * Invite users to join the group call.
   *
   * @param param    {@link GroupInviteParam}
   * @param observer result callback
   */
  public abstract void groupInvite(
      GroupInviteParam param,
      NEResultObserver<GroupInviteResult> observer);

  /**
   * Join the group call.
   *
   * @param param    {@link GroupJoinParam}
   * @param observer result callback
   */
  public abstract void groupJoin(
      GroupJoinParam param,
      NEResultObserver<GroupJoinResult> observer);

  /**
   * Get the current call information.
   *
   * @param param    {@link GroupQueryCallInfoParam}
   * @param observer result callback
   */
  public abstract void groupQueryCallInfo(
      GroupQueryCallInfoParam param,
      NEResultObserver<GroupQueryCallInfoResult> observer);

  /**
   * Query the members of the current call.
   *
   * @param param    {@link GroupQueryMembersParam}
   * @param observer result callback
   */
  public abstract void groupQueryMembers(
      GroupQueryMembersParam param,
      NEResultObserver<GroupQueryMembersResult> observer);

  /**
   * Always creates NEGroupCallImpl, so every call on instance() goes to that implementation.
   */
  private static class Holder {
    private static final NEGroupCallImpl INSTANCE = new NEGroupCallImpl();
  }
}
