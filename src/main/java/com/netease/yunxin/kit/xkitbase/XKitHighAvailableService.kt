/*
 * Bridges Kotlin calls to the native library. init sends the config to native code as JSON, and
 * getAvailableDomainInfo parses the native JSON reply into a result. Both methods check
 * XKitBaseLoader first and catch any Throwable, returning false or a code -1 result instead of
 * throwing.
 */
package com.netease.yunxin.kit.xkitbase

import android.util.Log
import com.google.gson.Gson

object XKitHighAvailableService {
  private const val TAG = "HighAvailableService"

  const val SERVER_TYPE_ONLINE = 0

  const val SERVER_TYPE_TEST = 1

  private external fun nativeInit(config: String): Boolean

  private external fun nativeGetAvailableDomainInfo(appKey: String): String

  private val gson by lazy { Gson() }

  fun init(config: XKitHAInitConfig): Boolean {
    // If the library did not load, this returns false before any native call is made.
    if (!XKitBaseLoader.isLoaded()) {
      return false
    }
    return try {
      val configJson = gson.toJson(config)
      val result = nativeInit(configJson)
      Log.i(TAG, "init result: $result")
      result
    } catch (t: Throwable) {
      Log.e(TAG, "init failed: ${t.message}")
      false
    }
  }

  fun getAvailableDomainInfo(appKey: String): XKitHADomainInfoResult {
    if (!XKitBaseLoader.isLoaded()) {
      return XKitHADomainInfoResult(code = -1, msg = "library not loaded", data = null)
    }
    return try {
      val result = nativeGetAvailableDomainInfo(appKey)
      Log.i(TAG, "getAvailableDomainInfo result: $appKey $result")
      gson.fromJson(result, XKitHADomainInfoResult::class.java)
    } catch (t: Throwable) {
      // msg can be null here, because Throwable.message may be null.
      XKitHADomainInfoResult(code = -1, msg = t.message, data = null)
    }
  }
}
