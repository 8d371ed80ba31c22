package com.netease.yunxin.kit.call.p2p;

import com.netease.lava.stub.RtcRooms;
import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingListener;
import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingService;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingMember;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallSetupParams;
import com.netease.nimlib.stub.ImServer;
import com.netease.yunxin.kit.corekit.im2.provider.LoginProvider;
import com.netease.yunxin.nertc.nertcvideocall.bean.P2PCustomInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import org.robolectric.shadows.ShadowLooper;

/** Shared setup of the one-to-one tests: alice is the app's user, bob is played through his client. */
public final class P2PTestSupport {
  private P2PTestSupport() {}

  /** Resets the stand-ins, signs alice in and returns bob's signalling, whose events go to bobEvents. */
  public static V2NIMSignallingService signInAliceAndBob(List<V2NIMSignallingEvent> bobEvents) {
    // Server and RTC rooms are reset before alice signs in, so the login happens against the
    // cleared state and nothing from an earlier test remains.
    ImServer.get().reset();
    RtcRooms.reset();
    LoginProvider.login("alice", "token", null, null);
    V2NIMSignallingService bob = ImServer.get().client("bob").getService(V2NIMSignallingService.class);
    bob.addSignallingListener(onlineEvents(bobEvents::add));
    // Runs the tasks queued by the login and the listener registration, so alice is signed in
    // before bob is handed back.
    idle();
    return bob;
  }

  /** A remote user's signalling listener that hands on the online events. */
  public static V2NIMSignallingListener onlineEvents(Consumer<V2NIMSignallingEvent> onEvent) {
    return new V2NIMSignallingListener() {
      @Override
      public void onOnlineEvent(V2NIMSignallingEvent event) {
        onEvent.accept(event);
      }

      @Override
      public void onOfflineEvent(List<V2NIMSignallingEvent> events) {}

      @Override
      public void onMultiClientEvent(V2NIMSignallingEvent event) {}

      @Override
      public void onSyncRoomInfoList(List<V2NIMSignallingRoomInfo> rooms) {}
    };
  }

  /** Bob accepts alice's invite and joins the signalling room; returns his RTC uid. */
  public static long acceptAsBob(V2NIMSignallingService bob, V2NIMSignallingEvent invite) {
    List<V2NIMSignallingMember> members = new ArrayList<>();
    // The error callback is null, so a failed setup leaves members empty and uidOf fails the test.
    bob.callSetup(new V2NIMSignallingCallSetupParams.Builder(
            invite.getChannelInfo().getChannelId(), "alice", invite.getRequestId()).build(),
        result -> members.addAll(result.getRoomInfo().getMembers()), null);
    idle();
    return uidOf("bob", members);
  }

  /** Bob calls alice as the call kit does, in room "room-" + callId; returns his RTC uid. */
  public static long inviteFromBob(V2NIMSignallingService bob, String callId) {
    List<V2NIMSignallingMember> members = new ArrayList<>();
    String extension = P2PCustomInfo.instance()
        .callId(callId).channelName("room-" + callId).version("4.3.0").toJson();
    bob.call(new V2NIMSignallingCallParams.Builder("alice", "req-" + callId,
            V2NIMSignallingChannelType.V2NIM_SIGNALLING_CHANNEL_TYPE_VIDEO)
            .serverExtension(extension).build(),
        result -> members.addAll(result.getRoomInfo().getMembers()), null);
    idle();
    return uidOf("bob", members);
  }

  public static long uidOf(String account, List<V2NIMSignallingMember> members) {
    for (V2NIMSignallingMember member : members) {
      if (account.equals(member.getAccountId())) {
        return member.getUid();
      }
    }
    // An absent account fails the test and prints the members. No default uid is returned.
    throw new AssertionError(account + " is not in " + members);
  }

  public static <T> T last(List<T> list) {
    // Throws on an empty list, since it reads index -1.
    return list.get(list.size() - 1);
  }

  public static void idle() {
    // Runs only the main-looper tasks due at the current clock. Delayed tasks stay queued until
    // the clock is advanced.
    ShadowLooper.idleMainLooper();
  }
}
