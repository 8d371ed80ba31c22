// Stand-in for the IM SDK: one device of the stand-in IM server (ImServer), and its services.
package com.netease.nimlib.stub;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.passthrough.PassthroughService;
import com.netease.nimlib.sdk.passthrough.model.PassthroughProxyData;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginListener;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMKickedOfflineDetail;
import com.netease.nimlib.sdk.v2.auth.option.V2NIMLoginOption;
import com.netease.nimlib.sdk.v2.notification.V2NIMCustomNotification;
import com.netease.nimlib.sdk.v2.notification.V2NIMNotificationListener;
import com.netease.nimlib.sdk.v2.notification.V2NIMNotificationService;
import com.netease.nimlib.sdk.v2.user.V2NIMUser;
import com.netease.nimlib.sdk.v2.user.V2NIMUserListener;
import com.netease.nimlib.sdk.v2.user.V2NIMUserService;
import com.netease.nimlib.sdk.v2.user.params.V2NIMUserUpdateParams;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A device signed in (or not) to the IM server. It is the login, user, notification, passthrough
 * and push service itself; {@link SignallingClient} and {@link MessageClient} are its signalling,
 * message and conversation services. Most calls need a signed-in account (else 401).
 */
public final class ImClient implements V2NIMLoginService, V2NIMUserService, UserService,
    V2NIMNotificationService, PassthroughService, MixPushService {
  private final ImServer server = ImServer.get();
  private volatile String account;
  private final List<V2NIMLoginListener> loginListeners = new CopyOnWriteArrayList<>();
  private final List<V2NIMUserListener> userListeners = new CopyOnWriteArrayList<>();
  private final List<V2NIMNotificationListener> notificationListeners =
      new CopyOnWriteArrayList<>();
  final SignallingClient signalling = new SignallingClient(this);
  final MessageClient messages = new MessageClient(this);
  /** Whether incoming messages show a status-bar notification (NIMClient.toggleNotification). */
  volatile boolean showNotification;

  ImClient() {}

  /** The service of the given interface, as {@code NIMClient.getService} gives it. */
  public <T> T getService(Class<T> type) {
    for (Object service : new Object[] {this, signalling, messages}) {
      if (type.isInstance(service)) {
        return type.cast(service);
      }
    }
    throw new IllegalArgumentException("No IM service " + type.getName());
  }

  /** The signed-in account, or null. */
  public String account() {
    return account;
  }

  public void toggleNotification(boolean on) {
    showNotification = on;
  }

  /** The signed-in account, or null after failing the request with 401. */
  String self(V2NIMFailureCallback failure) {
    String self = account;
    if (self == null) {
      ImServer.fail(failure, ImServer.CODE_UNAUTHORIZED, "not logged in");
    }
    return self;
  }

  /** The signed-in account's record, or null after failing the request with 401. */
  ImServer.Account me(V2NIMFailureCallback failure) {
    String self = self(failure);
    return self == null ? null : server.account(self);
  }

  synchronized void signIn(String accountId) {
    if (account != null) {
      signOut();
    }
    ImServer.Account record = server.account(accountId);
    ImClient other = record.device;
    if (other != null) {
      // The kicked device hears why before it hears that it is signed out.
      ImServer.post(() -> {
        for (V2NIMLoginListener l : other.loginListeners) {
          l.onKickedOffline(new V2NIMKickedOfflineDetail());
        }
      });
      other.signOut();
    }
    record.device = this;
    account = accountId;
    status(V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINED);
  }

  private synchronized void signOut() {
    ImServer.Account record = server.accounts.get(account);
    if (record != null && record.device == this) {
      record.device = null;
    }
    account = null;
    status(V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGOUT);
  }

  private void status(V2NIMLoginStatus status) {
    ImServer.post(() -> {
      for (V2NIMLoginListener l : loginListeners) {
        l.onLoginStatus(status);
      }
    });
  }

  /** Signs out without events and forgets the device's settings (ImServer.reset). */
  synchronized void reset() {
    account = null;
    showNotification = false;
    messages.reset();
  }

  void receiveNotification(String content) {
    List<V2NIMCustomNotification> list =
        Collections.singletonList(new V2NIMCustomNotification(content));
    ImServer.post(() -> {
      for (V2NIMNotificationListener l : notificationListeners) {
        l.onReceiveCustomNotifications(list);
      }
    });
  }

  // Login: a non-empty account with a non-empty token signs in.

  @Override
  public void login(String accountId, String token, V2NIMLoginOption option,
      V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
    // The SDK has the IM server verify the token, but here its value is never checked beyond being
    // non-empty.
    if (ImServer.isEmpty(accountId) || ImServer.isEmpty(token)) {
      V2NIMError error = new V2NIMError(ImServer.CODE_UNAUTHORIZED, "account and token needed");
      ImServer.post(() -> {
        for (V2NIMLoginListener l : loginListeners) {
          l.onLoginFailed(error);
        }
      });
      ImServer.fail(failure, error.getCode(), error.getDesc());
      return;
    }
    signIn(accountId);
    ImServer.ok(success, null);
  }

  @Override
  public void logout(V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
    if (account != null) {
      signOut();
    }
    ImServer.ok(success, null);
  }

  @Override
  public V2NIMLoginStatus getLoginStatus() {
    return account == null
        ? V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGOUT
        : V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINED;
  }

  @Override
  public void addLoginListener(V2NIMLoginListener listener) {
    loginListeners.add(listener);
  }

  @Override
  public void removeLoginListener(V2NIMLoginListener listener) {
    loginListeners.remove(listener);
  }

  // Users: profiles and block lists kept by the server.

  /** The known users among the ids; unknown ids are left out. */
  private List<V2NIMUser> users(List<String> accountIds) {
    List<V2NIMUser> users = new ArrayList<>();
    for (String id : accountIds) {
      ImServer.Account record = server.accounts.get(id);
      if (record != null) {
        users.add(record.user);
      }
    }
    return users;
  }

  @Override
  public void getUserList(List<String> accountIds, V2NIMSuccessCallback<List<V2NIMUser>> success,
      V2NIMFailureCallback failure) {
    if (self(failure) == null) {
      return;
    }
    if (accountIds == null) {
      ImServer.fail(failure, ImServer.CODE_BAD_REQUEST, "no account ids");
      return;
    }
    ImServer.ok(success, users(accountIds));
  }

  /** The server is the only store, so this is the same lookup. */
  @Override
  public void getUserListFromCloud(List<String> accountIds,
      V2NIMSuccessCallback<List<V2NIMUser>> success, V2NIMFailureCallback failure) {
    getUserList(accountIds, success, failure);
  }

  @Override
  public void updateSelfUserProfile(V2NIMUserUpdateParams params,
      V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
    ImServer.Account me = me(failure);
    if (me == null) {
      return;
    }
    if (params == null) {
      ImServer.fail(failure, ImServer.CODE_BAD_REQUEST, "no params");
      return;
    }
    String name = params.getName() != null ? params.getName() : me.user.getName();
    V2NIMUser user = new V2NIMUser(me.id, name);
    me.user = user;
    ImServer.ok(success, null);
    List<V2NIMUser> changed = Collections.singletonList(user);
    for (ImServer.Account record : server.accounts.values()) {
      ImClient device = record.device;
      if (device != null) {
        ImServer.post(() -> {
          for (V2NIMUserListener l : device.userListeners) {
            l.onUserProfileChanged(changed);
          }
        });
      }
    }
  }

  @Override
  public void addUserToBlockList(String accountId, V2NIMSuccessCallback<Void> success,
      V2NIMFailureCallback failure) {
    ImServer.Account me = me(failure);
    if (me == null) {
      return;
    }
    ImServer.Account blocked = server.accounts.get(accountId);
    if (blocked == null) {
      ImServer.fail(failure, ImServer.CODE_NOT_FOUND, "no account " + accountId);
      return;
    }
    me.blockList.add(accountId);
    ImServer.ok(success, null);
    ImServer.post(() -> {
      for (V2NIMUserListener l : userListeners) {
        l.onBlockListAdded(blocked.user);
      }
    });
  }

  @Override
  public void removeUserFromBlockList(String accountId, V2NIMSuccessCallback<Void> success,
      V2NIMFailureCallback failure) {
    ImServer.Account me = me(failure);
    if (me == null) {
      return;
    }
    boolean removed = me.blockList.remove(accountId);
    ImServer.ok(success, null);
    if (removed) {
      ImServer.post(() -> {
        for (V2NIMUserListener l : userListeners) {
          l.onBlockListRemoved(accountId);
        }
      });
    }
  }

  @Override
  public void getBlockList(V2NIMSuccessCallback<List<String>> success,
      V2NIMFailureCallback failure) {
    ImServer.Account me = me(failure);
    if (me != null) {
      ImServer.ok(success, new ArrayList<>(me.blockList));
    }
  }

  @Override
  public void addUserListener(V2NIMUserListener listener) {
    userListeners.add(listener);
  }

  @Override
  public void removeUserListener(V2NIMUserListener listener) {
    userListeners.remove(listener);
  }

  // The older user API over the same profiles.

  @Override
  public NimUserInfo getUserInfo(String accountId) {
    // The SDK answers from its local user cache; this stub reads the server's record directly and
    // needs no sign-in.
    ImServer.Account record = accountId == null ? null : server.accounts.get(accountId);
    return record == null ? null : record.user;
  }

  @Override
  public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accountIds) {
    // The SDK fetches from the server asynchronously, but this future is already settled when it
    // is returned, failing with 401 when signed out.
    StubFuture<List<NimUserInfo>> future = new StubFuture<>();
    if (account == null) {
      future.onFailed(ImServer.CODE_UNAUTHORIZED);
    } else {
      future.onSuccess(new ArrayList<>(users(accountIds)));
    }
    return future;
  }

  // Notifications and passthrough.

  @Override
  public void addNotificationListener(V2NIMNotificationListener listener) {
    notificationListeners.add(listener);
  }

  @Override
  public void removeNotificationListener(V2NIMNotificationListener listener) {
    notificationListeners.remove(listener);
  }

  /** Hands the request, with the sender's account, to the server's passthrough handler. */
  @Override
  public InvocationFuture<PassthroughProxyData> httpProxy(PassthroughProxyData data) {
    StubFuture<PassthroughProxyData> future = new StubFuture<>();
    // The SDK forwards the request through the IM server to the app's HTTP service; here it goes
    // to an in-process handler, and a missing handler fails with 404.
    ImServer.PassthroughHandler handler = server.passthroughHandler;
    if (account == null) {
      future.onFailed(ImServer.CODE_UNAUTHORIZED);
    } else if (handler == null) {
      future.onFailed(ImServer.CODE_NOT_FOUND);
    } else {
      try {
        handler.onRequest(account, data, future);
      } catch (RuntimeException e) {
        future.onException(e);
      }
    }
    return future;
  }

  // Push settings.

  @Override
  public boolean isPushShowNoDetail() {
    String self = account;
    return self != null && server.account(self).pushShowNoDetail;
  }

  @Override
  public InvocationFuture<Void> setPushShowNoDetail(boolean showNoDetail) {
    StubFuture<Void> future = new StubFuture<>();
    String self = account;
    if (self == null) {
      future.onFailed(ImServer.CODE_UNAUTHORIZED);
    } else {
      server.account(self).pushShowNoDetail = showNoDetail;
      future.onSuccess(null);
    }
    return future;
  }
}
