/*
 * One entry of a domain list, holding a single domain string.
 */
package com.netease.yunxin.kit.xkitbase

data class XKitHADomainItem(
  val domain: String
)
