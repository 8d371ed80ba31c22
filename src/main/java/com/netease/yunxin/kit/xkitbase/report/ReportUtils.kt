package com.netease.yunxin.kit.xkitbase.report

/**
 * Puts value under key unless it is null.
 */
fun putIfNotNull(
    map: MutableMap<String, Any>,
    key: String,
    value: Any?,
) {
    // Keeps nulls out of the map, which MutableMap<String, Any> cannot hold.
    value?.let { map[key] = it }
}
