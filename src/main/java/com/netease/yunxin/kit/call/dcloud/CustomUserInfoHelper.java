/*
 * Supplies user display data to the call UI through UserInfoHelper. fetchNickname asks the IM user
 * service for one account and later hands the callback either the stored name or the account id
 * itself. fetchAvatar never calls back and returns false.
 */
package com.netease.yunxin.kit.call.dcloud;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.yunxin.nertc.ui.base.UserInfoHelper;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

class CustomUserInfoHelper implements UserInfoHelper {

  @Override
  public boolean fetchNickname(String accId, Function1<? super String, Unit> callback) {
    // The request is asynchronous, and the callback runs later from onResult; the result code and
    // throwable are not inspected.
    NIMClient.getService(UserService.class)
        .fetchUserInfo(Collections.singletonList(accId))
        .setCallback(
            new RequestCallbackWrapper<List<NimUserInfo>>() {
              @Override
              public void onResult(int code, List<NimUserInfo> users, Throwable throwable) {
                // Any failure, missing user or blank name falls through to the account id, so the
                // callback fires exactly once with a non-empty-looking value.
                if (users != null && !users.isEmpty() && !TextUtils.isEmpty(users.get(0).getName())) {
                  callback.invoke(users.get(0).getName());
                } else {
                  callback.invoke(accId);
                }
              }
            });

    // Returns true at once, before the nickname has arrived.
    return true;
  }

  @Override
  public boolean fetchAvatar(
      Context context,
      String accountId,
      Function2<? super String, ? super Integer, Unit> callback) {

    // The callback is never invoked here.
    return false;
  }
}
