/*
 * Plays group calls end to end under Robolectric, with alice as the app's user and bob, carol and
 * dave acting only through their own IM clients. setUp resets the IM server, media rooms and group
 * call server, logs alice in, and makes each remote's client log every custom notification it
 * receives. It then sets up the one-to-one engine, initialises the group module and registers
 * alice's delegate. Tests act either through the NEGroupCall API as alice or by sending server
 * requests as a remote user. Every observable effect becomes one short line in heard, so
 * assertions can compare exact sequences. The main looper has to be idled after each action before
 * queued callbacks and server replies land.
 */
package com.netease.yunxin.kit.call.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.lava.stub.RtcRooms;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.passthrough.PassthroughService;
import com.netease.nimlib.sdk.passthrough.model.PassthroughProxyData;
import com.netease.nimlib.sdk.v2.notification.V2NIMBroadcastNotification;
import com.netease.nimlib.sdk.v2.notification.V2NIMCustomNotification;
import com.netease.nimlib.sdk.v2.notification.V2NIMNotificationListener;
import com.netease.nimlib.sdk.v2.notification.V2NIMNotificationService;
import com.netease.nimlib.stub.ImServer;
import com.netease.yunxin.kit.call.group.internal.net.request.BaseRequest;
import com.netease.yunxin.kit.call.group.internal.net.request.CallRequest;
import com.netease.yunxin.kit.call.group.internal.net.request.UpdateRequest;
import com.netease.yunxin.kit.call.group.param.GroupAcceptParam;
import com.netease.yunxin.kit.call.group.param.GroupCallParam;
import com.netease.yunxin.kit.call.group.param.GroupConfigParam;
import com.netease.yunxin.kit.call.group.param.GroupHangupParam;
import com.netease.yunxin.kit.call.group.param.GroupInviteParam;
import com.netease.yunxin.kit.call.group.param.GroupJoinParam;
import com.netease.yunxin.kit.call.group.param.GroupQueryCallInfoParam;
import com.netease.yunxin.kit.call.group.param.GroupQueryMembersParam;
import com.netease.yunxin.kit.call.group.result.BaseActionResult;
import com.netease.yunxin.kit.call.group.result.GroupAcceptResult;
import com.netease.yunxin.kit.call.group.result.GroupCallResult;
import com.netease.yunxin.kit.call.group.result.GroupJoinResult;
import com.netease.yunxin.kit.call.group.result.GroupQueryCallInfoResult;
import com.netease.yunxin.kit.call.group.result.GroupQueryMembersResult;
import com.netease.yunxin.kit.call.p2p.NECallEngine;
import com.netease.yunxin.kit.call.p2p.model.NESetupConfig;
import com.netease.yunxin.kit.call.stub.GroupCallServer;
import com.netease.yunxin.kit.corekit.im2.provider.LoginProvider;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Group calls of the app's user alice with bob, carol and dave, played through the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class NEGroupCallTest {
  /**
   * One shared log in arrival order, holding remote notifications as "<receiver> <- <summary>" and
   * alice's delegate callbacks; several tests compare the whole list, so an extra or reordered
   * line fails them.
   */
  private final List<String> heard = new ArrayList<>();
  /**
   * Filled by every API callback in the order the results arrive, so results.get(n) is the n-th
   * result of the whole test, counting the one added by call().
   */
  private final List<BaseActionResult> results = new ArrayList<>();
  /**
   * A singleton, so its state would carry into the next test if tearDown did not release it.
   */
  private final NEGroupCall group = NEGroupCall.instance();
  private final NEGroupCallDelegate delegate =
      new NEGroupCallDelegate() {
        @Override
        public void onGroupMemberListChanged(String callId, List<GroupCallMember> members) {
          for (GroupCallMember member : members) {
            // Writes accId, state and reason with no action, so an empty reason leaves a trailing
            // space; assertions such as "alice <- bob 2 " depend on that.
            heard.add("alice <- " + member.accId + " " + member.state + " " + member.reason);
          }
        }

        @Override
        public void onGroupCallHangup(GroupCallHangupEvent event) {
          heard.add("alice hangup " + event.message);
        }

        @Override
        public void onGroupCallEnd(GroupCallEndEvent event) {
          heard.add("alice end " + event.message);
        }

        @Override
        public void onReceiveGroupInvitation(NEGroupCallInfo info) {
          heard.add("alice invited by " + info.callerAccId);
        }
      };

  @Before
  public void setUp() {
    // Server, room and group-server state are cleared before alice logs in, so no call from an
    // earlier test can reach this one.
    ImServer.get().reset();
    RtcRooms.reset();
    GroupCallServer.get().reset();
    LoginProvider.login("alice", "token", null, null);
    // The listener closes over remote, so each logged line names the client that actually received
    // the notification.
    for (String remote : List.of("bob", "carol", "dave")) {
      ImServer.get().client(remote).getService(V2NIMNotificationService.class)
          .addNotificationListener(new V2NIMNotificationListener() {
            @Override
            public void onReceiveCustomNotifications(List<V2NIMCustomNotification> list) {
              for (V2NIMCustomNotification n : list) {
                heard.add(remote + " <- " + summary(n.getContent()));
              }
            }

            @Override
            public void onReceiveBroadcastNotifications(List<V2NIMBroadcastNotification> list) {}
          });
    }
    // Runs the queued login and listener work before the engine and the group module are set up.
    idle();
    NECallEngine.sharedInstance().setup(
        RuntimeEnvironment.getApplication(), new NESetupConfig.Builder("appKey").build());
    // The group module is initialised after the one-to-one engine is set up, and the delegate is
    // added last, so setup cannot log anything to heard.
    group.init(new GroupConfigParam.Builder().appKey("appKey").build());
    group.addGroupCallDelegate(delegate);
  }

  @After
  public void tearDown() {
    // Undoes setUp in reverse order: delegate, group module, then the engine.
    group.removeGroupCallDelegate(delegate);
    group.release();
    NECallEngine.sharedInstance().destroy();
    idle();
  }

  @Test
  public void groupCallRingsTheCalleesAndEndsWhenTheLastOneLeaves() throws Exception {
    // Removes itself from inside onGroupCallEnd. It is registered ahead of delegate, so the later
    // "alice end allLeft" assertion shows that a removal during dispatch does not stop the
    // delegate after it.
    NEGroupCallDelegate leavesAtTheEnd = new NEGroupCallDelegate() {
      @Override
      public void onGroupMemberListChanged(String callId, List<GroupCallMember> members) {}

      @Override
      public void onGroupCallHangup(GroupCallHangupEvent event) {}

      @Override
      public void onGroupCallEnd(GroupCallEndEvent event) {
        group.removeGroupCallDelegate(this);
      }

      @Override
      public void onReceiveGroupInvitation(NEGroupCallInfo info) {}
    };
    group.removeGroupCallDelegate(delegate);
    group.addGroupCallDelegate(leavesAtTheEnd);
    group.addGroupCallDelegate(delegate);
    String callId = call("bob", "carol");
    GroupCallResult result = (GroupCallResult) results.get(0);
    assertEquals(0, result.dataCode);
    // Invitations reach the callees in the order they were listed.
    assertEquals(List.of("bob <- invite from alice", "carol <- invite from alice"), heard);
    // The caller's RTC uid from the result must already be in the media room named after the call.
    assertTrue(room(callId).contains(result.callerRtcUid));

    // A second groupCall while one is active is refused at once with 30001, with no idle needed.
    group.groupCall(new GroupCallParam.Builder().callees("dave").build(), results::add);
    assertEquals(30001, results.get(1).dataCode);

    heard.clear();
    // The remote answers go through the server. Bob's accept reaches carol as state 2 with action
    // "accept", and carol's busy reject reaches bob as state 3.
    as("bob", new UpdateRequest(callId, "bob", 0, "accept", null));
    as("carol", new UpdateRequest(callId, "carol", 0, "reject", "busy"));
    // Remotes see the action and the reason, but alice's delegate line has only the reason, so
    // bob's accept shows with an empty reason.
    assertEquals(List.of("carol <- bob 2 accept", "alice <- bob 2 ", "bob <- carol 3 reject busy",
        "alice <- carol 3 busy"), heard);
    // With carol rejected, bob leaving empties the call, so the server ends it with allLeft,
    // alice's call info is cleared and the room empties.
    as("bob", new UpdateRequest(callId, "bob", 0, "reject", null));
    assertEquals("alice end allLeft", heard.get(heard.size() - 1));
    assertNull(group.currentGroupCallInfo());
    assertTrue(room(callId).isEmpty());
  }

  @Test
  public void invitationIsAcceptedJoinedAndLeftWhileABusyAliceRejectsAnother() throws Exception {
    // Bob starts the call through the server, with alice and carol as callees and a 30 s timeout;
    // alice learns of it only through onReceiveGroupInvitation.
    String callId = as("bob", new CallRequest(null, "bob", 0, List.of("alice", "carol"), null, 30))
        .getString("callId");
    assertEquals(List.of("carol <- invite from bob", "alice invited by bob"), heard);
    assertEquals(2, group.currentGroupCallInfo().memberList.size());

    group.groupAccept(new GroupAcceptParam(callId), results::add);
    idle();
    NEGroupCallInfo info = ((GroupAcceptResult) results.get(0)).groupCallInfo;
    assertEquals(0, results.get(0).dataCode);
    assertTrue(room(callId).contains(info.getRtcUidByAccId("alice")));
    // Indexes 0 and 1 hold carol's invite and alice's invitation, so 2 to 4 are the accept alice's
    // acceptance sends to the other members.
    assertEquals(List.of("bob <- alice 2 accept", "carol <- alice 2 accept"), heard.subList(2, 4));

    heard.clear();
    // Dave's call arrives while alice is in bob's call, so it is rejected as busy and the current
    // call stays as it was.
    as("dave", new CallRequest(null, "dave", 0, List.of("alice", "bob"), null, 30));
    assertTrue(heard.contains("dave <- alice 3 reject busy"));
    assertEquals(callId, group.currentGroupCallInfo().callId);
    // Accepting an id other than the current call is refused with 30001.
    group.groupAccept(new GroupAcceptParam("another"), results::add);
    idle();
    assertEquals(30001, results.get(1).dataCode);
    assertEquals(callId, group.currentGroupCallInfo().callId);

    heard.clear();
    as("carol", new UpdateRequest(callId, "carol", 0, "accept", null));
    assertTrue(heard.contains("alice <- carol 2 "));
    // Alice hanging up sends "leave" with state 3 to the remaining members and takes her uid out
    // of the room.
    group.groupHangup(new GroupHangupParam(callId, null), results::add);
    idle();
    assertEquals(0, results.get(2).dataCode);
    assertTrue(heard.containsAll(List.of("bob <- alice 3 leave", "carol <- alice 3 leave")));
    assertTrue(room(callId).isEmpty());
  }

  @Test
  public void inviteAddsMembersOnlyForTheCurrentCall() throws Exception {
    String callId = call("bob");
    // Inviting into an id that is not the current call is refused at once with 30003; index 0 is
    // the result from call().
    group.groupInvite(new GroupInviteParam("another", List.of("carol")), results::add);
    assertEquals(30003, results.get(1).dataCode);
    // A hangup for an unknown id only fails after idling, with 404, and leaves the current call
    // untouched.
    group.groupHangup(new GroupHangupParam("another", null), results::add);
    idle();
    assertEquals(404, results.get(2).dataCode);
    assertEquals(callId, group.currentGroupCallInfo().callId);

    heard.clear();
    group.groupInvite(new GroupInviteParam(callId, List.of("carol")), results::add);
    idle();
    assertEquals(0, results.get(3).dataCode);
    // The new member is announced as state 1 to the existing callee bob and to alice.
    assertEquals(List.of("carol <- invite from alice", "bob <- carol 1 ", "alice <- carol 1 "),
        heard);
    assertTrue(group.currentGroupCallInfo().memberList.contains(new GroupCallMember("carol")));
  }

  @Test
  public void joinEntersARunningCallThatTheQueriesDescribe() throws Exception {
    // Alice is not among the callees; she enters the call only through groupJoin.
    String callId = as("bob", new CallRequest(null, "bob", 0, List.of("carol"), "x", 30))
        .getString("callId");
    heard.clear();
    group.groupJoin(new GroupJoinParam(callId), results::add);
    idle();
    NEGroupCallInfo info = ((GroupJoinResult) results.get(0)).groupCallInfo;
    assertEquals(0, results.get(0).dataCode);
    assertTrue(room(callId).contains(info.getRtcUidByAccId("alice")));
    assertEquals(List.of("bob <- alice 2 join", "carol <- alice 2 join"), heard);
    // Joining again while already in the call is refused at once with 30001.
    group.groupJoin(new GroupJoinParam(callId), results::add);
    assertEquals(30001, results.get(1).dataCode);

    // Both queries are answered only after idling; their results land at indexes 2 and 3.
    group.groupQueryCallInfo(new GroupQueryCallInfoParam(callId), results::add);
    group.groupQueryMembers(new GroupQueryMembersParam(callId), results::add);
    idle();
    NEGroupCallInfo queried = ((GroupQueryCallInfoResult) results.get(2)).groupCallInfo;
    assertEquals("bob x 30", queried.callerAccId + " " + queried.extraInfo + " " + queried.timeout);
    GroupQueryMembersResult members = (GroupQueryMembersResult) results.get(3);
    assertEquals("bob", members.callerInfo.accId);
    // The joined member is listed after the original callee.
    assertEquals(List.of(new GroupCallMember("carol"), new GroupCallMember("alice")),
        members.calleeList);
  }

  @Test
  public void unansweredInvitationTimesOutAndAnExpiredOneIsDropped() throws Exception {
    as("bob", new CallRequest(null, "bob", 0, List.of("alice"), null, 30));
    // Advances the clock past the invitation's 30 s timeout. Alice rejects with reason timeout,
    // the server ends the call for bob with allLeft, and alice's delegate hears a hangup.
    ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
    assertEquals(List.of("alice invited by bob", "bob <- alice 3 reject timeout",
        "bob <- end allLeft", "alice hangup timeout"), heard);
    assertNull(group.currentGroupCallInfo());

    heard.clear();
    // A raw type-1 invite whose inviteTimestamp is 31 s old against a 30 s timeout. It has already
    // expired, so it raises no invitation and sets no current call.
    ImServer.get().pushCustomNotification("alice", "{\"isFromCallKitServer\":true,\"type\":1,"
        + "\"callId\":\"c2\",\"callerAccid\":\"bob\",\"timeout\":30,\"inviteTimestamp\":"
        + (System.currentTimeMillis() - 31000) + "}");
    idle();
    assertTrue(heard.isEmpty());
    assertNull(group.currentGroupCallInfo());
  }

  @Test
  public void nothingWorksBeforeInitOrAfterRelease() throws Exception {
    // After release, calls fail at once with 30005, and an incoming invite reaches no delegate.
    // tearDown still calls release again afterwards.
    group.release();
    group.groupCall(new GroupCallParam.Builder().callees("bob").build(), results::add);
    group.groupJoin(new GroupJoinParam("c1"), results::add);
    assertEquals(30005, results.get(0).dataCode);
    assertEquals(30005, results.get(1).dataCode);
    as("bob", new CallRequest(null, "bob", 0, List.of("alice"), null, 30));
    assertTrue(heard.isEmpty());
  }

  /** Alice calls the callees; the call's id. */
  private String call(String... callees) {
    // Idling lets the server reply set the current call info; if the call failed,
    // currentGroupCallInfo() would be null here.
    group.groupCall(new GroupCallParam.Builder().callees(callees).build(), results::add);
    idle();
    return group.currentGroupCallInfo().callId;
  }

  /** The uids in the call's media room, which the server names after the call. */
  private static Set<Long> room(String callId) {
    // The group call server names its media room "groupCall_" followed by the call id.
    return RtcRooms.get().users("groupCall_" + callId);
  }

  /** Sends the request as a remote user through its IM client's passthrough; the reply's data. */
  private static JSONObject as(String account, BaseRequest request) throws Exception {
    // A one-element array so the anonymous callback can hand back the reply body. The callback
    // only runs during the idle below.
    String[] body = new String[1];
    ImServer.get().client(account).getService(PassthroughService.class)
        .httpProxy(request.toProxyData())
        .setCallback(new RequestCallbackWrapper<PassthroughProxyData>() {
          @Override
          public void onResult(int code, PassthroughProxyData data, Throwable e) {
            body[0] = data.getBody();
          }
        });
    idle();
    // Returns the reply's "data" object, or null when the reply has none.
    return new JSONObject(body[0]).optJSONObject("data");
  }

  /**
   * Turns a notification into a short summary by its type. Type 1 gives "invite from <caller>".
   * Type 2 gives the first member; for example {imAccid:"bob",state:2,action:"accept",reason:""}
   * becomes "bob 2 accept". Any other type is read as the end of the call.
   */
  private static String summary(String content) {
    JSONObject n;
    try {
      n = new JSONObject(content);
    } catch (JSONException e) {
      // Content that is not JSON fails the test from inside the listener instead of being skipped.
      throw new AssertionError(e);
    }
    switch (n.optInt("type")) {
      case 1:
        return "invite from " + n.optString("callerAccid");
      case 2:
        JSONObject member = n.optJSONArray("members").optJSONObject(0);
        return member.optString("imAccid") + " " + member.optInt("state") + " "
            + member.optString("action") + (member.optString("reason").isEmpty() ? ""
            : " " + member.optString("reason"));
      default:
        return "end " + n.optString("reason");
    }
  }

  private static void idle() {
    // Runs only the tasks that are due now, without moving the clock; timeouts need idleMainLooper
    // with a duration.
    ShadowLooper.idleMainLooper();
  }
}
