/*
 * A runnable example that prints each step and result rather than asserting anything. In the first
 * test the app signs in, sets up NECallEngine and makes a video call to bob. Bob accepts and joins
 * the media room with video, then mutes it, the app switches the call to audio and hangs up. After
 * that, a group call to bob and carol is accepted through the IM passthrough and then hung up. The
 * second test drives CallKitModule as a host would. After each asynchronous step idle() runs the
 * main looper, so the callbacks print in the order of the steps.
 */
package com.netease.yunxin.kit.call.example;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.lava.stub.RtcRooms;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.passthrough.PassthroughService;
import com.netease.nimlib.sdk.passthrough.model.PassthroughProxyData;
import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingService;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingPushConfig;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingMember;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallSetupParams;
import com.netease.nimlib.sdk.v2.notification.V2NIMBroadcastNotification;
import com.netease.nimlib.sdk.v2.notification.V2NIMCustomNotification;
import com.netease.nimlib.sdk.v2.notification.V2NIMNotificationListener;
import com.netease.nimlib.sdk.v2.notification.V2NIMNotificationService;
import com.netease.nimlib.stub.ImClient;
import com.netease.nimlib.stub.ImServer;
import com.netease.yunxin.kit.call.dcloud.CallKitModule;
import com.netease.yunxin.kit.call.dcloud.Constant;
import com.netease.yunxin.kit.call.dcloud.NECallback;
import com.netease.yunxin.kit.call.group.GroupCallEndEvent;
import com.netease.yunxin.kit.call.group.GroupCallHangupEvent;
import com.netease.yunxin.kit.call.group.GroupCallMember;
import com.netease.yunxin.kit.call.group.NEGroupCall;
import com.netease.yunxin.kit.call.group.NEGroupCallDelegate;
import com.netease.yunxin.kit.call.group.NEGroupCallInfo;
import com.netease.yunxin.kit.call.group.internal.net.request.UpdateRequest;
import com.netease.yunxin.kit.call.group.param.GroupCallParam;
import com.netease.yunxin.kit.call.group.param.GroupConfigParam;
import com.netease.yunxin.kit.call.group.param.GroupHangupParam;
import com.netease.yunxin.kit.call.p2p.NECallEngine;
import com.netease.yunxin.kit.call.p2p.P2PTestSupport;
import com.netease.yunxin.kit.call.p2p.model.NECallEndInfo;
import com.netease.yunxin.kit.call.p2p.model.NECallEngineDelegate;
import com.netease.yunxin.kit.call.p2p.model.NECallInfo;
import com.netease.yunxin.kit.call.p2p.model.NECallType;
import com.netease.yunxin.kit.call.p2p.model.NECallTypeChangeInfo;
import com.netease.yunxin.kit.call.p2p.model.NEInviteInfo;
import com.netease.yunxin.kit.call.p2p.model.NESetupConfig;
import com.netease.yunxin.kit.call.p2p.param.NECallParam;
import com.netease.yunxin.kit.call.p2p.param.NEHangupParam;
import com.netease.yunxin.kit.call.p2p.param.NESwitchParam;
import com.netease.yunxin.kit.call.stub.GroupCallServer;
import com.netease.yunxin.kit.corekit.im2.extend.FetchCallback;
import com.netease.yunxin.kit.corekit.im2.provider.LoginProvider;
import com.netease.yunxin.nertc.nertcvideocall.bean.P2PCustomInfo;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The one short example: the app signs in as alice and calls bob, whom it plays through the IM
 * and RTC stand-ins. It prints each result and callback and asserts nothing. Run it with
 * {@code mvn -q test -Dtest=CallKitExample -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class CallKitExample {

  /**
   * Running this test prints the whole story, and every line starts with "[example]".
   */
  @Test
  public void run() {
    // The app: sign in, set up the engine, listen to the call's events.
    LoginProvider.login("alice", "alice-token", null, new FetchCallback<Void>() {
      @Override
      public void onSuccess(Void data) {
        print("alice logged in");
      }

      @Override
      public void onError(int code, String msg) {
        print("login failed: " + code + " " + msg);
      }
    });
    // Lets the login finish before the engine is set up.
    idle();
    NECallEngine engine = NECallEngine.sharedInstance();
    // The engine is a shared instance, so it is destroyed at the end of the test.
    engine.setup(RuntimeEnvironment.getApplication(), new NESetupConfig.Builder("example-app-key").build());
    // Each delegate event is printed with the info object's toString.
    engine.addCallDelegate(new NECallEngineDelegate() {
      @Override
      public void onReceiveInvited(NEInviteInfo info) {
        print("onReceiveInvited " + info);
      }

      @Override
      public void onCallConnected(NECallInfo info) {
        print("onCallConnected " + info);
      }

      @Override
      public void onCallTypeChange(NECallTypeChangeInfo info) {
        print("onCallTypeChange " + info);
      }

      @Override
      public void onCallEnd(NECallEndInfo info) {
        print("onCallEnd " + info);
      }

      @Override
      public void onVideoAvailable(String userId, boolean available) {
        print("onVideoAvailable " + userId + " " + available);
      }

      @Override
      public void onVideoMuted(String userId, boolean mute) {
        print("onVideoMuted " + userId + " " + mute);
      }

      @Override
      public void onAudioMuted(String userId, boolean mute) {
        print("onAudioMuted " + userId + " " + mute);
      }
    });

    // Bob, on another device: he accepts the invitation and enters the media room.
    V2NIMSignallingService bob = ImServer.get().client("bob").getService(V2NIMSignallingService.class);
    // Bob's listener prints every event but reacts only to an invite.
    bob.addSignallingListener(P2PTestSupport.onlineEvents(event -> {
      print("bob hears " + event.getEventType() + " from " + event.getOperatorAccountId());
      if (event.getEventType() == V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_INVITE) {
        // The media room name comes from the custom info JSON in the invite's server extension.
        String room = P2PCustomInfo.fromJson(event.getServerExtension()).getChannelName();
        // Accepts using the invite's channel id, the inviter's account and the request id, which
        // ties the accept to this invite.
        bob.callSetup(new V2NIMSignallingCallSetupParams.Builder(
                event.getChannelInfo().getChannelId(), "alice", event.getRequestId()).build(),
            result -> {
              // Looks for bob's own member entry to learn the RTC uid the room gave him.
              for (V2NIMSignallingMember member : result.getRoomInfo().getMembers()) {
                if (member.getAccountId().equals("bob")) {
                  print("bob accepted; he enters media room " + room + " as uid " + member.getUid());
                  // Bob joins the RTC room under that uid and turns his video on.
                  RtcRooms.get().remote(room, member.getUid()).join().enableVideo(true);
                }
              }
            },
            error -> print("bob's accept failed: " + error.getCode()));
      }
    }));

    // The app calls bob. Once the call is connected, bob turns his video off and the app switches
    // the call to audio; then the app hangs up.
    engine.call(new NECallParam.Builder("bob").callType(NECallType.VIDEO).build(),
        result -> print("call result " + result.code + " " + result.data));
    // Lets the invite, the accept and bob's join run before the call info is read.
    idle();
    // The call info gives the room name and bob's uid, which are needed to reach his side in
    // RtcRooms.
    NECallInfo call = engine.getCallInfo();
    print("bob mutes his video");
    // Mutes video on bob's side of the room, so the app hears it as a remote change.
    RtcRooms.get().remote(call.rtcInfo.channelName, call.calleeInfo.uid).muteVideo(true);
    idle();
    engine.switchCallType(new NESwitchParam(NECallType.AUDIO, 1),
        result -> print("switchCallType result " + result.code));
    idle();
    // Hangs up the connected call. The end shows up in onCallEnd.
    engine.hangup(new NEHangupParam(), result -> print("hangup result " + result.code));
    idle();

    // A group call: the group-call server answers behind the IM passthrough.
    GroupCallServer.get().reset();
    NEGroupCall group = NEGroupCall.instance();
    group.init(new GroupConfigParam.Builder().appKey("example-app-key").build());
    group.addGroupCallDelegate(new NEGroupCallDelegate() {
      @Override
      public void onGroupMemberListChanged(String callId, List<GroupCallMember> members) {
        print("onGroupMemberListChanged " + members);
      }

      @Override
      public void onGroupCallHangup(GroupCallHangupEvent event) {
        print("onGroupCallHangup " + event);
      }

      @Override
      public void onGroupCallEnd(GroupCallEndEvent event) {
        print("onGroupCallEnd " + event);
      }

      @Override
      public void onReceiveGroupInvitation(NEGroupCallInfo info) {
        print("onReceiveGroupInvitation " + info);
      }
    });
    // Bob and carol hear the server's notifications; each accepts the invitation through the
    // passthrough and enters the media room with the uid the server gives.
    for (String remote : List.of("bob", "carol")) {
      ImClient client = ImServer.get().client(remote);
      client.getService(V2NIMNotificationService.class).addNotificationListener(
          new V2NIMNotificationListener() {
            @Override
            public void onReceiveCustomNotifications(List<V2NIMCustomNotification> list) {
              // Prints every notification, but only some of them lead to an accept.
              for (V2NIMCustomNotification n : list) {
                print(remote + " hears " + n.getContent());
                JsonObject message = JsonParser.parseString(n.getContent()).getAsJsonObject();
                // Only messages with type 1 carry the room name and call id used below.
                if (message.get("type").getAsInt() == 1) {
                  String room = message.get("rtcChannelName").getAsString();
                  String callId = message.get("callId").getAsString();
                  // Sends the accept to the group-call server through the HTTP passthrough proxy.
                  client.getService(PassthroughService.class)
                      .httpProxy(new UpdateRequest(callId, remote, 0, "accept", null).toProxyData())
                      .setCallback(new RequestCallbackWrapper<PassthroughProxyData>() {
                        @Override
                        public void onResult(int code, PassthroughProxyData reply, Throwable e) {
                          // The reply body holds a data object with a members array that lists
                          // each member's IM account and RTC uid.
                          JsonObject data = JsonParser.parseString(reply.getBody())
                              .getAsJsonObject().getAsJsonObject("data");
                          for (JsonElement element : data.getAsJsonArray("members")) {
                            JsonObject member = element.getAsJsonObject();
                            // Picks this client's own entry to get the uid it joins the room with.
                            if (member.get("imAccid").getAsString().equals(remote)) {
                              long uid = member.get("rtcUid").getAsLong();
                              RtcRooms.get().remote(room, uid).join();
                              print(remote + " accepted; in media room " + room + " as uid " + uid
                                  + " with " + RtcRooms.get().users(room));
                            }
                          }
                        }
                      });
                }
              }
            }

            @Override
            public void onReceiveBroadcastNotifications(List<V2NIMBroadcastNotification> list) {}
          });
    }
    // The callees hear the notifications handled above, and each one accepts and joins on its own.
    group.groupCall(new GroupCallParam.Builder().callees("bob", "carol").build(),
        result -> print("groupCall result " + result));
    idle();
    // Needs a current call to take the call id from, which is why idle() must run after groupCall
    // first.
    group.groupHangup(new GroupHangupParam(group.currentGroupCallInfo().callId, null),
        result -> print("groupHangup result " + result));
    idle();
    // Releases both singletons and runs the looper, so no call is left for the next test.
    group.release();
    engine.destroy();
    idle();
  }

  /**
   * The uni-app host's part: it hands the script side's calls to the plugin class and prints each
   * answer as the script would get it (onSuccess is code 200); bob hears the invite and its end.
   */
  @Test
  public void uniAppPlugin() {
    // Resets the IM server and RTC rooms, because the earlier test may have left accounts and
    // rooms behind.
    ImServer.get().reset();
    RtcRooms.reset();
    ImServer.get().client("bob").getService(V2NIMSignallingService.class)
        .addSignallingListener(P2PTestSupport.onlineEvents(event -> {
          // Some events have no push config, and those are printed without push text.
          V2NIMSignallingPushConfig push = event.getPushConfig();
          print("bob hears " + event.getEventType() + (push == null ? ""
              : " with push '" + push.getPushTitle() + "' '" + push.getPushContent() + "'"));
        }));
    // Prints each answer the way the script would get it, with 200 for success.
    NECallback<Object> answer = new NECallback<Object>() {
      @Override
      public void onError(int code, String msg) {
        print("answer " + code + " " + msg);
      }

      @Override
      public void onSuccess(Object result) {
        print("answer " + Constant.ERROR_CODE_SUCCESS + " " + result);
      }
    };
    CallKitModule plugin = new CallKitModule(RuntimeEnvironment.getApplication());
    print("script: setup");
    // Setup needs no login, and its answer is printed right away.
    plugin.setup(Map.of("appKey", "example-app-key", "enableAudio2VideoConfirm", true), answer);
    print("script: login as alice");
    plugin.login(Map.of("account", "alice", "token", "alice-token"), answer);
    idle();
    print("script: video call to bob");
    // Here the type is passed as a NECallType value rather than a number.
    plugin.call(Map.of("account", "bob", "type", NECallType.VIDEO, "pushTitle", "Video call",
        "pushContent", "alice is calling"), answer);
    idle();
    print("script: hangup");
    plugin.hangup(Map.of(), answer);
    idle();
    // Releases the singletons and resets the IM server again, leaving nothing behind after this
    // test.
    NEGroupCall.instance().release();
    NECallEngine.sharedInstance().destroy();
    idle();
    ImServer.get().reset();
  }

  /**
   * Runs every task queued on the main looper, including any that the run itself posts.
   */
  private static void idle() {
    ShadowLooper.idleMainLooper();
  }

  /**
   * The common prefix makes the example's lines easy to find among the test output.
   */
  private static void print(String line) {
    System.out.println("[example] " + line);
  }
}
