package com.netease.yunxin.kit.xkitbase.report

/**
 * Versions of the IM and RTC SDKs, looked up at run time so that neither is linked in; an SDK that
 * is absent answers "".
 */
internal object SDKVersionsProvider {
    fun getIMVersion(): String =
        version {
            // invoke(null) because getSDKVersion is called as a static method.
            Class.forName("com.netease.nimlib.sdk.NIMClient")
                .getMethod("getSDKVersion")
                .invoke(null)
        }

    fun getRTCVersion(): String =
        version {
            val info =
                Class.forName("com.netease.lava.nertc.sdk.NERtc").getMethod("version").invoke(null)
            info.javaClass.getField("versionName").get(info)
        }

    /**
     * A missing class or method, a non-string value and a null result all end as the empty string.
     */
    private fun version(read: () -> Any?): String =
        runCatching { read() as String? }.getOrNull() ?: ""
}
