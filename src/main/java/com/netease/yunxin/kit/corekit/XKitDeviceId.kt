package com.netease.yunxin.kit.corekit

import android.content.Context
import android.content.SharedPreferences

import com.netease.yunxin.kit.common.utils.XKitUtils

/**
 * The device id of the kit, made once and kept in store.
 */
object XKitDeviceId {
    /**
     * A getter, so the preferences are looked up on each access; XKitUtils.init must have run
     * first.
     */
    val store: SharedPreferences
        get() =
            XKitUtils.getApplicationContext()
                .getSharedPreferences("xkit-deviceid", Context.MODE_PRIVATE)

    val deviceId: String by lazy(XKitDeviceIdValue)
}
