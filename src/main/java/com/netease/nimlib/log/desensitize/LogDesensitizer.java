package com.netease.nimlib.log.desensitize;

import com.netease.nimlib.sdk.misc.model.LogDesensitizationConfig;

public final class LogDesensitizer {

    /** The URL for the log, with its query (where tokens and signatures go) masked. */
    public static String desensitize(String url, LogDesensitizationConfig config) {
        return url == null ? null : url.replaceFirst("\\?.*", "?***");
    }
}
