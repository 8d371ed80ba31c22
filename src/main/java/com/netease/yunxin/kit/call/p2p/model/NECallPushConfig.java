/*
 * Immutable push settings that can be passed between Android components as a Parcelable and
 * serialised with Gson. The convenience constructors chain down to the full one, set needPush and
 * needBadge to true by default, and turn a payload map into a JSON string. The static helpers
 * convert nested Java maps and lists, including embedded org.json objects and arrays, into one
 * JSONObject. A failed conversion is logged and leaves the payload null.
 */
package com.netease.yunxin.kit.call.p2p.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 自定义推送配置 */
public class NECallPushConfig implements Parcelable {
  private static final String TAG = "NECallPushConfig";
  @SerializedName("needPush")
  public final boolean needPush;

  @SerializedName("pushTitle")
  public final String pushTitle;

  @SerializedName("pushContent")
  public final String pushContent;

  /**
   * Stored as a JSON string: the map constructors convert it, while the full constructor takes it
   * as given.
   */
  @SerializedName("pushPayload")
  public final String pushPayload;

  @SerializedName("needBadge")
  public final boolean needBadge;

  /**
   * 构造方法
   *
   * @param pushTitle 推送消息标题
   * @param pushContent 推送消息内容
   */
  public NECallPushConfig(String pushTitle, String pushContent) {
    // Passes a null payload, so the payload string is null, and needPush and needBadge both end up
    // true.
    this(pushTitle, pushContent, null);
  }

  /**
   * 构造方法
   *
   * @param pushTitle 推送消息标题
   * @param pushContent 推送消息内容
   * @param pushPayload 推送 payload
   */
  public NECallPushConfig(String pushTitle, String pushContent, Map<String, Object> pushPayload) {
    this(true, pushTitle, pushContent, pushPayload);
  }

  /**
   * 构造方法
   *
   * @param needPush 当离线不需要推送，可以设置为 false
   * @param pushTitle 离线推送标题
   * @param pushContent 推送消息内容
   * @param pushPayload 离线推送 payload
   */
  public NECallPushConfig(
      boolean needPush,
      String pushTitle,
      String pushContent,
      Map<String, Object> pushPayload) {
    // needBadge is fixed to true on this path; only the full constructor can turn it off.
    this(needPush, pushTitle, pushContent, getJsonStringFromMap(pushPayload), true);
  }

  /**
   * 构造方法
   *
   * @param needPush 当离线不需要推送，可以设置为 false
   * @param pushTitle 离线推送标题
   * @param pushContent 推送消息内容
   * @param pushPayload 离线推送 payload
   * @param needBadge 是否需要角标功能
   */
  public NECallPushConfig(
      boolean needPush,
      String pushTitle,
      String pushContent,
      String pushPayload,
      boolean needBadge) {
    this.needPush = needPush;
    this.pushTitle = pushTitle;
    this.pushContent = pushContent;
    this.pushPayload = pushPayload;
    this.needBadge = needBadge;
  }

  /**
   * Fields are read in exactly the order writeToParcel writes them; changing one side alone
   * corrupts every field after the change. Each boolean travels as one byte, and non-zero means
   * true.
   */
  protected NECallPushConfig(Parcel in) {
    needPush = in.readByte() != 0;
    pushTitle = in.readString();
    pushContent = in.readString();
    pushPayload = in.readString();
    needBadge = in.readByte() != 0;
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so no special content flags are reported.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeByte((byte) (needPush ? 1 : 0));
    dest.writeString(pushTitle);
    dest.writeString(pushContent);
    dest.writeString(pushPayload);
    dest.writeByte((byte) (needBadge ? 1 : 0));
  }

  /**
   * Android needs this static CREATOR field to rebuild instances from a Parcel.
   */
  public static final Creator<NECallPushConfig> CREATOR =
      new Creator<NECallPushConfig>() {
        @Override
        public NECallPushConfig createFromParcel(Parcel in) {
          return new NECallPushConfig(in);
        }

        @Override
        public NECallPushConfig[] newArray(int size) {
          return new NECallPushConfig[size];
        }
      };

  private static String getJsonStringFromMap(Map<?, ?> map) {
    // An empty map gives null, the same as no map, rather than an empty JSON object.
    if (map == null || map.isEmpty()) {
      return null;
    }
    String jsonStr = null;
    try {
      jsonStr = recursiveParseMap(map).toString();
    } catch (Exception e) {
      CallLog.e(TAG, "getJsonStringFromMap exception =" + e.getMessage());
    }
    return jsonStr;
  }

  private static JSONObject recursiveParseMap(Map<?, ?> map) throws JSONException {
    if (map == null) {
      return null;
    }
    JSONObject object = new JSONObject();
    for (Map.Entry<?, ?> entry : map.entrySet()) {
      // Keys are turned into strings, so an Integer key 1 becomes "1"; two keys with the same
      // string form collide, and the one iterated later wins.
      String key = String.valueOf(entry.getKey());
      Object value = entry.getValue();
      if (value instanceof List<?>) {
        object.put(key, recursiveParseList((List<?>) value));
      } else if (value instanceof Map<?, ?>) {
        object.put(key, recursiveParseMap((Map<?, ?>) value));
      } else if (value instanceof JSONObject) {
        // org.json values are first copied into plain maps and lists and then rebuilt, so the
        // result holds new objects rather than the caller's instances.
        object.put(key, recursiveParseMap(recursiveParseJsonObject((JSONObject) value)));
      } else if (value instanceof JSONArray) {
        object.put(key, recursiveParseList(recursiveParseJsonArray((JSONArray) value)));
      } else {
        // A null value also reaches this put, and org.json removes the key for null, so a map of
        // "a" to null becomes {}.
        object.put(key, value);
      }
    }
    return object;
  }

  /**
   * Only nested lists and maps are converted; JSONObject or JSONArray items inside a list are
   * added as they are. Example: a list of 1 and a map of "x" to 2 becomes [1,{"x":2}].
   */
  private static JSONArray recursiveParseList(List<?> list) throws JSONException {
    if (list == null) {
      return null;
    }
    JSONArray array = new JSONArray();
    for (Object item : list) {
      if (item instanceof List<?>) {
        array.put(recursiveParseList((List<?>) item));
      } else if (item instanceof Map<?, ?>) {
        array.put(recursiveParseMap((Map<?, ?>) item));
      } else {
        array.put(item);
      }
    }
    return array;
  }

  /**
   * Works in the other direction: it unwraps a JSONArray into a List and recurses into nested
   * arrays and objects, so no org.json arrays or objects remain.
   */
  private static List<Object> recursiveParseJsonArray(JSONArray array) throws JSONException {
    if (array == null) {
      return null;
    }
    List<Object> list = new ArrayList<>(array.length());
    for (int i = 0; i < array.length(); i++) {
      Object value = array.get(i);
      if (value instanceof JSONArray) {
        list.add(recursiveParseJsonArray((JSONArray) value));
      } else if (value instanceof JSONObject) {
        list.add(recursiveParseJsonObject((JSONObject) value));
      } else {
        list.add(value);
      }
    }
    return list;
  }

  private static Map<String, Object> recursiveParseJsonObject(JSONObject object)
      throws JSONException {
    if (object == null) {
      return null;
    }
    // Entries land in a HashMap, so the source object's key order is not kept when
    // recursiveParseMap rebuilds it.
    Map<String, Object> map = new HashMap<>(object.length());
    Iterator<String> iterator = object.keys();
    while (iterator.hasNext()) {
      String key = iterator.next();
      Object value = object.get(key);
      if (value instanceof JSONArray) {
        map.put(key, recursiveParseJsonArray((JSONArray) value));
      } else if (value instanceof JSONObject) {
        map.put(key, recursiveParseJsonObject((JSONObject) value));
      } else {
        map.put(key, value);
      }
    }
    return map;
  }

  @Override
  public String toString() {
    return "NECallPushConfig{"
        + "needPush="
        + needPush
        + ", pushTitle='"
        + pushTitle
        + '\''
        + ", pushContent='"
        + pushContent
        + '\''
        + ", pushPayload="
        + pushPayload
        + '\''
        + ", needBadge="
        + needBadge
        + '}';
  }
}
