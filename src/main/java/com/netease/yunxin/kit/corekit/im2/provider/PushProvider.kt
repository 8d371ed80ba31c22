/*
 * Reads the push service's no-detail display setting and switches client notifications on or off,
 * fetching the service as soon as the object initializes.
 */
package com.netease.yunxin.kit.corekit.im2.provider

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.mixpush.MixPushService

object PushProvider {

    private val pushService = NIMClient.getService(MixPushService::class.java)

    fun isPushShowNoDetail() = pushService.isPushShowNoDetail

    fun toggleNotification(value: Boolean) {
        NIMClient.toggleNotification(value)
    }
}
