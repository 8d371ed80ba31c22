package com.netease.nimlib.net.transfer.http;

import android.text.TextUtils;

import com.netease.nimlib.net.transfer.cdn.manager.CdnManager;

public final class UrlReplacer {

    /**
     * The URL to fetch: the backup (CDN) URL when one is given and the CDN has not failed,
     * otherwise the URL itself.
     */
    public static String replace(String url, String backupUrl) {
        // Once the CDN is marked failed, every later call returns the plain URL for the rest of
        // the process.
        if (!TextUtils.isEmpty(backupUrl) && !CdnManager.getInstance().isCdnFailed()) {
            return backupUrl;
        }
        return url;
    }
}
