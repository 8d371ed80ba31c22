package com.netease.yunxin.nertc.ui.base;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** The call UI's hook for the names and avatars it shows; an app may supply its own. */
public interface UserInfoHelper {

  /**
   * Fetches the display name of an account.
   *
   * @return true when the name will arrive through the callback, false to use the default
   */
  boolean fetchNickname(String accId, Function1<? super String, Unit> callback);

  /**
   * Fetches the avatar of an account; the callback takes an image url and a resource id.
   *
   * @return true when the avatar will arrive through the callback, false to use the default
   */
  boolean fetchAvatar(
      Context context, String accId, Function2<? super String, ? super Integer, Unit> callback);
}
