/*
 * Base for group-call server requests. Subclasses override the prepareFor* hooks, and toProxyData
 * collects zone, path, method, header JSON and body JSON into one PassthroughProxyData. appKey and
 * currentUserAccId are static and shared by every request. Paths and headers read them when the
 * proxy data is built, so they must be set first.
 */
package com.netease.yunxin.kit.call.group.internal.net.request;

import com.netease.lava.nertc.sdk.NERtcEx;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.passthrough.model.PassthroughProxyData;
import com.netease.yunxin.kit.call.group.internal.net.InnerNetParamKey;
import com.netease.yunxin.nertc.nertcvideocall.utils.GsonUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BaseRequest {
  public static String appKey;
  public static String currentUserAccId;

  /**
   * Zone, path and body default to null unless a subclass overrides them.
   */
  public String prepareForZone() {
    return null;
  }

  public String prepareForPath() {
    return null;
  }

  public int prepareForMethod() {
    return 2;
  }

  public Map<String, Object> prepareForBodyWithMap() {
    return null;
  }

  /**
   * Serializes the subclass's body map to JSON with GsonUtils. A null map gives a null body.
   */
  public String prepareForBody() {
    Map<String, Object> params = prepareForBodyWithMap();
    if (params != null) {
      return GsonUtils.toJson(params);
    }
    return null;
  }

  /**
   * Builds a new header map on each call. It combines the static user account, the SDK versions
   * and the locale, and subclasses may override it to add keys.
   */
  public Map<String, String> prepareForHeaderWithMap() {
    Map<String, String> map = new HashMap<>();
    map.put(InnerNetParamKey.KEY_HEADER_USER, currentUserAccId);
    map.put(InnerNetParamKey.KEY_HEADER_CLIENT_TYPE, "aos");
    map.put(InnerNetParamKey.KEY_HEADER_VERSION_RTC, NERtcEx.version().versionName);
    map.put(InnerNetParamKey.KEY_HEADER_VERSION_IM, NIMClient.getSDKVersion());
    map.put(InnerNetParamKey.KEY_HEADER_ACCEPT_LANGUAGE, getLanguageCode());
    map.put(InnerNetParamKey.KEY_HEADER_VERSION_GROUP_CALL, "4.3.0");
    map.put(InnerNetParamKey.KEY_HEADER_CONTENT_TYPE, "application/json;charset=utf-8");
    return map;
  }

  private String getLanguageCode() {
    Locale locale = Locale.getDefault();
    // For example, a default locale of English/United States gives "en_US"; a locale with no
    // country gives "en_".
    return locale.getLanguage() + "_" + locale.getCountry();
  }

  public String prepareForHeader() {
    Map<String, String> params = prepareForHeaderWithMap();
    if (params != null) {
      return GsonUtils.toJson(params);
    }
    return null;
  }

  /**
   * The hooks run in argument order: zone, path, method, header, body.
   */
  public PassthroughProxyData toProxyData() {
    return new PassthroughProxyData(
        prepareForZone(),
        prepareForPath(),
        prepareForMethod(),
        prepareForHeader(),
        prepareForBody());
  }
}
