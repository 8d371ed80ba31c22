/*
 * Domain data inside a result, which Gson fills from the native JSON reply.
 */
package com.netease.yunxin.kit.xkitbase

data class XKitHADomainInfo(
  val ttl: Long,
  val updateTime: Long,
  val racingLimit: Int,
  val switchTimeout: Long,
  val domainList: List<XKitHADomainItem>
)
