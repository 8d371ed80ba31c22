// Stand-in for the IM SDK's public API (the older user API).
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import java.util.List;

public interface UserService {
  /** The known profile of an account, or null. */
  NimUserInfo getUserInfo(String account);

  InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts);
}
