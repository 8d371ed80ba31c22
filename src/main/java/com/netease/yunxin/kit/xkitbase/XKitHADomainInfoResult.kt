/*
 * Outcome of a domain query; on failure the service sets code -1 and data null.
 */
package com.netease.yunxin.kit.xkitbase

data class XKitHADomainInfoResult(
  val code: Int,
  val msg: String?,
  val data: XKitHADomainInfo?
)
