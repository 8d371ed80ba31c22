// Stand-in for the IM SDK: a device's message and conversation services over the stand-in IM server (ImServer).
package com.netease.nimlib.stub;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.conversation.V2NIMLocalConversationListener;
import com.netease.nimlib.sdk.v2.conversation.V2NIMLocalConversationService;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLocalConversation;
import com.netease.nimlib.sdk.v2.conversation.option.V2NIMLocalConversationOption;
import com.netease.nimlib.sdk.v2.conversation.params.V2NIMLocalConversationFilter;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMLocalConversationOperationResult;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMLocalConversationResult;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageListener;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageService;
import com.netease.nimlib.sdk.v2.message.params.V2NIMSendMessageParams;
import com.netease.nimlib.sdk.v2.message.result.V2NIMSendMessageResult;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One-to-one text messages: each lands in both sides' conversations (the server keeps them per
 * account), counts as unread for the receiver unless that conversation is on screen, and reaches
 * the receiver's message listeners (and, with notifications on, the status bar).
 */
final class MessageClient implements V2NIMMessageService, V2NIMLocalConversationService {
  private static final String CHANNEL = "im_messages";
  private final ImClient device;
  private final List<V2NIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
  private final List<V2NIMLocalConversationListener> conversationListeners =
      new CopyOnWriteArrayList<>();
  /** Subscribed filters and the unread count last told for each. */
  private final Map<V2NIMLocalConversationFilter, Integer> subscriptions = new ConcurrentHashMap<>();
  private volatile String currentConversationId;

  MessageClient(ImClient device) {
    this.device = device;
  }

  /** A conversation as the server keeps it for its account. */
  static final class Conversation {
    final String id;
    int unreadCount;
    boolean stickTop;
    String localExtension;
    V2NIMMessage lastMessage;
    long updateTime;

    Conversation(String id) {
      this.id = id;
    }

    V2NIMLocalConversation snapshot() {
      return new V2NIMLocalConversation(id, unreadCount, stickTop, localExtension, lastMessage);
    }
  }

  void reset() {
    subscriptions.clear();
    currentConversationId = null;
  }

  /** The conversation id of {@code self} with {@code other}. */
  private static String conversationId(String self, String other) {
    return self + "|1|" + other;
  }

  /** Adds a message to an account's conversation and tells its online device. */
  private static void store(ImServer.Account owner, V2NIMMessage message, boolean incoming) {
    Conversation c = owner.conversations.computeIfAbsent(message.getConversationId(), Conversation::new);
    ImClient to = owner.device;
    boolean unread = incoming && (to == null || !c.id.equals(to.messages.currentConversationId));
    synchronized (c) {
      c.lastMessage = message;
      c.updateTime = message.getCreateTime();
      c.unreadCount += unread ? 1 : 0;
    }
    if (to != null) {
      to.messages.changed(Collections.singletonList(c), unread);
      if (incoming) {
        to.messages.received(message);
      }
    }
  }

  private void received(V2NIMMessage message) {
    List<V2NIMMessage> list = Collections.singletonList(message);
    boolean noDetail = device.isPushShowNoDetail();
    ImServer.post(() -> {
      for (V2NIMMessageListener l : messageListeners) {
        l.onReceiveMessages(list);
      }
      if (device.showNotification) {
        Context app = ImServer.app();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(
            new NotificationChannel(CHANNEL, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        manager.notify(message.getConversationId().hashCode(), new Notification.Builder(app, CHANNEL)
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentTitle(message.getSenderId())
            .setContentText(noDetail ? "New message" : message.getText())
            .build());
      }
    });
  }

  /** Tells the listeners of changed conversations and, when unread counts moved, of the counts. */
  private void changed(List<Conversation> changed, boolean unreadMoved) {
    List<V2NIMLocalConversation> snapshots = new ArrayList<>();
    for (Conversation c : changed) {
      snapshots.add(c.snapshot());
    }
    int total = getTotalUnreadCount();
    Map<V2NIMLocalConversationFilter, Integer> counts = new ConcurrentHashMap<>();
    if (unreadMoved) {
      for (V2NIMLocalConversationFilter filter : subscriptions.keySet()) {
        int count = unread(filter);
        if (!Integer.valueOf(count).equals(subscriptions.put(filter, count))) {
          counts.put(filter, count);
        }
      }
    }
    ImServer.post(() -> {
      for (V2NIMLocalConversationListener l : conversationListeners) {
        if (!snapshots.isEmpty()) {
          l.onConversationChanged(snapshots);
        }
        if (unreadMoved) {
          l.onTotalUnreadCountChanged(total);
        }
        for (Map.Entry<V2NIMLocalConversationFilter, Integer> e : counts.entrySet()) {
          l.onUnreadCountChangedByFilter(e.getKey(), e.getValue());
        }
      }
    });
  }

  private void deleted(List<String> ids, boolean unreadMoved) {
    ImServer.post(() -> {
      for (V2NIMLocalConversationListener l : conversationListeners) {
        l.onConversationDeleted(ids);
      }
    });
    if (unreadMoved) {
      changed(Collections.emptyList(), true);
    }
  }

  /** The signed-in account's conversations, or null after failing with 401. */
  private Map<String, Conversation> mine(V2NIMFailureCallback failure) {
    ImServer.Account me = device.me(failure);
    return me == null ? null : me.conversations;
  }

  private static boolean matches(Conversation c, V2NIMLocalConversationFilter filter) {
    List<V2NIMConversationType> types = filter == null ? null : filter.getConversationTypes();
    boolean typed = types == null || types.isEmpty()
        || types.contains(V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P);
    return typed && (!(filter instanceof V2NIMLocalConversationOption)
        || !((V2NIMLocalConversationOption) filter).isOnlyUnread() || c.unreadCount > 0);
  }

  private int unread(V2NIMLocalConversationFilter filter) {
    String self = device.account();
    int count = 0;
    if (self != null) {
      for (Conversation c : ImServer.get().account(self).conversations.values()) {
        count += matches(c, filter) ? c.unreadCount : 0;
      }
    }
    return count;
  }

  /** Clears the unread count of each conversation given, and tells the listeners. */
  private void clear(List<Conversation> conversations) {
    List<Conversation> cleared = new ArrayList<>();
    for (Conversation c : conversations) {
      synchronized (c) {
        if (c.unreadCount > 0) {
          c.unreadCount = 0;
          cleared.add(c);
        }
      }
    }
    if (!cleared.isEmpty()) {
      changed(cleared, true);
    }
  }

  /** The conversation, or null after failing with 404 (or 401). */
  private Conversation find(String conversationId, V2NIMFailureCallback failure) {
    Map<String, Conversation> mine = mine(failure);
    Conversation c = mine == null || conversationId == null ? null : mine.get(conversationId);
    if (mine != null && c == null) {
      ImServer.fail(failure, ImServer.CODE_NOT_FOUND, "no conversation " + conversationId);
    }
    return c;
  }

  private static V2NIMLocalConversationOperationResult notFound(String id) {
    return new V2NIMLocalConversationOperationResult(
        id, new V2NIMError(ImServer.CODE_NOT_FOUND, "no conversation " + id));
  }

  // Messages.

  @Override
  public void addMessageListener(V2NIMMessageListener listener) {
    messageListeners.add(listener);
  }

  @Override
  public void removeMessageListener(V2NIMMessageListener listener) {
    messageListeners.remove(listener);
  }

  /** Sends to the account at the end of the conversation id; 403 if it blocked the sender. */
  @Override
  public void sendMessage(V2NIMMessage message, String conversationId,
      V2NIMSendMessageParams params, V2NIMSuccessCallback<V2NIMSendMessageResult> success,
      V2NIMFailureCallback failure, V2NIMProgressCallback progress) {
    ImServer.Account me = device.me(failure);
    if (me == null) {
      return;
    }
    if (message == null || conversationId == null) {
      ImServer.fail(failure, ImServer.CODE_BAD_REQUEST, "no message or conversation");
      return;
    }
    String target = conversationId.substring(conversationId.lastIndexOf('|') + 1);
    ImServer.Account to = ImServer.get().accounts.get(target);
    if (to == null) {
      ImServer.fail(failure, ImServer.CODE_NOT_FOUND, "no account " + target);
      return;
    }
    if (to.blockList.contains(me.id)) {
      ImServer.fail(failure, ImServer.CODE_FORBIDDEN, "blocked by " + target);
      return;
    }
    long now = System.currentTimeMillis();
    // Only the sender, conversation id, text and send time are carried into the new message, and
    // the params and progress callback go unused, whereas the SDK's sendMessage also sends
    // non-text messages with their attachments and reports upload progress through the progress
    // callback.
    V2NIMMessage sent =
        new V2NIMMessage(me.id, conversationId(me.id, target), message.getText(), now);
    ImServer.ok(success, new V2NIMSendMessageResult(sent));
    store(me, sent, false);
    store(to, new V2NIMMessage(me.id, conversationId(target, me.id), message.getText(), now), true);
  }

  // Conversations.

  @Override
  public void getConversationList(long offset, int limit,
      V2NIMSuccessCallback<V2NIMLocalConversationResult> success, V2NIMFailureCallback failure) {
    getConversationListByOption(offset, limit, null, success, failure);
  }

  /** A page of the matching conversations: stuck on top first, then newest first. */
  @Override
  public void getConversationListByOption(long offset, int limit,
      V2NIMLocalConversationOption option,
      V2NIMSuccessCallback<V2NIMLocalConversationResult> success, V2NIMFailureCallback failure) {
    Map<String, Conversation> mine = mine(failure);
    if (mine == null) {
      return;
    }
    List<Conversation> all = new ArrayList<>();
    for (Conversation c : mine.values()) {
      if (matches(c, option)) {
        all.add(c);
      }
    }
    all.sort(Comparator.comparing((Conversation c) -> !c.stickTop)
        .thenComparing(c -> -c.updateTime));
    int from = (int) Math.min(Math.max(offset, 0), all.size());
    int to = (int) Math.min((long) from + Math.max(limit, 0), all.size());
    List<V2NIMLocalConversation> page = new ArrayList<>();
    for (Conversation c : all.subList(from, to)) {
      page.add(c.snapshot());
    }
    ImServer.ok(success, new V2NIMLocalConversationResult(to, to == all.size(), page));
  }

  @Override
  public void getConversation(String conversationId,
      V2NIMSuccessCallback<V2NIMLocalConversation> success, V2NIMFailureCallback failure) {
    Conversation c = find(conversationId, failure);
    if (c != null) {
      ImServer.ok(success, c.snapshot());
    }
  }

  @Override
  public void getConversationListByIds(List<String> conversationIds,
      V2NIMSuccessCallback<List<V2NIMLocalConversation>> success, V2NIMFailureCallback failure) {
    Map<String, Conversation> mine = mine(failure);
    if (mine == null) {
      return;
    }
    List<V2NIMLocalConversation> found = new ArrayList<>();
    for (String id : conversationIds) {
      Conversation c = mine.get(id);
      if (c != null) {
        found.add(c.snapshot());
      }
    }
    ImServer.ok(success, found);
  }

  /** Creates the conversation with the account at the end of the id, or gives the existing one. */
  @Override
  public void createConversation(String conversationId,
      V2NIMSuccessCallback<V2NIMLocalConversation> success, V2NIMFailureCallback failure) {
    ImServer.Account me = device.me(failure);
    if (me == null) {
      return;
    }
    String target = conversationId == null ? null
        : conversationId.substring(conversationId.lastIndexOf('|') + 1);
    if (target == null || !ImServer.get().accounts.containsKey(target)) {
      ImServer.fail(failure, ImServer.CODE_NOT_FOUND, "no account " + target);
      return;
    }
    String id = conversationId(me.id, target);
    Conversation c = me.conversations.get(id);
    if (c == null) {
      c = new Conversation(id);
      c.updateTime = System.currentTimeMillis();
      me.conversations.put(id, c);
      changed(Collections.singletonList(c), false);
    }
    ImServer.ok(success, c.snapshot());
  }

  @Override
  public void deleteConversation(String conversationId, boolean clearMessage,
      V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
    Conversation c = find(conversationId, failure);
    if (c != null) {
      // The clearMessage flag is ignored because no message history is kept here beyond each
      // conversation's last message, whereas the SDK with clearMessage true also deletes the
      // conversation's local messages.
      mine(failure).remove(conversationId);
      ImServer.ok(success, null);
      deleted(Collections.singletonList(conversationId), c.unreadCount > 0);
    }
  }

  /** Deletes what it finds; the ids not found come back as failures. */
  @Override
  public void deleteConversationListByIds(List<String> conversationIds, boolean clearMessage,
      V2NIMSuccessCallback<List<V2NIMLocalConversationOperationResult>> success,
      V2NIMFailureCallback failure) {
    Map<String, Conversation> mine = mine(failure);
    if (mine == null) {
      return;
    }
    List<V2NIMLocalConversationOperationResult> failed = new ArrayList<>();
    List<String> removed = new ArrayList<>();
    boolean unreadMoved = false;
    for (String id : conversationIds) {
      Conversation c = mine.remove(id);
      if (c == null) {
        failed.add(notFound(id));
      } else {
        removed.add(id);
        unreadMoved |= c.unreadCount > 0;
      }
    }
    ImServer.ok(success, failed);
    if (!removed.isEmpty()) {
      deleted(removed, unreadMoved);
    }
  }

  @Override
  public void stickTopConversation(String conversationId, boolean stickTop,
      V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
    Conversation c = find(conversationId, failure);
    if (c != null) {
      c.stickTop = stickTop;
      ImServer.ok(success, null);
      changed(Collections.singletonList(c), false);
    }
  }

  @Override
  public void updateConversationLocalExtension(String conversationId, String localExtension,
      V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
    Conversation c = find(conversationId, failure);
    if (c != null) {
      c.localExtension = localExtension;
      ImServer.ok(success, null);
      changed(Collections.singletonList(c), false);
    }
  }

  @Override
  public int getTotalUnreadCount() {
    return unread(null);
  }

  @Override
  public void getUnreadCountByIds(List<String> conversationIds,
      V2NIMSuccessCallback<Integer> success, V2NIMFailureCallback failure) {
    Map<String, Conversation> mine = mine(failure);
    if (mine == null) {
      return;
    }
    int count = 0;
    for (String id : conversationIds) {
      Conversation c = mine.get(id);
      count += c == null ? 0 : c.unreadCount;
    }
    ImServer.ok(success, count);
  }

  @Override
  public void getUnreadCountByFilter(V2NIMLocalConversationFilter filter,
      V2NIMSuccessCallback<Integer> success, V2NIMFailureCallback failure) {
    if (mine(failure) != null) {
      ImServer.ok(success, unread(filter));
    }
  }

  @Override
  public void clearTotalUnreadCount(V2NIMSuccessCallback<Void> success,
      V2NIMFailureCallback failure) {
    Map<String, Conversation> mine = mine(failure);
    if (mine != null) {
      clear(new ArrayList<>(mine.values()));
      ImServer.ok(success, null);
    }
  }

  @Override
  public void clearUnreadCountByIds(List<String> conversationIds,
      V2NIMSuccessCallback<List<V2NIMLocalConversationOperationResult>> success,
      V2NIMFailureCallback failure) {
    Map<String, Conversation> mine = mine(failure);
    if (mine == null) {
      return;
    }
    List<Conversation> found = new ArrayList<>();
    List<V2NIMLocalConversationOperationResult> failed = new ArrayList<>();
    for (String id : conversationIds) {
      Conversation c = mine.get(id);
      if (c == null) {
        failed.add(notFound(id));
      } else {
        found.add(c);
      }
    }
    clear(found);
    ImServer.ok(success, failed);
  }

  @Override
  public void clearUnreadCountByTypes(List<V2NIMConversationType> conversationTypes,
      V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
    Map<String, Conversation> mine = mine(failure);
    if (mine == null) {
      return;
    }
    if (conversationTypes.contains(V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P)) {
      clear(new ArrayList<>(mine.values()));
    }
    ImServer.ok(success, null);
  }

  @Override
  public void addConversationListener(V2NIMLocalConversationListener listener) {
    conversationListeners.add(listener);
  }

  @Override
  public void removeConversationListener(V2NIMLocalConversationListener listener) {
    conversationListeners.remove(listener);
  }

  @Override
  public void subscribeUnreadCountByFilter(V2NIMLocalConversationFilter filter) {
    subscriptions.put(filter, unread(filter));
  }

  @Override
  public void unsubscribeUnreadCountByFilter(V2NIMLocalConversationFilter filter) {
    subscriptions.remove(filter);
  }

  @Override
  public void setCurrentConversation(String conversationId) {
    currentConversationId = conversationId;
  }
}
