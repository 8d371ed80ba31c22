/*
 * Drives CallKitModule through the map-based entry points a script host would use: setup, login,
 * call, hangup and a nickname lookup. A single shared callback records each answer code in order
 * and keeps the last success result. Before each test the IM, RTC room and group-call servers are
 * reset and setup runs, so answers always starts with setup's 200. After each test the group call
 * and engine singletons are released. idle() runs the tasks posted to the main looper, so
 * asynchronous answers arrive before the assertions check them.
 */
package com.netease.yunxin.kit.call.dcloud;

import static com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CANCEL_INVITE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.lava.stub.RtcRooms;
import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingService;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent;
import com.netease.nimlib.sdk.v2.notification.V2NIMBroadcastNotification;
import com.netease.nimlib.sdk.v2.notification.V2NIMCustomNotification;
import com.netease.nimlib.sdk.v2.notification.V2NIMNotificationListener;
import com.netease.nimlib.sdk.v2.notification.V2NIMNotificationService;
import com.netease.nimlib.sdk.v2.user.V2NIMUserService;
import com.netease.nimlib.sdk.v2.user.params.V2NIMUserUpdateParams;
import com.netease.nimlib.stub.ImServer;
import com.netease.yunxin.kit.call.group.NEGroupCall;
import com.netease.yunxin.kit.call.group.result.GroupCallResult;
import com.netease.yunxin.kit.call.p2p.NECallEngine;
import com.netease.yunxin.kit.call.p2p.P2PTestSupport;
import com.netease.yunxin.kit.call.p2p.model.NECallInfo;
import com.netease.yunxin.kit.call.stub.GroupCallServer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import kotlin.Unit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The script side's calls through the plugin class, with bob and carol on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CallKitModuleTest {
  /** The codes the host gives the script: 200 for onSuccess, whose result is kept. */
  private final List<Integer> answers = new ArrayList<>();
  /**
   * The result from the most recent onSuccess. The tests read it after the call that produced it.
   */
  private Object result;
  private final NECallback<Object> callback =
      new NECallback<Object>() {
        @Override
        public void onError(int code, String msg) {
          answers.add(code);
        }

        @Override
        public void onSuccess(Object result) {
          answers.add(Constant.ERROR_CODE_SUCCESS);
          CallKitModuleTest.this.result = result;
        }
      };
  /**
   * A new module for each test, because JUnit makes a new instance for each test method.
   */
  private final CallKitModule module = new CallKitModule(RuntimeEnvironment.getApplication());

  @Before
  public void setUp() {
    ImServer.get().reset();
    RtcRooms.reset();
    GroupCallServer.get().reset();
    // Runs before each test, and its success is the first 200 in answers.
    module.setup(Map.of("appKey", "appKey", "rtcUid", 7, "rtcAINSMode", 2), callback);
  }

  @After
  public void tearDown() {
    NEGroupCall.instance().release();
    NECallEngine.sharedInstance().destroy();
    idle();
  }

  @Test
  public void callAnswersNotLoggedInUntilLoginThenInvitesBobWithThePush() {
    List<V2NIMSignallingEvent> bobEvents = new ArrayList<>();
    // Registers bob's signalling listener before the call, so the invite and its cancel are both
    // recorded.
    ImServer.get().client("bob").getService(V2NIMSignallingService.class)
        .addSignallingListener(P2PTestSupport.onlineEvents(bobEvents::add));
    module.call(Map.of("account", "bob"), callback);
    // A call before login is answered with the not-logged-in code after setup's 200.
    assertEquals(List.of(200, Constant.ERROR_CODE_NOT_LOGIN), answers);

    login();
    // rtcChannelName sets the media room name, and pushTitle and pushContent travel with the
    // invite.
    module.call(Map.of("account", "bob", "type", 2, "rtcChannelName", "room-1",
        "pushTitle", "Call", "pushContent", "alice calls"), callback);
    idle();
    // In order: setup 200, the earlier not-logged-in -2, login 200, then the call's 200.
    assertEquals(List.of(200, -2, 200, 200), answers);
    NECallInfo info = (NECallInfo) result;
    // The call result carries the requested channel name and the callee account.
    assertEquals("room-1 bob", info.rtcInfo.channelName + " " + info.calleeInfo.accId);
    assertEquals("Call alice calls", bobEvents.get(0).getPushConfig().getPushTitle() + " "
        + bobEvents.get(0).getPushConfig().getPushContent());

    module.hangup(Map.of(), callback);
    idle();
    assertEquals(List.of(200, -2, 200, 200, 200), answers);
    // Hanging up before bob accepts reaches him as a cancel-invite event, his second event.
    assertEquals(V2NIM_SIGNALLING_EVENT_TYPE_CANCEL_INVITE, bobEvents.get(1).getEventType());
  }

  @Test
  public void groupCallRingsTheAccountListAndHangupLeavesIt() {
    List<String> heard = new ArrayList<>();
    for (String remote : List.of("bob", "carol")) {
      ImServer.get().client(remote).getService(V2NIMNotificationService.class)
          .addNotificationListener(new V2NIMNotificationListener() {
            @Override
            public void onReceiveCustomNotifications(List<V2NIMCustomNotification> list) {
              // Records which account heard a notification. The order across accounts shows the
              // ringing order.
              heard.add(remote);
            }

            @Override
            public void onReceiveBroadcastNotifications(List<V2NIMBroadcastNotification> list) {}
          });
    }
    login();
    // isGroupCall takes the group path, and accountList names the callees.
    module.call(Map.of("isGroupCall", true, "accountList", List.of("bob", "carol")), callback);
    idle();
    // Setup, login and group call, each answered with 200.
    assertEquals(List.of(200, 200, 200), answers);
    String callId = ((GroupCallResult) result).callId;
    // Each callee hears exactly one batch of notifications, in the order of accountList.
    assertEquals(List.of("bob", "carol"), heard);
    assertEquals(callId, NEGroupCall.instance().currentGroupCallInfo().callId);

    module.hangup(Map.of(), callback);
    idle();
    assertEquals(List.of(200, 200, 200, 200), answers);
    assertNull(NEGroupCall.instance().currentGroupCallInfo());
    // The media room is named "groupCall_" followed by the call id, and no user is left in it
    // after hangup.
    assertTrue(RtcRooms.get().users("groupCall_" + callId).isEmpty());
  }

  @Test
  public void nicknameIsTheImNameOrElseTheAccountId() {
    V2NIMUserUpdateParams name = new V2NIMUserUpdateParams();
    name.setName("Bob");
    ImServer.get().client("bob").getService(V2NIMUserService.class)
        .updateSelfUserProfile(name, null, null);
    // Creates carol's client without setting a name, so her nickname has to come from elsewhere.
    ImServer.get().client("carol");
    login();
    List<String> names = new ArrayList<>();
    for (String account : List.of("bob", "carol")) {
      // fetchNickname returns true when it starts the lookup. The name is delivered later, through
      // the callback.
      assertTrue(module.userInfoHelper.fetchNickname(account, n -> {
        names.add(n);
        return Unit.INSTANCE;
      }));
    }
    idle();
    // bob's profile name is used, and carol, who has no name, falls back to her account id.
    assertEquals(List.of("Bob", "carol"), names);
  }

  /**
   * Logs in as alice and runs the looper, so the login answer is already in answers when this
   * returns.
   */
  private void login() {
    module.login(Map.of("account", "alice", "token", "token"), callback);
    idle();
  }

  private static void idle() {
    ShadowLooper.idleMainLooper();
  }
}
