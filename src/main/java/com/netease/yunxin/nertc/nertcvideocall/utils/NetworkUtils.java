package com.netease.yunxin.nertc.nertcvideocall.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Network state for the call log. */
public final class NetworkUtils {
  private static final String TAG = "NetworkUtils";

  /** Logs the network the call kit starts on. */
  public static void init(Context context) {
    ConnectivityManager manager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Either the service or the active network may be null; both are logged as unavailable, as is
    // a network not yet connected.
    NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
    CallLog.i(
        TAG,
        "init, network is "
            + (info != null && info.isConnected() ? info.getTypeName() : "unavailable"));
  }
}
