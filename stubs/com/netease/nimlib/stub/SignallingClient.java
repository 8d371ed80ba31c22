// Stand-in for the IM SDK: a device's signalling service over the stand-in IM server (ImServer).
package com.netease.nimlib.stub;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingListener;
import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingService;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingPushConfig;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingChannelInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingMember;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRtcInfo;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingAcceptInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallSetupParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCancelInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingJoinParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingRejectInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallResult;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallSetupResult;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingJoinResult;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Signalling over the server's channels. Members get RTC uids (the selfUid asked for, else a new
 * non-zero one), joiners get an RTC token, and each event goes with the operator's request id,
 * member and server extension, as sent, to the other side's online device.
 */
final class SignallingClient implements V2NIMSignallingService {
  private final ImClient device;
  final List<V2NIMSignallingListener> listeners = new CopyOnWriteArrayList<>();

  SignallingClient(ImClient device) {
    this.device = device;
  }

  /** A channel: its members by account, and its invites by request id. */
  static final class Channel {
    final V2NIMSignallingChannelInfo info;
    final Map<String, V2NIMSignallingMember> members = new LinkedHashMap<>();
    final Map<String, Invite> invites = new ConcurrentHashMap<>();

    Channel(V2NIMSignallingChannelType type, String name, String extension) {
      String id = UUID.randomUUID().toString().replace("-", "");
      info = new V2NIMSignallingChannelInfo(id, name == null ? id : name, type, extension);
    }

    synchronized V2NIMSignallingRoomInfo room() {
      return new V2NIMSignallingRoomInfo(info, new ArrayList<>(members.values()));
    }

    synchronized V2NIMSignallingMember join(String account, long selfUid) {
      V2NIMSignallingMember member = new V2NIMSignallingMember(
          account, selfUid != 0 ? selfUid : ImServer.get().nextUid());
      members.put(account, member);
      return member;
    }

    synchronized List<String> others(String account) {
      List<String> others = new ArrayList<>(members.keySet());
      others.remove(account);
      return others;
    }
  }

  /** An invite; it is answered once. */
  static final class Invite {
    final String inviter;
    final String invitee;
    boolean handled;
    boolean accepted;

    Invite(String inviter, String invitee) {
      this.inviter = inviter;
      this.invitee = invitee;
    }
  }

  private static Channel channel(String channelId, V2NIMFailureCallback failure) {
    Channel channel = channelId == null ? null : ImServer.get().channels.get(channelId);
    if (channel == null) {
      ImServer.fail(failure, ImServer.CODE_NOT_FOUND, "no channel " + channelId);
    }
    return channel;
  }

  /** The channel, if the account is not in it yet; else null after failing with 404 or 118304. */
  private static Channel newcomerChannel(String self, String channelId, V2NIMFailureCallback failure) {
    Channel channel = channel(channelId, failure);
    if (channel != null && channel.members.containsKey(self)) {
      ImServer.fail(failure, ImServer.CODE_MEMBER_EXISTS, "member exists");
      return null;
    }
    return channel;
  }

  private static Channel newChannel(V2NIMSignallingChannelType type, String name, String ext) {
    Channel channel = new Channel(type, name, ext);
    ImServer.get().channels.put(channel.info.getChannelId(), channel);
    return channel;
  }

  /** RTC info for a joiner: a fresh token, with the lifetime it asked for. */
  private static V2NIMSignallingRtcInfo rtcInfo(SignallingParams params) {
    long ttl = params.rtcConfig == null ? 0 : params.rtcConfig.getRtcTokenTtl();
    return new V2NIMSignallingRtcInfo(
        UUID.randomUUID().toString(), ttl > 0 ? ttl : ImServer.TOKEN_TTL, null);
  }

  /**
   * The unanswered invite of a request between inviter and invitee, or null after failing with
   * why: 404 unknown, 118302 accepted already (when accepting), else 118307 answered already.
   */
  private static Invite openInvite(Channel channel, String requestId, String inviter,
      String invitee, boolean accepting, V2NIMFailureCallback failure) {
    Invite invite = requestId == null ? null : channel.invites.get(requestId);
    if (invite == null || !invite.inviter.equals(inviter) || !invite.invitee.equals(invitee)) {
      ImServer.fail(failure, ImServer.CODE_NOT_FOUND, "no invite " + requestId);
      return null;
    }
    if (invite.accepted && accepting) {
      ImServer.fail(failure, ImServer.CODE_INVITE_ACCEPTED, "invite accepted already");
      return null;
    }
    if (invite.handled) {
      ImServer.fail(failure, ImServer.CODE_INVITE_HANDLED, "invite answered already");
      return null;
    }
    return invite;
  }

  /** Sends an event to each account's online device. */
  private static void send(List<String> accounts, V2NIMSignallingEventType type, Channel channel,
      String operator, String requestId, V2NIMSignallingMember member, String extension,
      V2NIMSignallingPushConfig pushConfig) {
    V2NIMSignallingEvent event = new V2NIMSignallingEvent(
        type, channel.info, operator, requestId, member, extension, pushConfig);
    // Events reach only accounts that are online now, through onOnlineEvent, and are dropped for
    // offline accounts. The offlineEnabled arguments of leaveRoom and closeRoom are never read,
    // whereas the SDK keeps such events for offline members and delivers them later through
    // onOfflineEvent.
    for (String account : accounts) {
      ImClient to = ImServer.get().device(account);
      if (to != null) {
        ImServer.post(() -> {
          for (V2NIMSignallingListener l : to.signalling.listeners) {
            l.onOnlineEvent(event);
          }
        });
      }
    }
  }

  private static List<String> one(String account) {
    List<String> list = new ArrayList<>();
    list.add(account);
    return list;
  }

  @Override
  public void addSignallingListener(V2NIMSignallingListener listener) {
    listeners.add(listener);
  }

  @Override
  public void removeSignallingListener(V2NIMSignallingListener listener) {
    listeners.remove(listener);
  }

  @Override
  public void createRoom(V2NIMSignallingChannelType channelType, String channelName,
      String channelExtension, V2NIMSuccessCallback<V2NIMSignallingChannelInfo> success,
      V2NIMFailureCallback failure) {
    if (device.self(failure) != null) {
      ImServer.ok(success, newChannel(channelType, channelName, channelExtension).info);
    }
  }

  @Override
  public void joinRoom(V2NIMSignallingJoinParams params,
      V2NIMSuccessCallback<V2NIMSignallingJoinResult> success, V2NIMFailureCallback failure) {
    String self = device.self(failure);
    Channel channel = self == null ? null : newcomerChannel(self, params.channelId, failure);
    if (channel == null) {
      return;
    }
    V2NIMSignallingMember member = channel.join(self, params.selfUid());
    ImServer.ok(success, new V2NIMSignallingJoinResult(channel.room(), rtcInfo(params)));
    send(channel.others(self), V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_JOIN, channel,
        self, null, member, params.serverExtension, null);
  }

  @Override
  public void leaveRoom(String channelId, boolean offlineEnabled, String serverExtension,
      V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
    String self = device.self(failure);
    Channel channel = self == null ? null : channel(channelId, failure);
    if (channel == null) {
      return;
    }
    V2NIMSignallingMember member;
    synchronized (channel) {
      member = channel.members.remove(self);
    }
    if (member == null) {
      ImServer.fail(failure, ImServer.CODE_NOT_FOUND, "not a member");
      return;
    }
    ImServer.ok(success, null);
    send(channel.others(self), V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_LEAVE, channel,
        self, null, member, serverExtension, null);
  }

  @Override
  public void closeRoom(String channelId, boolean offlineEnabled, String serverExtension,
      V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
    String self = device.self(failure);
    Channel channel = self == null ? null : channel(channelId, failure);
    if (channel == null) {
      return;
    }
    ImServer.get().channels.remove(channelId);
    ImServer.ok(success, null);
    send(channel.others(self), V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CLOSE, channel,
        self, null, null, serverExtension, null);
  }

  @Override
  public void invite(V2NIMSignallingInviteParams params, V2NIMSuccessCallback<Void> success,
      V2NIMFailureCallback failure) {
    String self = device.self(failure);
    Channel channel = self == null ? null : channel(params.channelId, failure);
    if (channel != null && canInvite(params, failure)) {
      ImServer.ok(success, null);
      sendInvite(self, channel, params);
    }
  }

  /** Whether the invitee is a known account and the request has an id; else fails with 404. */
  private static boolean canInvite(SignallingParams params, V2NIMFailureCallback failure) {
    if (ImServer.isEmpty(params.requestId) || ImServer.isEmpty(params.accountId)
        || !ImServer.get().accounts.containsKey(params.accountId)) {
      ImServer.fail(failure, ImServer.CODE_NOT_FOUND, "no account " + params.accountId);
      return false;
    }
    return true;
  }

  private static void sendInvite(String self, Channel channel, SignallingParams params) {
    channel.invites.put(params.requestId, new Invite(self, params.accountId));
    send(one(params.accountId), V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_INVITE,
        channel, self, params.requestId, null, params.serverExtension, params.pushConfig);
  }

  @Override
  public void cancelInvite(V2NIMSignallingCancelInviteParams params,
      V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
    answer(params, true, V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CANCEL_INVITE,
        success, failure);
  }

  @Override
  public void rejectInvite(V2NIMSignallingRejectInviteParams params,
      V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
    answer(params, false, V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_REJECT, success,
        failure);
  }

  @Override
  public void acceptInvite(V2NIMSignallingAcceptInviteParams params,
      V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
    answer(params, false, V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_ACCEPT, success,
        failure);
  }

  /** Answers an open invite (the inviter cancels, the invitee accepts or rejects) and tells the other side. */
  private void answer(SignallingParams params, boolean byInviter, V2NIMSignallingEventType type,
      V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
    String self = device.self(failure);
    Channel channel = self == null ? null : channel(params.channelId, failure);
    boolean accepting = type == V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_ACCEPT;
    Invite invite = channel == null ? null : openInvite(channel, params.requestId,
        byInviter ? self : params.accountId, byInviter ? params.accountId : self, accepting,
        failure);
    if (invite != null) {
      invite.accepted = accepting;
      invite.handled = true;
      ImServer.ok(success, null);
      send(one(byInviter ? invite.invitee : invite.inviter), type, channel, self, params.requestId,
          null, params.serverExtension, null);
    }
  }

  @Override
  public void sendControl(String channelId, String receiverAccountId, String content,
      V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
    String self = device.self(failure);
    Channel channel = self == null ? null : channel(channelId, failure);
    if (channel != null) {
      ImServer.ok(success, null);
      send(ImServer.isEmpty(receiverAccountId) ? channel.others(self) : one(receiverAccountId),
          V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CONTROL, channel, self, null, null,
          content, null);
    }
  }

  /** Creates a room with the caller in it, answers, then sends the callee the INVITE. */
  @Override
  public void call(V2NIMSignallingCallParams params,
      V2NIMSuccessCallback<V2NIMSignallingCallResult> success, V2NIMFailureCallback failure) {
    String self = device.self(failure);
    if (self == null || !canInvite(params, failure)) {
      return;
    }
    Channel channel = newChannel(params.channelType, null, params.channelExtension);
    channel.join(self, params.selfUid());
    ImServer.ok(success, new V2NIMSignallingCallResult(channel.room(), rtcInfo(params)));
    sendInvite(self, channel, params);
  }

  /** Accepts the invite and joins its room, answers, then sends the caller ACCEPT and JOIN. */
  @Override
  public void callSetup(V2NIMSignallingCallSetupParams params,
      V2NIMSuccessCallback<V2NIMSignallingCallSetupResult> success, V2NIMFailureCallback failure) {
    String self = device.self(failure);
    Channel channel = self == null ? null : newcomerChannel(self, params.channelId, failure);
    if (channel == null) {
      return;
    }
    Invite invite = openInvite(channel, params.requestId, params.accountId, self, true, failure);
    if (invite == null) {
      return;
    }
    invite.accepted = true;
    invite.handled = true;
    V2NIMSignallingMember member = channel.join(self, params.selfUid());
    ImServer.ok(success, new V2NIMSignallingCallSetupResult(
        channel.room(), rtcInfo(params), ImServer.CODE_SUCCESS));
    send(one(invite.inviter), V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_ACCEPT,
        channel, self, params.requestId, null, params.serverExtension, null);
    send(channel.others(self), V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_JOIN, channel,
        self, params.requestId, member, params.serverExtension, null);
  }
}
