/*
 * Registers the call kit with the XKit service framework under the name "CallKit" and version
 * "4.3.0", with no dependencies. create, getAppKey and onMethodCall all return null, so this
 * service supplies no instance, no app key and no method-call handling.
 */
package com.netease.yunxin.nertc.nertcvideocall;

import android.content.Context;

import com.netease.yunxin.kit.corekit.XKitService;
import com.netease.yunxin.kit.corekit.startup.Initializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 框架能力定义类 */
public class CallKitService implements XKitService {
  @Override
  public String getServiceName() {
    return "CallKit";
  }

  @Override
  public String getVersionName() {
    return "4.3.0";
  }

  @Override
  public List<Class<? extends Initializer<?>>> dependencies() {
    // Returns a new empty list on each call, so callers may modify it without affecting later
    // calls.
    return new ArrayList<>();
  }

  @Override
  public XKitService create(Context context) {
    return null;
  }

  @Override
  public String getAppKey() {
    return null;
  }

  @Override
  public Object onMethodCall(String method, Map<String, ?> param) {
    return null;
  }
}
