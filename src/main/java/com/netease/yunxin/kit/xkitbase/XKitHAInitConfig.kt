/*
 * Settings that Gson turns into JSON for native init; by default Gson leaves out the null fields.
 */
package com.netease.yunxin.kit.xkitbase

data class XKitHAInitConfig(
  val path: String,
  val version: String,
  val serverType: Int? = null,
  val lbsServer: String? = null,
  val connectTimeout: Long? = null,
  val readTimeout: Long? = null,
  val threadPoolSize: Int? = null
)
