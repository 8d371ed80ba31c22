/*
 * Plays one-to-one calls between alice, the app's user, and bob, who acts through his own
 * signalling service, media-room handle and IM client. setUp signs both in through P2PTestSupport,
 * collects bob's signalling events and IM messages, sets up the shared engine and registers a
 * delegate that logs each callback into heard. Tests drive the call either through engine methods
 * or through bob's signalling and media actions, then idle the main looper. They then check heard,
 * bob's events, the call records and the report file. tearDown restores the default signal extra
 * handler and destroys the engine, so each test starts with no call in progress.
 */
package com.netease.yunxin.kit.call.p2p;

import static com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_ACCEPT;
import static com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CANCEL_INVITE;
import static com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CLOSE;
import static com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_INVITE;
import static com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_JOIN;
import static com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_REJECT;
import static com.netease.yunxin.kit.call.p2p.P2PTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.netease.lava.nertc.sdk.NERtcEx;
import com.netease.lava.nertc.sdk.audio.NERtcAudioAINSMode;
import com.netease.lava.nertc.sdk.video.NERtcVideoView;
import com.netease.lava.stub.RtcRooms;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService;
import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingService;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingConfig;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingAcceptInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCancelInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingJoinParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingRejectInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallResult;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageService;
import com.netease.nimlib.stub.ImServer;
import com.netease.yunxin.kit.call.NEResultObserver;
import com.netease.yunxin.kit.call.group.NEGroupCall;
import com.netease.yunxin.kit.call.group.param.GroupCallParam;
import com.netease.yunxin.kit.call.group.param.GroupConfigParam;
import com.netease.yunxin.kit.call.p2p.internal.DefaultSignalExtraHandler;
import com.netease.yunxin.kit.call.p2p.internal.NECallEngineImpl;
import com.netease.yunxin.kit.call.p2p.internal.P2PInfoRecorder;
import com.netease.yunxin.kit.call.p2p.internal.SignalHelper;
import com.netease.yunxin.kit.call.p2p.model.NECallConfig;
import com.netease.yunxin.kit.call.p2p.model.NECallEndInfo;
import com.netease.yunxin.kit.call.p2p.model.NECallEngineDelegate;
import com.netease.yunxin.kit.call.p2p.model.NECallInfo;
import com.netease.yunxin.kit.call.p2p.model.NECallType;
import com.netease.yunxin.kit.call.p2p.model.NECallTypeChangeInfo;
import com.netease.yunxin.kit.call.p2p.model.NEInviteInfo;
import com.netease.yunxin.kit.call.p2p.model.NERecord;
import com.netease.yunxin.kit.call.p2p.model.NESetupConfig;
import com.netease.yunxin.kit.call.p2p.param.NECallParam;
import com.netease.yunxin.kit.call.p2p.param.NEHangupParam;
import com.netease.yunxin.kit.call.p2p.param.NESwitchParam;
import com.netease.yunxin.kit.call.stub.GroupCallServer;
import com.netease.yunxin.kit.corekit.im2.provider.LoginProvider;
import com.netease.yunxin.nertc.nertcvideocall.bean.CommonResult;
import com.netease.yunxin.nertc.nertcvideocall.bean.P2PControlInfo;
import com.netease.yunxin.nertc.nertcvideocall.bean.P2PCustomInfo;
import com.netease.yunxin.nertc.nertcvideocall.utils.GsonUtils;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** One-to-one calls between the app's user alice and bob, played through the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class NECallEngineTest {
  /**
   * Delegate callbacks as short lines such as "connected 3" or "end 15"; the number is the call
   * status or end reason code the engine reports.
   */
  private final List<String> heard = new ArrayList<>();
  /**
   * Every signalling event bob receives, in order. The helpers read bob's invite from the last
   * entry.
   */
  private final List<V2NIMSignallingEvent> bobEvents = new ArrayList<>();
  /**
   * IM messages bob receives; alice's call records arrive here unless the app sets its own record
   * provider.
   */
  private final List<V2NIMMessage> bobMessages = new ArrayList<>();
  private final List<CommonResult<?>> results = new ArrayList<>();
  private NECallEngine engine;
  private NECallEngineDelegate delegate;
  /**
   * Bob's signalling service, used to accept, reject, cancel, join, close and send controls as
   * bob.
   */
  private V2NIMSignallingService bob;

  @Before
  public void setUp() {
    bob = signInAliceAndBob(bobEvents);
    // Registered before the engine is set up, so no record message can be missed.
    ImServer.get().client("bob").getService(V2NIMMessageService.class)
        .addMessageListener(bobMessages::addAll);
    engine = NECallEngine.sharedInstance();
    setUpEngine();
    delegate =
        new NECallEngineDelegate() {
          @Override
          public void onReceiveInvited(NEInviteInfo info) {
            heard.add("invited " + info.callerAccId + " " + info.callType);
          }

          @Override
          public void onCallConnected(NECallInfo info) {
            heard.add("connected " + info.callStatus);
          }

          @Override
          public void onCallTypeChange(NECallTypeChangeInfo info) {
            heard.add("type " + info.callType + " " + info.state);
          }

          @Override
          public void onCallEnd(NECallEndInfo info) {
            heard.add("end " + info.reasonCode);
          }

          @Override
          public void onVideoAvailable(String userId, boolean available) {
            heard.add("video " + userId + " " + available);
          }

          @Override
          public void onVideoMuted(String userId, boolean mute) {
            heard.add("videoMuted " + userId + " " + mute);
          }

          @Override
          public void onAudioMuted(String userId, boolean mute) {
            heard.add("audioMuted " + userId + " " + mute);
          }
        };
    engine.addCallDelegate(delegate);
  }

  @After
  public void tearDown() {
    SignalHelper.setExtraHandler(new DefaultSignalExtraHandler());
    engine.destroy();
    idle();
  }

  @Test
  public void callConnectsOnceBobIsInTheRoomAndHangupClosesIt() throws Exception {
    NECallInfo info = call();
    V2NIMSignallingEvent invite = bobEvents.get(0);
    // The invite's server extension carries the call id and media channel name, and they must
    // match what alice's own call info reports.
    P2PCustomInfo extension = P2PCustomInfo.fromJson(invite.getServerExtension());
    assertEquals(V2NIM_SIGNALLING_EVENT_TYPE_INVITE, invite.getEventType());
    assertEquals(info.callId, extension.getCallId());
    assertEquals(info.rtcInfo.channelName, extension.getChannelName());

    // Accepting alone does not connect; "connected" is heard only once bob's uid has joined the
    // media room.
    long bobUid = acceptAsBob(invite);
    assertTrue(heard.isEmpty());
    RtcRooms.get().remote(extension.getChannelName(), bobUid).join();
    idle();
    assertEquals(List.of("connected 3"), heard);

    engine.hangup(new NEHangupParam(), results::add);
    idle();
    assertEquals(0, results.get(0).code);
    // Hanging up a connected call ends it with 15 and sends bob a CLOSE. Alice leaves the room, so
    // only bob's uid is left in it.
    assertEquals(List.of("connected 3", "end 15"), heard);
    assertEquals(V2NIM_SIGNALLING_EVENT_TYPE_CLOSE, last(bobEvents).getEventType());
    assertEquals(List.of(bobUid), new ArrayList<>(RtcRooms.get().users(extension.getChannelName())));

    // Reads the report file the SDK writes and checks that the call, its hangup and the caller's
    // summary were all logged for this call id.
    assertTrue(reported(info.callId).containsAll(List.of("call", "hangup", "CallKit_Caller_Report")));
  }

  @Test
  public void bobsJoinEventConnectsTheCallWhileAnUnknownUidInTheRoomWaits() {
    NECallInfo info = call();
    // Two uids enter the room before bob has signalled anything, so the engine cannot yet tell
    // which of them is bob.
    RtcRooms.get().remote(info.rtcInfo.channelName, 77).join();
    RtcRooms.get().remote(info.rtcInfo.channelName, 88).join();
    V2NIMSignallingEvent invite = last(bobEvents);
    String channelId = invite.getChannelInfo().getChannelId();
    bob.acceptInvite(new V2NIMSignallingAcceptInviteParams.Builder(channelId, "alice",
        invite.getRequestId()).build(), null, null);
    idle();
    assertTrue(heard.isEmpty());
    V2NIMSignallingConfig config = new V2NIMSignallingConfig();
    // Bob's join names 88 as his uid, so that user, already in the room, connects the call; uid 77
    // stays unmatched.
    config.setSelfUid(88);
    bob.joinRoom(new V2NIMSignallingJoinParams.Builder(channelId).signallingConfig(config).build(),
        null, null);
    idle();
    assertEquals(List.of("connected 3"), heard);
  }

  @Test
  public void acceptedInviteConnectsAndBobsCloseEndsIt() throws Exception {
    // The helper returns the RTC uid bob will use; the invite logs as "invited bob" followed by
    // the video call type.
    long bobUid = inviteFromBob("call-1");
    assertEquals(List.of("invited bob " + NECallType.VIDEO), heard);

    engine.accept(results::add);
    idle();
    assertEquals(0, results.get(0).code);
    // Accepting sends bob an ACCEPT and then a JOIN, in that order.
    assertEquals(V2NIM_SIGNALLING_EVENT_TYPE_ACCEPT, bobEvents.get(0).getEventType());
    assertEquals(V2NIM_SIGNALLING_EVENT_TYPE_JOIN, bobEvents.get(1).getEventType());
    // The helper uses "room-call-1" as the media channel for call id "call-1".
    RtcRooms.Remote bobMedia = RtcRooms.get().remote("room-call-1", bobUid).join();
    idle();
    assertEquals("connected 3", last(heard));
    // Bob's side sees alice, the callee here, join the room.
    assertTrue(bobMedia.events().contains("onUserJoined " + engine.getCallInfo().calleeInfo.uid));
    assertTrue(reported("call-1").containsAll(List.of("accept", "joinRtcResult")));

    bob.closeRoom(engine.getCallInfo().signalInfo.channelId, false, null, null, null);
    idle();
    // Bob closing the room ends the call with 16 and sets the status back to 0.
    assertEquals("end 16", last(heard));
    assertEquals(0, engine.getCallInfo().callStatus);
  }

  @Test
  public void cancelWhileCallingEndsWith11AndBobsRejectWith14() {
    call();
    // Hanging up while still ringing bob ends with 11 and sends a CANCEL_INVITE, which follows the
    // invite at index 0.
    engine.hangup(new NEHangupParam(), results::add);
    idle();
    assertEquals(List.of("end 11"), heard);
    assertEquals(V2NIM_SIGNALLING_EVENT_TYPE_CANCEL_INVITE, bobEvents.get(1).getEventType());

    call();
    // Bob rejecting without an extension ends alice's call with 14.
    rejectAsBob(null);
    assertEquals(List.of("end 11", "end 14"), heard);
  }

  @Test
  public void rejectWhileInvitedEndsWith13AndBobsCancelWith12() {
    inviteFromBob("call-1");
    // Alice hanging up while invited rejects the invite: reason 13, and bob gets a REJECT.
    engine.hangup(new NEHangupParam(), results::add);
    idle();
    assertEquals("end 13", last(heard));
    assertEquals(V2NIM_SIGNALLING_EVENT_TYPE_REJECT, last(bobEvents).getEventType());

    inviteFromBob("call-2");
    // "req-call-2" is the request id the helper gives the invite for call id "call-2".
    bob.cancelInvite(new V2NIMSignallingCancelInviteParams.Builder(
        engine.getCallInfo().signalInfo.channelId, "alice", "req-call-2").build(), null, null);
    idle();
    assertEquals("end 12", last(heard));
  }

  @Test
  public void callIsRefusedWhenNotIdleOrNotLoggedIn() {
    call();
    // A second call while one is ringing is refused at once with 20002.
    engine.call(new NECallParam.Builder("bob").build(), results::add);
    assertEquals(20002, last(results).code);

    // Clearing the IM server leaves alice signed out, so the next call is refused with 130000.
    ImServer.get().reset();
    engine.call(new NECallParam.Builder("bob").build(), results::add);
    assertEquals(130000, last(results).code);
  }

  @Test
  public void unansweredCallsEndWithReason2WhenTheRingTimeoutIsUp() throws Exception {
    // Sets a 5000 ms ring timeout; at 4000 ms nothing has happened, and at 5000 ms the call ends
    // with 2.
    engine.setTimeout(5000);
    NECallInfo info = call();
    advance(4000);
    assertTrue(heard.isEmpty());
    advance(1000);
    assertEquals(List.of("end 2"), heard);
    assertEquals(V2NIM_SIGNALLING_EVENT_TYPE_CANCEL_INVITE, last(bobEvents).getEventType());
    // The timeout's cancel tells bob reason 2, and alice's record for it has type 4.
    assertEquals(2, reasonOf(last(bobEvents)));
    assertEquals(4, lastRecord(info).getInt("type"));

    inviteFromBob("call-1");
    // An unanswered incoming invite also times out after 5000 ms, ending with 2 and rejecting bob
    // with reason 2.
    advance(5000);
    assertEquals(List.of("end 2", "invited bob " + NECallType.VIDEO, "end 2"), heard);
    assertEquals(V2NIM_SIGNALLING_EVENT_TYPE_REJECT, last(bobEvents).getEventType());
    assertEquals(2, reasonOf(last(bobEvents)));
  }

  @Test
  public void inviteDuringACallOrAGroupCallIsRejectedAsBusyAndABusyPeerEndsTheCallWith3()
      throws Exception {
    connect();
    // An invite arriving during a connected call is rejected with reason 3 and leaves the current
    // call connected.
    inviteFromBob("call-2");
    assertEquals(V2NIM_SIGNALLING_EVENT_TYPE_REJECT, last(bobEvents).getEventType());
    assertEquals(3, reasonOf(last(bobEvents)));
    assertEquals(List.of("connected 3"), heard);
    assertEquals(3, engine.getCallInfo().callStatus);

    engine.hangup(new NEHangupParam(), null);
    idle();
    NECallInfo info = call();
    // Bob rejecting with hangup reason 3 in his extension ends alice's call with 3 and gives a
    // record of type 5.
    rejectAsBob(P2PCustomInfo.instance().hangupReasonCode(3).toJson());
    assertEquals("end 3", last(heard));
    assertEquals(5, lastRecord(info).getInt("type"));

    GroupCallServer.get().reset();
    NEGroupCall.instance().init(new GroupConfigParam.Builder().appKey("appKey").build());
    // An active group call also makes alice busy.
    NEGroupCall.instance().groupCall(
        new GroupCallParam.Builder().callees("carol").build(), result -> {});
    idle();
    inviteFromBob("call-3");
    NEGroupCall.instance().release();
    assertEquals(3, reasonOf(last(bobEvents)));
    // heard still ends with the earlier "end 3", which shows the busy invite raised no callback.
    assertEquals("end 3", last(heard));
  }

  @Test
  public void leavingTheRoomTheRtcLinkAndTheSignInEachEndTheCallOnce() {
    // connect() returns bob's media, so this is bob leaving the room; it ends with 20.
    connect().leave();
    idle();
    long bobUid = connect().uid;
    // Each case starts a new call. Bob's RTC link dropping ends with 19, alice's dropping ends
    // with 10, logging out ends with 15, and another client signing in as alice ends with 8.
    RtcRooms.get().disconnect(connectedRoom(), bobUid, 1);
    idle();
    connect();
    RtcRooms.get().disconnect(connectedRoom(), engine.getCallInfo().callerInfo.uid, 1);
    idle();
    connect();
    LoginProvider.logout(null);
    idle();
    // Alice signs in again so that the next connect() can place a call.
    LoginProvider.login("alice", "token", null, null);
    idle();
    connect();
    ImServer.get().client("carol").getService(V2NIMLoginService.class)
        .login("alice", "token", null, null, null);
    idle();
    // Exactly one "end" follows each "connected", so no way of ending the call reports twice.
    assertEquals(List.of("connected 3", "end 20", "connected 3", "end 19", "connected 3", "end 10",
        "connected 3", "end 15", "connected 3", "end 8"), heard);
  }

  @Test
  public void switchCallTypeAppliesAtOnceWithoutConfirmAndAsksThePeerWithIt() {
    RtcRooms.Remote bobMedia = connect();
    String aliceVideo = " " + engine.getCallInfo().callerInfo.uid;
    // With confirmation off, the switch to audio takes effect at once (state 2) and bob sees
    // alice's video stop.
    engine.switchCallType(new NESwitchParam(NECallType.AUDIO, 1), results::add);
    idle();
    assertEquals(0, last(results).code);
    assertEquals("type 1 2", last(heard));
    assertEquals("onUserVideoStop" + aliceVideo, last(bobMedia.events()));
    // The control sent to bob is second to last among his events; it still asks him (state 1) with
    // cid 3.
    P2PControlInfo asked = GsonUtils.fromJson(
        bobEvents.get(bobEvents.size() - 2).getServerExtension(), P2PControlInfo.class);
    assertEquals(List.of(3, NECallType.AUDIO, 1),
        List.of(asked.getCid(), asked.getType(), asked.getState()));
    // Bob's request to go back to video is also applied at once, and alice's video restarts; that
    // is the second-to-last media event.
    controlAsBob(NECallType.VIDEO, 1);
    assertEquals("type 2 2", last(heard));
    assertEquals("onUserVideoStart" + aliceVideo, lastOf(bobMedia.events(), 2).get(0));

    // With audio confirmation on, alice's switch to audio waits until bob agrees with state 2.
    engine.setCallConfig(new NECallConfig(true, true, true));
    assertTrue(engine.getCallConfig().enableSwitchAudioConfirm);
    engine.switchCallType(new NESwitchParam(NECallType.AUDIO, 1), results::add);
    idle();
    assertEquals("type 2 2", last(heard));
    controlAsBob(NECallType.AUDIO, 2);
    assertEquals("type 1 2", last(heard));
    // Bob's video request is now only reported with state 1. Alice refusing with state 3 keeps
    // audio; agreeing with state 2 switches to video and sends bob a control with state 2.
    controlAsBob(NECallType.VIDEO, 1);
    assertEquals("type 2 1", last(heard));
    engine.switchCallType(new NESwitchParam(NECallType.VIDEO, 3), results::add);
    idle();
    assertEquals(NECallType.AUDIO, engine.getCallInfo().callType);
    engine.switchCallType(new NESwitchParam(NECallType.VIDEO, 2), results::add);
    idle();
    assertEquals("type 2 2", last(heard));
    assertEquals(NECallType.VIDEO, engine.getCallInfo().callType);
    assertEquals(2, GsonUtils.fromJson(last(bobEvents).getServerExtension(), P2PControlInfo.class)
        .getState());

    // Once the delegate is removed, bob's controls are no longer logged.
    engine.removeCallDelegate(delegate);
    controlAsBob(NECallType.AUDIO, 1);
    assertEquals("type 2 2", last(heard));
  }

  @Test
  public void localMediaReachesTheRtcEngineAndBobsMediaReachesTheDelegates() {
    RtcRooms.Remote bobMedia = connect();
    long aliceUid = engine.getCallInfo().callerInfo.uid;
    NERtcEx rtc = NERtcEx.getInstance();
    NERtcVideoView local = new NERtcVideoView(RuntimeEnvironment.getApplication());
    NERtcVideoView remote = new NERtcVideoView(RuntimeEnvironment.getApplication());
    // Each view and media setter returns 0 and is passed to the shared NERtcEx instance; a null
    // local view turns the preview off.
    assertEquals(0, engine.setupLocalView(local));
    assertTrue(rtc.isPreviewOn() && rtc.localCanvas() == local);
    assertEquals(0, engine.setupRemoteView(remote));
    assertSame(remote, rtc.remoteCanvas(bobMedia.uid));
    assertEquals(0, engine.setupLocalView(null));
    assertFalse(rtc.isPreviewOn());
    assertEquals(0, engine.enableLocalVideo(false));
    assertEquals(0, engine.muteLocalVideo(true));
    assertEquals(0, engine.muteLocalAudio(true));
    idle();
    // Bob's room sees alice's uid stop video, mute video and mute audio, in that order.
    assertEquals(List.of("onUserVideoStop " + aliceUid, "onUserVideoMute " + aliceUid + " true",
        "onUserAudioMute " + aliceUid + " true"), lastOf(bobMedia.events(), 3));
    assertTrue(engine.getCallInfo().callerInfo.isMuteAudio);
    engine.switchCamera();
    assertFalse(rtc.isFrontCamera());
    assertEquals(0, engine.setSpeakerphoneOn(true));
    assertTrue(engine.isSpeakerphoneOn());
    assertEquals(0, engine.setAINSMode(NERtcAudioAINSMode.AI_NS));
    assertEquals(NERtcAudioAINSMode.AI_NS, rtc.ainsMode());

    // Bob's own media changes reach the delegate keyed by his account, "bob", not by his uid.
    bobMedia.enableVideo(true).muteVideo(true).muteAudio(true);
    idle();
    assertEquals(List.of("connected 3", "video bob true", "videoMuted bob true",
        "audioMuted bob true"), heard);
  }

  @Test
  public void callInfoFollowsEachStateAndRtcUidsNameTheirUsers() {
    assertEquals(0, engine.getCallInfo().callStatus);
    NECallInfo calling = call();
    // Status 1 while calling, then 3 once connected; status 2 on an invite, where bob becomes the
    // caller.
    assertEquals(List.of(1, "bob"), List.of(calling.callStatus, calling.calleeInfo.accId));
    long bobUid = acceptAsBob(last(bobEvents));
    RtcRooms.get().remote(calling.rtcInfo.channelName, bobUid).join();
    idle();
    NECallInfo info = engine.getCallInfo();
    assertEquals(List.of(3, "alice", "bob"),
        List.of(info.callStatus, info.callerInfo.accId, info.calleeInfo.accId));
    assertEquals("bob", engine.getUserWithRtcUid(bobUid).accId);
    assertEquals("alice", engine.getUserWithRtcUid(info.callerInfo.uid).accId);
    // A uid belonging to no one in the call maps to null.
    assertNull(engine.getUserWithRtcUid(bobUid + 100));

    engine.hangup(new NEHangupParam(), null);
    idle();
    inviteFromBob("call-1");
    info = engine.getCallInfo();
    assertEquals(List.of(2, "bob", "alice"),
        List.of(info.callStatus, info.callerInfo.accId, info.calleeInfo.accId));
  }

  @Test
  public void recordsReachBobAsIMMessagesOrTheAppsOwnProvider() throws Exception {
    NECallInfo info = call();
    rejectAsBob(null);
    // Bob's rejection makes alice send a record of type 3 as an IM message.
    JSONObject record = lastRecord(info);
    assertEquals(List.of(3, NECallType.VIDEO),
        List.of(record.getInt("type"), record.getInt("channelType")));

    List<NERecord> records = new ArrayList<>();
    // Once a provider is set, the cancelled call's record (callState 2) goes to it instead of to
    // bob, so bob's message count stays at 1.
    engine.setCallRecordProvider(records::add);
    info = call();
    engine.hangup(new NEHangupParam(), null);
    idle();
    assertEquals(1, bobMessages.size());
    NERecord cancelled = records.get(0);
    assertEquals(List.of("bob", NECallType.VIDEO, 2, info.signalInfo.channelId), List.of(
        cancelled.accId, cancelled.callType, cancelled.callState, cancelled.channelId));
  }

  @Test
  public void destroyEndsALiveCallWithoutARecordAndALaterSetupWorks() {
    connect();
    String room = connectedRoom();
    // Destroying a connected call sends CLOSE, and alice leaves the room without sending a record
    // message.
    engine.destroy();
    idle();
    assertEquals(V2NIM_SIGNALLING_EVENT_TYPE_CLOSE, last(bobEvents).getEventType());
    assertEquals(1, RtcRooms.get().users(room).size());

    setUpEngine();
    call();
    engine.destroy();
    idle();
    assertEquals(V2NIM_SIGNALLING_EVENT_TYPE_CANCEL_INVITE, last(bobEvents).getEventType());
    assertTrue(bobMessages.isEmpty());
    // After destroy, incoming invites are ignored: the status stays 0 and nothing is logged.
    inviteFromBob("call-1");
    assertEquals(0, engine.getCallInfo().callStatus);
    assertEquals(List.of("connected 3"), heard);

    // Setting the engine up again makes it answer invites again.
    setUpEngine();
    inviteFromBob("call-2");
    assertEquals(2, engine.getCallInfo().callStatus);
  }

  @Test
  public void anExtraSignalHandlerAnswersWhatItTakesAndTheDefaultTakesNothing() {
    SignalHelper.setExtraHandler(new DefaultSignalExtraHandler() {
      @Override
      public boolean toCall(V2NIMSignallingCallParams param,
          NEResultObserver<CommonResult<V2NIMSignallingCallResult>> observer) {
        // toCall answers the call itself with 403, so no invite ever reaches bob.
        observer.onResult(new CommonResult<>(403, "taken by the handler"));
        return true;
      }

      @Override
      public boolean handleOnlineEvent(V2NIMSignallingEvent event) {
        // Taking every online event stops bob's invite from raising an invitation; the call ends
        // with 7 instead.
        return true;
      }
    });
    engine.call(new NECallParam.Builder("bob").build(), results::add);
    idle();
    assertEquals(403, last(results).code);
    assertTrue(bobEvents.isEmpty());
    inviteFromBob("call-1");
    assertEquals(List.of("end 7"), heard);

    SignalHelper.setExtraHandler(new DefaultSignalExtraHandler());
    call();
    assertEquals(V2NIM_SIGNALLING_EVENT_TYPE_INVITE, last(bobEvents).getEventType());
  }

  @Test
  public void operationsTheStateOrTheCallCannotTakeAreRefused() {
    // Accepting with no invite fails with 20017, and hanging up when idle fails with 20005.
    engine.accept(results::add);
    assertEquals(20017, last(results).code);
    engine.hangup(new NEHangupParam(), results::add);
    assertEquals(20005, last(results).code);
    P2PInfoRecorder recorder = ((NECallEngineImpl) engine).getRecorder();
    // Forces the recorder into the dialog state so a switch there fails with 130011, then restores
    // idle so that call() works.
    recorder.setCurrentState(recorder.getDialogState());
    engine.switchCallType(new NESwitchParam(NECallType.AUDIO, 1), results::add);
    assertEquals(130011, last(results).code);
    recorder.setCurrentState(recorder.getIdleState());

    call();
    NERtcVideoView view = new NERtcVideoView(RuntimeEnvironment.getApplication());
    // Setting a remote view while still ringing bob returns 130001.
    assertEquals(130001, engine.setupRemoteView(view));
  }

  /** Alice calls bob; returns the call's info from the observer. */
  private NECallInfo call() {
    // The call must succeed with code 0; the returned info is the state at dial time, not a live
    // view.
    List<CommonResult<NECallInfo>> callResults = new ArrayList<>();
    engine.call(new NECallParam.Builder("bob").callType(NECallType.VIDEO).build(), callResults::add);
    idle();
    assertEquals(0, callResults.get(0).code);
    return callResults.get(0).data;
  }

  /** Alice calls bob, who accepts and enters the media room; returns bob's media. */
  private RtcRooms.Remote connect() {
    NECallInfo info = call();
    long bobUid = acceptAsBob(last(bobEvents));
    RtcRooms.Remote bobMedia = RtcRooms.get().remote(info.rtcInfo.channelName, bobUid).join();
    idle();
    return bobMedia;
  }

  private String connectedRoom() {
    return engine.getCallInfo().rtcInfo.channelName;
  }

  /** Bob rejects alice's last invite with this server extension. */
  private void rejectAsBob(String extension) {
    // Takes the last event bob received as alice's invite, so it must be called right after a
    // call.
    V2NIMSignallingEvent invite = last(bobEvents);
    bob.rejectInvite(new V2NIMSignallingRejectInviteParams.Builder(
            invite.getChannelInfo().getChannelId(), "alice", invite.getRequestId())
            .serverExtension(extension).build(), null, null);
    idle();
  }

  /** Bob asks for (state 1), agrees to (2) or refuses (3) a switch to callType. */
  private void controlAsBob(int callType, int state) {
    // Uses command id 3, the same cid as alice's own switch controls.
    bob.sendControl(engine.getCallInfo().signalInfo.channelId, "alice",
        P2PControlInfo.instance().cid(3).type(callType).state(state).toJson(), null, null);
    idle();
  }

  /** The call record alice last sent bob as an IM message, for the call given. */
  private JSONObject lastRecord(NECallInfo call) throws Exception {
    // Checks that the message came from alice and belongs to the given call before returning its
    // JSON.
    V2NIMMessage message = last(bobMessages);
    assertEquals("alice", message.getSenderId());
    JSONObject record = new JSONObject(message.getText());
    assertEquals(call.signalInfo.channelId, record.getString("channelId"));
    return record;
  }

  private static int reasonOf(V2NIMSignallingEvent event) {
    // Reads the hangup reason from the event's server extension, with 0 when none is set.
    return P2PCustomInfo.fromJson(event.getServerExtension()).getHangupReasonCode(0);
  }

  private void setUpEngine() {
    engine.setup(RuntimeEnvironment.getApplication(), new NESetupConfig.Builder("appKey").build());
  }

  private long acceptAsBob(V2NIMSignallingEvent invite) {
    return P2PTestSupport.acceptAsBob(bob, invite);
  }

  private long inviteFromBob(String callId) {
    return P2PTestSupport.inviteFromBob(bob, callId);
  }

  /** The API events and call summaries the report stand-in got for a call. */
  private static List<String> reported(String callId) throws Exception {
    List<String> reported = new ArrayList<>();
    // The report file is a JSON-lines file in the temp directory, named after this process id.
    File file = new File(System.getProperty("java.io.tmpdir"),
        "xkit_report_" + ProcessHandle.current().pid() + ".jsonl");
    for (String line : Files.readAllLines(file.toPath())) {
      JSONObject event = new JSONObject(line);
      JSONObject data = event.getJSONObject("data");
      // A line belongs to the call when its data's id1 or callId matches; its name is the data's
      // api field, or else the event id.
      if (callId.equals(data.optString("id1")) || callId.equals(data.optString("callId"))) {
        reported.add(data.optString("api", event.getString("eventId")));
      }
    }
    return reported;
  }

  private static <T> List<T> lastOf(List<T> list, int n) {
    // A view of the last n entries; it throws if the list has fewer than n.
    return list.subList(list.size() - n, list.size());
  }

  private static void advance(long millis) {
    // Moves the main looper clock forward and runs every task that falls due within that time.
    ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
  }
}
