package com.netease.yunxin.kit.common.utils

import android.content.Context

/**
 * Holds the application context for the kit; the first kit call that carries a context,
 * XKitLog.initLogger, sets it.
 */
object XKitUtils {
    /**
     * Reading this before init throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    @JvmStatic
    fun init(context: Context) {
        // Only the application context is kept, never the one passed in.
        this.context = context.applicationContext
    }

    @JvmStatic
    fun getApplicationContext(): Context = context
}
