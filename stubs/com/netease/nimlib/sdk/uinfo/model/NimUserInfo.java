// Stand-in for the IM SDK's public API (the older user API).
package com.netease.nimlib.sdk.uinfo.model;

public interface NimUserInfo {
  String getName();
}
