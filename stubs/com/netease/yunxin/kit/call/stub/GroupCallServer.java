// Stand-in for the group-call business server that the IM SDK's passthrough proxy forwards the
// group call kit's requests to (NEGroupCallNetCore); it tells members of changes as IM custom
// notifications through the stand-in IM server (ImServer).
package com.netease.yunxin.kit.call.stub;

import android.os.Handler;
import android.os.Looper;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.passthrough.model.PassthroughProxyData;
import com.netease.nimlib.stub.ImServer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Group calls in memory, answering the paths under {@code /scene/groupCall/{appKey}/call}: the
 * call itself, then {@code /{callId}/member/join}, {@code /{callId}/member/{accId}/state/accept}
 * or {@code reject}, {@code /{callId}/invite}, {@code /{callId}/info} and
 * {@code /{callId}/members}. The account acting is the sender the IM server names. Replies are
 * {@code {"code":0,"data":{..}}} or a non-zero code with {@code msg}. After the reply the members
 * hear of the change as custom notifications: type 1 invite, type 2 member change, type 3 call end.
 * An invite unanswered for the call's timeout lapses; a call ends when no one has joined it or
 * fewer than two are left. Offline push (the call's pushParam) is not modelled.
 */
public final class GroupCallServer implements ImServer.PassthroughHandler {
  /** Member states as the kit reads them. */
  private static final int WAITING = 1;
  private static final int JOINED = 2;
  private static final int LEFT = 3;

  private static final GroupCallServer INSTANCE = new GroupCallServer();

  private final Map<String, Call> calls = new HashMap<>();
  /** Notifications (account, content) that go out after the current reply. */
  private final List<String[]> pending = new ArrayList<>();
  private long uids;
  private int invites;

  private GroupCallServer() {}

  public static GroupCallServer get() {
    return INSTANCE;
  }

  /** Forgets every call and (again, after ImServer.reset()) serves ImServer's passthrough. */
  public synchronized void reset() {
    calls.clear();
    pending.clear();
    ImServer.get().setPassthroughHandler(this);
  }

  @Override
  public synchronized void onRequest(String sender, PassthroughProxyData request,
      RequestCallback<PassthroughProxyData> answer) {
    JSONObject reply;
    try {
      String body = request.getBody();
      JSONObject data =
          handle(sender, request.getPath(), new JSONObject(body == null ? "{}" : body));
      reply = new JSONObject().put("code", 0).put("data", data);
    } catch (Refusal | JSONException e) {
      pending.clear();
      reply = new JSONObject();
      try {
        int code = e instanceof Refusal ? ((Refusal) e).code : 400;
        reply.put("code", code).put("msg", e.getMessage());
      } catch (JSONException ignored) {
        // Only a non-finite number is refused.
      }
    }
    PassthroughProxyData answerData = new PassthroughProxyData(
        null, request.getPath(), request.getMethod(), null, reply.toString());
    List<String[]> notifications = new ArrayList<>(pending);
    pending.clear();
    post(() -> {
      answer.onSuccess(answerData);
      send(notifications);
    }, 0);
  }

  private JSONObject handle(String sender, String path, JSONObject body)
      throws Refusal, JSONException {
    String[] p = path == null ? new String[0] : path.split("/", -1);
    if (p.length < 5 || !"scene".equals(p[1]) || !"groupCall".equals(p[2])
        || !"call".equals(p[4])) {
      throw new Refusal(404, "no such path " + path);
    }
    if (p.length == 5) {
      return call(sender, p[3], body);
    }
    Call call = calls.get(p[5]);
    if (call == null || !call.appKey.equals(p[3])) {
      throw new Refusal(404, "no such call " + p[5]);
    }
    switch (String.join("/", Arrays.asList(p).subList(6, p.length))) {
      case "member/join":
        return join(call, sender, body);
      case "invite":
        return invite(call, sender, body);
      case "info":
        return info(call);
      case "members":
        return callerInfo(call).put("members", members(call));
      default:
        if (p.length == 10 && "member".equals(p[6]) && "state".equals(p[8])) {
          if (!p[7].equals(sender)) {
            throw new Refusal(403, sender + " may not answer for " + p[7]);
          }
          Member member = call.members.get(sender);
          if (member == null || member.state == LEFT) {
            throw new Refusal(409, sender + " is not in call " + call.id);
          }
          if ("accept".equals(p[9])) {
            return accept(call, member, body);
          }
          if ("reject".equals(p[9])) {
            leave(call, member, body.isNull("reason") ? "" : body.optString("reason"));
            return callerInfo(call).put("members", members(call));
          }
        }
        throw new Refusal(404, "no such path " + path);
    }
  }

  /** Starts a call: the sender joined as caller, the callees invited. */
  private JSONObject call(String caller, String appKey, JSONObject body)
      throws Refusal, JSONException {
    JSONArray callees = body.optJSONArray("calleeList");
    if (callees == null || callees.length() == 0) {
      throw new Refusal(400, "no callees");
    }
    Call call = new Call();
    call.id = body.optString("callId", UUID.randomUUID().toString().replace("-", ""));
    if (calls.containsKey(call.id)) {
      throw new Refusal(409, "call " + call.id + " exists");
    }
    call.appKey = appKey;
    call.caller = caller;
    call.channelName = "groupCall_" + call.id;
    call.extraInfo = body.optString("extraInfo");
    call.groupId = body.optString("groupId");
    call.groupType = body.optInt("groupType");
    call.inviteMode = body.optInt("inviteMode");
    call.joinMode = body.optInt("joinMode");
    call.safeMode = body.optInt("safeMode");
    call.timeout = body.optInt("timeout");
    call.startTimestamp = System.currentTimeMillis();
    Member self = new Member(caller);
    call.members.put(caller, self);
    self.uid = uid(call, body.optLong("callerUid"));
    self.state = JOINED;
    calls.put(call.id, call);
    inviteAll(call, caller, callees);
    return new JSONObject().put("callId", call.id).put("callerUid", self.uid)
        .put("startTimestamp", call.startTimestamp).put("rtcToken", token(call))
        .put("rtcChannelName", call.channelName);
  }

  private JSONObject accept(Call call, Member member, JSONObject body)
      throws Refusal, JSONException {
    if (member.state != WAITING) {
      throw new Refusal(409, member.account + " was not invited");
    }
    enter(call, member, "accept", body);
    return roomInfo(call);
  }

  private JSONObject join(Call call, String sender, JSONObject body) throws JSONException, Refusal {
    Member member = call.members.get(sender);
    if (member == null && call.joinMode == 1) {
      throw new Refusal(403, sender + " was not invited");
    }
    if (member == null) {
      member = new Member(sender);
      call.members.put(sender, member);
    }
    enter(call, member, "join", body);
    return roomInfo(call);
  }

  private JSONObject invite(Call call, String sender, JSONObject body)
      throws Refusal, JSONException {
    Member inviter = call.members.get(sender);
    if (inviter == null || inviter.state == LEFT
        || call.inviteMode == 1 && !sender.equals(call.caller)) {
      throw new Refusal(403, sender + " may not invite");
    }
    JSONArray callees = body.optJSONArray("calleeList");
    if (callees == null || callees.length() == 0) {
      throw new Refusal(400, "no callees");
    }
    // The inviter hears of the invitees too: its list grows only by the server's word.
    inviteAll(call, null, callees);
    return new JSONObject().put("callId", call.id);
  }

  private JSONObject info(Call call) throws JSONException {
    return new JSONObject().put("callId", call.id).put("callerAccid", call.caller)
        .put("callerUid", call.members.get(call.caller).uid)
        .put("startTimestamp", call.startTimestamp).put("inviteMode", call.inviteMode)
        .put("safeMode", call.safeMode).put("joinMode", call.joinMode)
        .put("extraInfo", call.extraInfo).put("channelName", call.channelName)
        .put("timeout", call.timeout);
  }

  /** Invites those of the accounts not in the call now; the others in it hear of them. */
  private void inviteAll(Call call, String actor, JSONArray accounts) throws JSONException {
    List<Member> invited = new ArrayList<>();
    for (int i = 0; i < accounts.length(); i++) {
      String account = accounts.optString(i);
      Member member = call.members.get(account);
      if (account.isEmpty() || member != null && member.state != LEFT) {
        continue;
      }
      if (member == null) {
        member = new Member(account);
        call.members.put(account, member);
      }
      member.state = WAITING;
      member.action = "";
      member.reason = "";
      member.invite = ++invites;
      invited.add(member);
    }
    JSONObject invitation = message(1, call).put("callerAccid", call.caller)
        .put("calleeList", new JSONArray(others(call).keySet()))
        .put("inviteMode", call.inviteMode).put("joinMode", call.joinMode)
        .put("extraInfo", call.extraInfo).put("timeout", call.timeout)
        .put("startTimestamp", call.startTimestamp)
        .put("inviteTimestamp", System.currentTimeMillis())
        .put("rtcChannelName", call.channelName);
    for (Member member : invited) {
      pending.add(new String[] {member.account, invitation.toString()});
      int invite = member.invite;
      Member callee = member;
      post(() -> lapse(call, callee, invite), call.timeout * 1000L);
    }
    changed(call, actor, invited);
  }

  /** The invite's timeout: a callee still waiting on that invite leaves. */
  private synchronized void lapse(Call call, Member member, int invite) {
    if (calls.get(call.id) == call && member.state == WAITING && member.invite == invite) {
      try {
        leave(call, member, "timeout");
      } catch (JSONException ignored) {
        // Only a non-finite number is refused.
      }
      send(new ArrayList<>(pending));
      pending.clear();
    }
  }

  /** The member joins the room with the uid it asked for (else a new one). */
  private void enter(Call call, Member member, String action, JSONObject body)
      throws JSONException {
    long asked = body.optLong("rtcUid");
    member.uid = asked > 0 ? asked : member.uid > 0 ? member.uid : uid(call, 0);
    member.state = JOINED;
    member.action = action;
    member.reason = "";
    changed(call, member.account, Collections.singletonList(member));
  }

  /** The member rejects the invite or leaves the room; the call ends when it is over. */
  private void leave(Call call, Member member, String reason) throws JSONException {
    member.action = member.state == JOINED ? "leave" : "reject";
    member.state = LEFT;
    member.reason = reason;
    changed(call, member.account, Collections.singletonList(member));
    int joined = 0;
    int waiting = 0;
    for (Member m : call.members.values()) {
      joined += m.state == JOINED ? 1 : 0;
      waiting += m.state == WAITING ? 1 : 0;
    }
    if (joined == 0 || joined + waiting < 2) {
      calls.remove(call.id);
      String end = message(3, call).put("reason", "allLeft").toString();
      for (Member m : call.members.values()) {
        if (m.state != LEFT) {
          pending.add(new String[] {m.account, end});
        }
      }
    }
  }

  /** Tells the members in the call, but the actor and the changed, of the change. */
  private void changed(Call call, String actor, List<Member> changed) throws JSONException {
    if (changed.isEmpty()) {
      return;
    }
    JSONArray list = new JSONArray();
    for (Member member : changed) {
      list.put(member.json().put("action", member.action).put("reason", member.reason));
    }
    String content = message(2, call).put("members", list).toString();
    for (Member m : call.members.values()) {
      if (m.state != LEFT && !m.account.equals(actor) && !changed.contains(m)) {
        pending.add(new String[] {m.account, content});
      }
    }
  }

  private JSONObject roomInfo(Call call) throws JSONException {
    return callerInfo(call).put("members", members(call)).put("rtcToken", token(call))
        .put("rtcChannelName", call.channelName).put("startTimestamp", call.startTimestamp)
        .put("groupId", call.groupId).put("groupType", call.groupType)
        .put("inviteMode", call.inviteMode).put("joinMode", call.joinMode)
        .put("safeMode", call.safeMode).put("extraInfo", call.extraInfo);
  }

  private JSONObject callerInfo(Call call) throws JSONException {
    Member caller = call.members.get(call.caller);
    return new JSONObject().put("callId", call.id).put("callerAccid", call.caller)
        .put("callerUid", caller.uid).put("callerState", caller.state);
  }

  /** The members in the call but the caller. */
  private static JSONArray members(Call call) throws JSONException {
    JSONArray list = new JSONArray();
    for (Member member : others(call).values()) {
      list.put(member.json());
    }
    return list;
  }

  private static Map<String, Member> others(Call call) {
    Map<String, Member> others = new LinkedHashMap<>();
    for (Member member : call.members.values()) {
      if (member.state != LEFT && !member.account.equals(call.caller)) {
        others.put(member.account, member);
      }
    }
    return others;
  }

  private static JSONObject message(int type, Call call) throws JSONException {
    return new JSONObject().put("isFromCallKitServer", true).put("type", type)
        .put("callId", call.id);
  }

  /** The uid asked for, else one no member of the call holds. */
  private long uid(Call call, long asked) {
    if (asked > 0) {
      return asked;
    }
    while (true) {
      long uid = ++uids;
      boolean taken = false;
      for (Member member : call.members.values()) {
        taken |= member.uid == uid;
      }
      if (!taken) {
        return uid;
      }
    }
  }

  /** An RTC token for a joiner in safe mode; none in debug mode. */
  private static String token(Call call) {
    return call.safeMode == 1 ? UUID.randomUUID().toString() : "";
  }

  private static void send(List<String[]> notifications) {
    for (String[] n : notifications) {
      ImServer.get().pushCustomNotification(n[0], n[1]);
    }
  }

  private static void post(Runnable runnable, long delayMillis) {
    new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
  }

  /** A refused request: its code and why. */
  private static final class Refusal extends Exception {
    final int code;

    Refusal(int code, String message) {
      super(message);
      this.code = code;
    }
  }

  private static final class Call {
    String id;
    String appKey;
    String caller;
    String channelName;
    String extraInfo;
    String groupId;
    int groupType;
    int inviteMode;
    int joinMode;
    int safeMode;
    int timeout;
    long startTimestamp;
    /** By account, the caller first. */
    final Map<String, Member> members = new LinkedHashMap<>();
  }

  private static final class Member {
    final String account;
    long uid;
    int state;
    String action = "";
    String reason = "";
    /** The number of its latest invite, which a lapsing timer checks. */
    int invite;

    Member(String account) {
      this.account = account;
    }

    JSONObject json() throws JSONException {
      return new JSONObject().put("imAccid", account).put("rtcUid", uid).put("state", state);
    }
  }
}
