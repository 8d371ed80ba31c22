// Stands in for the RTC engine's media server (not its API): in-memory media rooms that NERtcEx and the played remote users enter.
package com.netease.lava.stub;

import com.netease.lava.nertc.sdk.NERtcCallback;
import com.netease.lava.nertc.sdk.NERtcCallbackEx;
import com.netease.lava.nertc.sdk.NERtcEx;
import com.netease.lava.nertc.sdk.stats.NERtcNetworkQualityInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Media rooms by channel name. A room is made on its first entry and gone when its last member
 * leaves; each room gets a new channel id. Every member hears of the others' joins, leaves, media
 * starts and stops and mutes: the local engine through its callbacks, posted to the main looper,
 * and a remote user played with {@link #remote} by recording them in {@link Remote#events()}.
 */
public final class RtcRooms {
  private static RtcRooms instance = new RtcRooms();

  private final Map<String, Room> rooms = new HashMap<>();
  private final Map<String, Remote> remotes = new HashMap<>();
  private long nextChannelId = 10001;

  public static RtcRooms get() {
    return instance;
  }

  /** For tests: releases the engine (NERtcEx.getInstance() then makes a fresh one) and drops every room and remote user. */
  public static void reset() {
    NERtcEx.getInstance().release();
    instance = new RtcRooms();
  }

  /** The remote user with this uid in channelName, made on first use; it enters with join(). */
  public Remote remote(String channelName, long uid) {
    return remotes.computeIfAbsent(channelName + "/" + uid, k -> new Remote(channelName, uid));
  }

  /** The uids now in the room, the local user's too; empty when no one is in it. */
  public Set<Long> users(String channelName) {
    Room room = rooms.get(channelName);
    return room == null ? Collections.emptySet() : new HashSet<>(room.members.keySet());
  }

  /** Cuts member uid off: it gets onDisconnect(reason) and the others onUserLeave(uid, reason). */
  public void disconnect(String channelName, long uid, int reason) {
    Room room = rooms.get(channelName);
    Member member = room == null ? null : room.members.get(uid);
    if (member != null) {
      member.leave(reason);
      member.receive(text("onDisconnect", reason), c -> c.onDisconnect(reason));
    }
  }

  static String text(String event, Object... args) {
    StringBuilder text = new StringBuilder(event);
    for (Object arg : args) {
      text.append(' ').append(arg);
    }
    return text.toString();
  }

  static Consumer<NERtcCallback> ex(Consumer<NERtcCallbackEx> call) {
    return c -> {
      if (c instanceof NERtcCallbackEx) {
        call.accept((NERtcCallbackEx) c);
      }
    };
  }

  /** One media room and its members by uid. */
  private final class Room {
    final String name;
    final long channelId = nextChannelId++;
    final Map<Long, Member> members = new LinkedHashMap<>();

    Room(String name) {
      this.name = name;
    }

    void add(Member member) {
      member.room = this;
      member.entered(channelId);
      for (Member other : members.values()) {
        other.introduceTo(member);
        member.introduceTo(other);
      }
      members.put(member.uid, member);
    }

    void remove(Member member, int reason) {
      members.remove(member.uid);
      member.room = null;
      long uid = member.uid;
      for (Member other : members.values()) {
        other.receive(text("onUserLeave", uid, reason), c -> c.onUserLeave(uid, reason));
      }
      if (members.isEmpty()) {
        rooms.remove(name);
      }
    }
  }

  /**
   * A user in a room: the media it sends (audio on and video off until set) and how it hears of
   * the other members.
   */
  public abstract static class Member {
    public long uid;
    private boolean audio = true;
    private boolean video;
    private boolean audioMuted;
    private boolean videoMuted;
    private int width = 640;
    private int height = 360;
    private Room room;

    /** Hears an event of another member, as text and as the engine callback that tells it. */
    protected abstract void receive(String event, Consumer<NERtcCallback> call);

    /** Called on entering, before the member hears of the others. */
    protected void entered(long channelId) {
    }

    protected boolean subscribesVideo() {
      return true;
    }

    protected void receiveQuality(NERtcNetworkQualityInfo info) {
      receive(text("onNetworkQuality", info.userId, info.upStatus), null);
    }

    public boolean inRoom() {
      return room != null;
    }

    public void enter(String channelName) {
      get().rooms.computeIfAbsent(channelName, name -> get().new Room(name)).add(this);
    }

    public void leave(int reason) {
      if (room != null) {
        room.remove(this, reason);
      }
    }

    public void setAudio(boolean on) {
      if (audio != on) {
        audio = on;
        long id = uid;
        tellOthers(o -> {
          if (on) {
            audioStartTo(o);
          } else {
            o.receive(text("onUserAudioStop", id), c -> c.onUserAudioStop(id));
          }
        });
      }
    }

    public void setVideo(boolean on) {
      if (video != on) {
        video = on;
        long id = uid;
        tellOthers(o -> {
          if (on) {
            videoStartTo(o);
          } else {
            o.receive(text("onUserVideoStop", id), c -> c.onUserVideoStop(id));
          }
        });
      }
    }

    public void setAudioMuted(boolean muted) {
      if (audioMuted != muted) {
        audioMuted = muted;
        tellOthers(this::audioMuteTo);
      }
    }

    public void setVideoMuted(boolean muted) {
      if (videoMuted != muted) {
        videoMuted = muted;
        tellOthers(this::videoMuteTo);
      }
    }

    public void setVideoSize(int width, int height) {
      this.width = width;
      this.height = height;
    }

    void tellOthers(Consumer<Member> tell) {
      if (room != null) {
        for (Member other : room.members.values()) {
          if (other != this) {
            tell.accept(other);
          }
        }
      }
    }

    /** Tells o that this member is in the room, with the media it sends. */
    private void introduceTo(Member o) {
      long id = uid;
      o.receive(text("onUserJoined", id), c -> c.onUserJoined(id));
      if (audio) {
        audioStartTo(o);
      }
      if (audioMuted) {
        audioMuteTo(o);
      }
      if (video) {
        videoStartTo(o);
      }
      if (videoMuted) {
        videoMuteTo(o);
      }
    }

    private void audioStartTo(Member o) {
      long id = uid;
      o.receive(text("onUserAudioStart", id), c -> c.onUserAudioStart(id));
      if (!audioMuted) {
        o.receive(text("onFirstAudioFrameDecoded", id), ex(c -> c.onFirstAudioFrameDecoded(id)));
      }
    }

    /** The stand-in has one video profile, 0. */
    private void videoStartTo(Member o) {
      long id = uid;
      int w = width;
      int h = height;
      o.receive(text("onUserVideoStart", id), c -> c.onUserVideoStart(id, 0));
      if (!videoMuted && o.subscribesVideo()) {
        o.receive(text("onFirstVideoFrameDecoded", id, w, h),
            ex(c -> c.onFirstVideoFrameDecoded(id, w, h)));
      }
    }

    private void audioMuteTo(Member o) {
      long id = uid;
      boolean muted = audioMuted;
      o.receive(text("onUserAudioMute", id, muted), ex(c -> c.onUserAudioMute(id, muted)));
    }

    private void videoMuteTo(Member o) {
      long id = uid;
      boolean muted = videoMuted;
      o.receive(text("onUserVideoMute", id, muted), ex(c -> c.onUserVideoMute(id, muted)));
    }
  }

  /**
   * A remote user played by a test or the example. What it hears of the other members is recorded
   * as lines such as "onUserJoined 1001" or "onUserVideoMute 1001 true".
   */
  public static final class Remote extends Member {
    private final String channelName;
    private final List<String> events = new ArrayList<>();

    Remote(String channelName, long uid) {
      this.channelName = channelName;
      this.uid = uid;
    }

    public Remote join() {
      if (!inRoom()) {
        enter(channelName);
      }
      return this;
    }

    /** A normal leave: the others get onUserLeave(uid, 0). */
    public Remote leave() {
      leave(0);
      return this;
    }

    public Remote enableAudio(boolean on) {
      setAudio(on);
      return this;
    }

    public Remote enableVideo(boolean on) {
      setVideo(on);
      return this;
    }

    public Remote muteAudio(boolean muted) {
      setAudioMuted(muted);
      return this;
    }

    public Remote muteVideo(boolean muted) {
      setVideoMuted(muted);
      return this;
    }

    /** Reports this user's upstream network quality to the other members. */
    public Remote networkQuality(int upStatus) {
      NERtcNetworkQualityInfo info = new NERtcNetworkQualityInfo();
      info.userId = uid;
      info.upStatus = upStatus;
      tellOthers(o -> o.receiveQuality(info));
      return this;
    }

    public List<String> events() {
      return events;
    }

    @Override
    protected void receive(String event, Consumer<NERtcCallback> call) {
      events.add(event);
    }
  }
}
