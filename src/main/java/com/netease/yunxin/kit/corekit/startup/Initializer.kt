package com.netease.yunxin.kit.corekit.startup

import android.content.Context

/**
 * A component the kit starts with a context, after the initializers it depends on.
 */
interface Initializer<T> {
    fun create(context: Context): T

    /**
     * An empty list for a component that depends on nothing.
     */
    fun dependencies(): List<Class<out Initializer<*>>>
}
