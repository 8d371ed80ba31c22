// Stand-in for the IM SDK's server side: one in-memory IM server for the app and the remote users.
package com.netease.nimlib.stub;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.passthrough.model.PassthroughProxyData;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.user.V2NIMUser;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The IM server: accounts with their profiles, block lists, conversations and push setting, the
 * signalling channels, and the passthrough to a business server. Each account is online on at
 * most one device ({@link ImClient}): the app's own device behind {@code NIMClient}, or a remote
 * user's device from {@link #client(String)}. Answers and events are posted to the main looper.
 */
public final class ImServer {
  public static final int CODE_SUCCESS = 200;
  /** A parameter is missing. */
  public static final int CODE_BAD_REQUEST = 400;
  /** Not signed in, or signing in without an account or token. */
  public static final int CODE_UNAUTHORIZED = 401;
  /** The receiver blocked the sender. */
  public static final int CODE_FORBIDDEN = 403;
  /** No such account, channel, member, invite or conversation, or no passthrough handler. */
  public static final int CODE_NOT_FOUND = 404;
  /** A request failed on the device with an exception. */
  public static final int CODE_EXCEPTION = 1000;
  /** The invite was accepted already. */
  public static final int CODE_INVITE_ACCEPTED = 118302;
  /** The account is a member of the channel already. */
  public static final int CODE_MEMBER_EXISTS = 118304;
  /** The invite was rejected or cancelled already (or accepted, for a reject or cancel). */
  public static final int CODE_INVITE_HANDLED = 118307;
  /** Lifetime in seconds of an RTC token when the request asks for none. */
  static final long TOKEN_TTL = 86400;

  /** Answers a passthrough request from a signed-in account. */
  public interface PassthroughHandler {
    /**
     * Handles one request; answer it through {@code answer} (onSuccess with the reply, which the
     * sender gets with code 200, or onFailed with a code), now or later.
     */
    void onRequest(String senderAccount, PassthroughProxyData request,
        RequestCallback<PassthroughProxyData> answer);
  }

  private static final ImServer INSTANCE = new ImServer();

  final Map<String, Account> accounts = new ConcurrentHashMap<>();
  final Map<String, SignallingClient.Channel> channels = new ConcurrentHashMap<>();
  private final AtomicLong uids = new AtomicLong();
  private ImClient local;
  volatile PassthroughHandler passthroughHandler;

  private ImServer() {}

  public static ImServer get() {
    return INSTANCE;
  }

  /** The app's own device, behind {@code NIMClient}. */
  public synchronized ImClient local() {
    if (local == null) {
      local = new ImClient();
    }
    return local;
  }

  /**
   * The device a remote user plays: that account's online device, or a new one signed in now. Its
   * {@link ImClient#getService(Class)} gives the same services an app gets from NIMClient.
   */
  public synchronized ImClient client(String accountId) {
    Account account = account(accountId);
    if (account.device == null) {
      new ImClient().signIn(accountId);
    }
    return account.device;
  }

  /** Sets (or with null removes) the business server behind the passthrough service. */
  public void setPassthroughHandler(PassthroughHandler handler) {
    passthroughHandler = handler;
  }

  /**
   * Pushes a custom notification from the server to an account's online device; it is dropped
   * when the account is offline.
   */
  public void pushCustomNotification(String accountId, String content) {
    ImClient device = device(accountId);
    if (device != null) {
      device.receiveNotification(content);
    }
  }

  /**
   * Forgets every account, channel and the passthrough handler, and signs the app's device out
   * without events. The app's device keeps its listeners: the app's singletons hold them.
   */
  public synchronized void reset() {
    accounts.clear();
    channels.clear();
    passthroughHandler = null;
    uids.set(0);
    local().reset();
  }

  /** The account's record, made on first use. */
  Account account(String accountId) {
    return accounts.computeIfAbsent(accountId, Account::new);
  }

  /** The online device of an account, or null. */
  ImClient device(String accountId) {
    Account account = accountId == null ? null : accounts.get(accountId);
    return account == null ? null : account.device;
  }

  long nextUid() {
    return uids.incrementAndGet();
  }

  /** The app (Robolectric's under tests), for files and notifications. */
  public static Application app() {
    return android.app.ActivityThread.currentApplication();
  }

  static void post(Runnable runnable) {
    new Handler(Looper.getMainLooper()).post(runnable);
  }

  static <T> void ok(V2NIMSuccessCallback<T> success, T result) {
    post(() -> {
      if (success != null) {
        success.onSuccess(result);
      }
    });
  }

  static void fail(V2NIMFailureCallback failure, int code, String desc) {
    V2NIMError error = new V2NIMError(code, desc);
    post(() -> {
      if (failure != null) {
        failure.onFailure(error);
      }
    });
  }

  static boolean isEmpty(String s) {
    return s == null || s.isEmpty();
  }

  /** What the server keeps for an account. */
  static final class Account {
    final String id;
    volatile V2NIMUser user;
    final Set<String> blockList = ConcurrentHashMap.newKeySet();
    final Map<String, MessageClient.Conversation> conversations = new ConcurrentHashMap<>();
    volatile boolean pushShowNoDetail;
    volatile ImClient device;

    Account(String id) {
      this.id = id;
      user = new V2NIMUser(id, null);
    }
  }
}
