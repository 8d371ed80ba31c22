package com.netease.yunxin.kit.call.p2p;

import static com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_ACCEPT;
import static com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CANCEL_INVITE;
import static com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CLOSE;
import static com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_INVITE;
import static com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_JOIN;
import static com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_REJECT;
import static com.netease.yunxin.kit.call.p2p.P2PTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.lava.stub.RtcRooms;
import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingListener;
import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingService;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingMember;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallSetupParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCancelInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingRejectInviteParams;
import com.netease.nimlib.stub.ImServer;
import com.netease.yunxin.kit.call.p2p.model.NECallEndInfo;
import com.netease.yunxin.kit.call.p2p.model.NECallEngineDelegate;
import com.netease.yunxin.kit.call.p2p.model.NECallInfo;
import com.netease.yunxin.kit.call.p2p.model.NECallType;
import com.netease.yunxin.kit.call.p2p.model.NECallTypeChangeInfo;
import com.netease.yunxin.kit.call.p2p.model.NEInviteInfo;
import com.netease.yunxin.kit.call.p2p.model.NESetupConfig;
import com.netease.yunxin.kit.call.p2p.param.NECallParam;
import com.netease.yunxin.kit.call.p2p.param.NEHangupParam;
import com.netease.yunxin.kit.corekit.im2.provider.LoginProvider;
import com.netease.yunxin.nertc.nertcvideocall.bean.CommonResult;
import com.netease.yunxin.nertc.nertcvideocall.bean.P2PCustomInfo;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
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
  private final List<String> heard = new ArrayList<>();
  private final List<V2NIMSignallingEvent> bobEvents = new ArrayList<>();
  private final List<CommonResult<?>> results = new ArrayList<>();
  private NECallEngine engine;
  private V2NIMSignallingService bob;

  @Before
  public void setUp() {
    bob = signInAliceAndBob(bobEvents);
    engine = NECallEngine.sharedInstance();
    engine.setup(RuntimeEnvironment.getApplication(), new NESetupConfig.Builder("appKey").build());
    engine.addCallDelegate(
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
          public void onCallTypeChange(NECallTypeChangeInfo info) {}

          @Override
          public void onCallEnd(NECallEndInfo info) {
            heard.add("end " + info.reasonCode);
          }

          @Override
          public void onVideoAvailable(String userId, boolean available) {}

          @Override
          public void onVideoMuted(String userId, boolean mute) {}

          @Override
          public void onAudioMuted(String userId, boolean mute) {}
        });
  }

  @After
  public void tearDown() {
    engine.destroy();
    idle();
  }

  @Test
  public void callConnectsOnceBobIsInTheRoomAndHangupClosesIt() throws Exception {
    NECallInfo info = call();
    V2NIMSignallingEvent invite = bobEvents.get(0);
    P2PCustomInfo extension = P2PCustomInfo.fromJson(invite.getServerExtension());
    assertEquals(V2NIM_SIGNALLING_EVENT_TYPE_INVITE, invite.getEventType());
    assertEquals(info.callId, extension.getCallId());
    assertEquals(info.rtcInfo.channelName, extension.getChannelName());

    long bobUid = acceptAsBob(invite);
    assertTrue(heard.isEmpty());
    RtcRooms.get().remote(extension.getChannelName(), bobUid).join();
    idle();
    assertEquals(List.of("connected 3"), heard);

    engine.hangup(new NEHangupParam(), results::add);
    idle();
    assertEquals(0, results.get(0).code);
    assertEquals(List.of("connected 3", "end 15"), heard);
    assertEquals(V2NIM_SIGNALLING_EVENT_TYPE_CLOSE, last(bobEvents).getEventType());
    assertEquals(List.of(bobUid), new ArrayList<>(RtcRooms.get().users(extension.getChannelName())));

    assertTrue(reported(info.callId).containsAll(List.of("call", "hangup", "CallKit_Caller_Report")));
  }

  @Test
  public void acceptedInviteConnectsAndBobsCloseEndsIt() throws Exception {
    long bobUid = inviteFromBob("call-1");
    assertEquals(List.of("invited bob " + NECallType.VIDEO), heard);

    engine.accept(results::add);
    idle();
    assertEquals(0, results.get(0).code);
    assertEquals(V2NIM_SIGNALLING_EVENT_TYPE_ACCEPT, bobEvents.get(0).getEventType());
    assertEquals(V2NIM_SIGNALLING_EVENT_TYPE_JOIN, bobEvents.get(1).getEventType());
    RtcRooms.Remote bobMedia = RtcRooms.get().remote("room-call-1", bobUid).join();
    idle();
    assertEquals("connected 3", last(heard));
    assertTrue(bobMedia.events().contains("onUserJoined " + engine.getCallInfo().calleeInfo.uid));
    assertTrue(reported("call-1").containsAll(List.of("accept", "joinRtcResult")));

    bob.closeRoom(engine.getCallInfo().signalInfo.channelId, false, null, null, null);
    idle();
    assertEquals("end 16", last(heard));
    assertEquals(0, engine.getCallInfo().callStatus);
  }

  @Test
  public void cancelWhileCallingEndsWith11AndBobsRejectWith14() {
    call();
    engine.hangup(new NEHangupParam(), results::add);
    idle();
    assertEquals(List.of("end 11"), heard);
    assertEquals(V2NIM_SIGNALLING_EVENT_TYPE_CANCEL_INVITE, bobEvents.get(1).getEventType());

    call();
    V2NIMSignallingEvent invite = last(bobEvents);
    bob.rejectInvite(new V2NIMSignallingRejectInviteParams.Builder(
        invite.getChannelInfo().getChannelId(), "alice", invite.getRequestId()).build(), null, null);
    idle();
    assertEquals(List.of("end 11", "end 14"), heard);
  }

  @Test
  public void rejectWhileInvitedEndsWith13AndBobsCancelWith12() {
    inviteFromBob("call-1");
    engine.hangup(new NEHangupParam(), results::add);
    idle();
    assertEquals("end 13", last(heard));
    assertEquals(V2NIM_SIGNALLING_EVENT_TYPE_REJECT, last(bobEvents).getEventType());

    inviteFromBob("call-2");
    bob.cancelInvite(new V2NIMSignallingCancelInviteParams.Builder(
        engine.getCallInfo().signalInfo.channelId, "alice", "req-call-2").build(), null, null);
    idle();
    assertEquals("end 12", last(heard));
  }

  @Test
  public void callIsRefusedWhenNotIdleOrNotLoggedIn() {
    call();
    engine.call(new NECallParam.Builder("bob").build(), results::add);
    assertEquals(20002, last(results).code);

    ImServer.get().reset();
    engine.call(new NECallParam.Builder("bob").build(), results::add);
    assertEquals(130000, last(results).code);
  }


  /** Alice calls bob; returns the call's info from the observer. */
  private NECallInfo call() {
    List<CommonResult<NECallInfo>> callResults = new ArrayList<>();
    engine.call(new NECallParam.Builder("bob").callType(NECallType.VIDEO).build(), callResults::add);
    idle();
    assertEquals(0, callResults.get(0).code);
    return callResults.get(0).data;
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
    File file = new File(System.getProperty("java.io.tmpdir"),
        "xkit_report_" + ProcessHandle.current().pid() + ".jsonl");
    for (String line : Files.readAllLines(file.toPath())) {
      JSONObject event = new JSONObject(line);
      JSONObject data = event.getJSONObject("data");
      if (callId.equals(data.optString("id1")) || callId.equals(data.optString("callId"))) {
        reported.add(data.optString("api", event.getString("eventId")));
      }
    }
    return reported;
  }
}
