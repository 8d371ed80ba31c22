/*
 * Loads the xkit_base_ffi native library once, when the object is first used, and records whether
 * loading succeeded for callers to check.
 */
package com.netease.yunxin.kit.xkitbase

import android.util.Log

object XKitBaseLoader {
  private const val TAG = "XKitBaseLoader"

  private var libraryLoaded = false

  init {
    try {
      System.loadLibrary("xkit_base_ffi")
      libraryLoaded = true
      Log.i(TAG, "load library success")
    } catch (t: Throwable) {
      // library unavailable; isLoaded() keeps returning false
    }
  }

  fun isLoaded(): Boolean = libraryLoaded
}
