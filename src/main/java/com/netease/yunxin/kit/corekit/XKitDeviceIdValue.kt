/*
 * Supplies a device ID as a function value. Each call reads the stored ID, then tries a second
 * preferences file, and only when both are null or empty does it create and store a new ID.
 */
package com.netease.yunxin.kit.corekit

import android.content.Context

import androidx.core.content.edit

import com.netease.yunxin.kit.common.utils.XKitUtils

import java.util.UUID

internal object XKitDeviceIdValue : () -> String {
    private const val KEY_DEVICE_ID = "KEY_DEVICE_ID"

    override fun invoke() = getDeviceId()

    private fun getDeviceId(): String {
        var rawDeviceId = XKitDeviceId.store.getString(KEY_DEVICE_ID, null)
        // Fall back to the ID kept in the room kit preferences file
        if (rawDeviceId.isNullOrEmpty()) {
            rawDeviceId =
                XKitUtils.getApplicationContext().getSharedPreferences(
                    "roomkit-deviceid",
                    Context.MODE_PRIVATE
                ).getString(KEY_DEVICE_ID, null)
        }
        if (!rawDeviceId.isNullOrEmpty()) {
            return rawDeviceId
        }
        // A new ID is a random UUID with its dashes stripped, giving 32 hex characters, and it is
        // saved to XKitDeviceId.store so later calls return it. A value found in the fallback file
        // is never copied into the store.
        return UUID.randomUUID().toString().replace("-", "").apply {
            XKitDeviceId.store.edit {
                putString(KEY_DEVICE_ID, this@apply)
            }
        }
    }
}
