/*
 * Drives NERTCVideoCallImpl, the older one-to-one call API, with alice signed in as the app's user
 * and bob acting through his own signalling client on ImServer. Alice's side writes every callback
 * as a short string into heard, from both the join callback and the delegate, so one list shows
 * content and order together. Bob's signalling events and received message texts are collected in
 * separate lists. Each step that starts async work is followed by idle(), so main-looper callbacks
 * have run before an assertion. tearDown destroys the instance and drains the looper after each
 * test.
 */
package com.netease.yunxin.kit.call.p2p.internal;

import static com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CANCEL_INVITE;
import static com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CLOSE;
import static com.netease.yunxin.kit.call.p2p.P2PTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.lava.stub.RtcRooms;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.avsignalling.model.SignallingPushConfig;
import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingService;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingRejectInviteParams;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageService;
import com.netease.nimlib.stub.ImServer;
import com.netease.yunxin.kit.call.p2p.NECallEngine;
import com.netease.yunxin.kit.call.p2p.model.NECallTypeChangeInfo;
import com.netease.yunxin.nertc.nertcvideocall.bean.InvitedInfo;
import com.netease.yunxin.nertc.nertcvideocall.bean.P2PCustomInfo;
import com.netease.yunxin.nertc.nertcvideocall.bean.SingleCallParam;
import com.netease.yunxin.nertc.nertcvideocall.model.AbsNERtcCallingDelegate;
import com.netease.yunxin.nertc.nertcvideocall.model.JoinChannelCallBack;
import com.netease.yunxin.nertc.nertcvideocall.model.VideoCallOptions;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.DefaultCallOrderImpl;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The older one-to-one API, as an app uses it: alice calls bob, played through the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class NERTCVideoCallImplTest {
  /**
   * Shared by joinCallBack and the delegate, so tests can assert order across both; in caller-side
   * tests index 0 is always the signalling join result.
   */
  private final List<String> heard = new ArrayList<>();
  /**
   * Filled by the listener registered in signInAliceAndBob; last(bobEvents) is the newest
   * signalling event bob has seen.
   */
  private final List<V2NIMSignallingEvent> bobEvents = new ArrayList<>();
  /**
   * Text of every message bob receives; the reject and timeout tests look for the "type" value in
   * the last one.
   */
  private final List<String> bobMessages = new ArrayList<>();
  private V2NIMSignallingService bob;
  private NERTCVideoCallImpl videoCall;

  /**
   * Logs the result of joining the signalling room: the channel id on success, or the error code
   * on failure, for example "join failed 20002" when a second call is placed before the first
   * ends.
   */
  private final JoinChannelCallBack joinCallBack =
      new JoinChannelCallBack() {
        @Override
        public void onJoinChannel(V2NIMSignallingRoomInfo roomInfo) {
          heard.add("joined " + roomInfo.getChannelInfo().getChannelId());
        }

        @Override
        public void onJoinFail(String msg, int code) {
          heard.add("join failed " + code);
        }
      };

  @Before
  public void setUp() {
    // The ImServer reset happens inside signInAliceAndBob, so bob's message listener has to be
    // added after it, on the same server's client.
    bob = signInAliceAndBob(bobEvents);
    ImServer.get().client("bob").getService(V2NIMMessageService.class)
        .addMessageListener(messages -> messages.forEach(m -> bobMessages.add(m.getText())));
    videoCall = NERTCVideoCallImpl.sharedInstance();
    videoCall.setupAppKey(RuntimeEnvironment.getApplication(), "appKey", new VideoCallOptions());
    // Each override appends a label; onCallTypeChange logs the call type value and the state, so
    // switching to audio shows up as "type <AUDIO value> 2".
    videoCall.addDelegate(
        new AbsNERtcCallingDelegate() {
          @Override
          public void onInvited(InvitedInfo info) {
            heard.add("invited " + info.invitor + " " + info.channelId);
          }

          @Override
          public void onUserEnter(String account) {
            heard.add("enter " + account);
          }

          @Override
          public void onJoinChannel(String accId, long uid, String channelName, long channelId) {
            heard.add("rtc joined " + accId + " " + channelName);
          }

          @Override
          public void onCallTypeChange(NECallTypeChangeInfo info) {
            heard.add("type " + info.callType + " " + info.state);
          }

          @Override
          public void onRejectByUserId(String userId) {
            heard.add("rejected by " + userId);
          }

          @Override
          public void timeOut() {
            heard.add("timeout");
          }
        });
    videoCall.setCallOrderListener(new DefaultCallOrderImpl());
  }

  @After
  public void tearDown() {
    videoCall.destroy();
    // Idling after destroy lets callbacks posted by destroy run here, not during the next test's
    // setup.
    idle();
  }

  /**
   * Trace: call makes alice join the signalling room (heard[0]). Bob accepts and joins the RTC
   * room, which gives "rtc joined" and "enter bob" (heard[1..2]). The audio switch ends with state
   * 2, and hangup with reason 7 reaches bob as a CLOSE event that carries that code.
   */
  @Test
  public void acceptedCallEntersBobSwitchesAndHangupSendsItsReason() {
    videoCall.call("bob", ChannelType.VIDEO, null, joinCallBack);
    idle();
    V2NIMSignallingEvent invite = bobEvents.get(0);
    // The RTC room is named by the channelName inside the invite's P2PCustomInfo JSON, not by the
    // signalling channel id.
    String channelName = P2PCustomInfo.fromJson(invite.getServerExtension()).getChannelName();
    assertEquals(List.of("joined " + invite.getChannelInfo().getChannelId()), heard);

    long bobUid = acceptAsBob(bob, invite);
    // Bob joins the RTC room with the uid his signalling room membership gave him.
    RtcRooms.get().remote(channelName, bobUid).join();
    idle();
    // subList(1, 3) skips the signalling join entry at index 0.
    assertEquals(List.of("rtc joined alice " + channelName, "enter bob"), heard.subList(1, 3));

    videoCall.switchCallType(ChannelType.AUDIO, 1, null);
    idle();
    assertEquals("type " + ChannelType.AUDIO.getValue() + " 2", last(heard));

    videoCall.hangup(null, 7, null);
    idle();
    assertEquals(V2NIM_SIGNALLING_EVENT_TYPE_CLOSE, last(bobEvents).getEventType());
    // getHangupReasonCode falls back to 0 here, so reading 7 shows the reason really travelled in
    // the close event's extension.
    assertEquals(7, P2PCustomInfo.fromJson(last(bobEvents).getServerExtension()).getHangupReasonCode(0));
  }

  @Test
  public void bobsInviteReachesOnInvitedAndAcceptJoinsIt() {
    inviteFromBob(bob, "call-1");
    // The channel id that onInvited reports must equal the one NECallEngine holds as its current
    // call info.
    String channelId = NECallEngine.sharedInstance().getCallInfo().signalInfo.channelId;
    assertEquals(List.of("invited bob " + channelId), heard);

    // inviteFromBob already idled, so onInvited has run before accept is called.
    videoCall.accept(joinCallBack);
    idle();
    assertEquals("joined " + channelId, heard.get(1));
  }

  @Test
  public void bobsRejectReachesTheDelegateAndTheRejectRecord() {
    // Uses the five-argument call overload; bob's reject must produce both the delegate callback
    // and a message to bob whose JSON has "type":3.
    videoCall.call("bob", ChannelType.AUDIO, null, null, joinCallBack);
    idle();
    V2NIMSignallingEvent invite = bobEvents.get(0);
    bob.rejectInvite(new V2NIMSignallingRejectInviteParams.Builder(
        invite.getChannelInfo().getChannelId(), "alice", invite.getRequestId()).build(), null, null);
    idle();
    assertEquals("rejected by bob", last(heard));
    assertTrue(last(bobMessages).contains("\"type\":3"));
  }

  @Test
  public void unansweredCallTimesOutWithTheTimeoutRecord() {
    videoCall.setTimeOut(5000);
    videoCall.call("bob", ChannelType.VIDEO, null, joinCallBack);
    idle();
    // Advances the main looper clock by exactly the 5000 ms set above. The invite timer fires,
    // alice reports "timeout", bob sees CANCEL_INVITE, and his last message carries "type":4.
    ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    assertEquals("timeout", last(heard));
    assertEquals(V2NIM_SIGNALLING_EVENT_TYPE_CANCEL_INVITE, last(bobEvents).getEventType());
    assertTrue(last(bobMessages).contains("\"type\":4"));
  }

  @Test
  public void pushConfigProvidersConfigIsWhatBobsInviteCarries() {
    // The provider builds the push config from the invite info, so with invitor alice the title
    // bob receives is "alice calls".
    videoCall.setPushConfigProvider(
        info -> new SignallingPushConfig(true, info.invitor + " calls", "pick up"));
    videoCall.call(new SingleCallParam("bob", ChannelType.VIDEO, null, null, null), joinCallBack);
    idle();
    assertEquals("alice calls", bobEvents.get(0).getPushConfig().getPushTitle());
    assertEquals("pick up", bobEvents.get(0).getPushConfig().getPushContent());

    videoCall.call("bob", ChannelType.AUDIO, null, joinCallBack);
    // No idle between the second call and this check, so the 20002 failure is reported
    // synchronously while the first call is still unfinished.
    assertEquals("join failed 20002", last(heard));
  }
}
