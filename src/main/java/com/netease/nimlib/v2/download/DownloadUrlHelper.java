package com.netease.nimlib.v2.download;

import android.net.Uri;

public final class DownloadUrlHelper {

    /** Whether a signed URL's Expires query parameter (seconds since the epoch) has passed. */
    public static boolean isExpired(String url) {
        try {
            String expires = Uri.parse(url).getQueryParameter("Expires");
            // Expires is in seconds and the clock in ms. Expires=100 is 100000 ms, so the URL is
            // expired once currentTimeMillis is past that. No Expires parameter means not expired.
            return expires != null && Long.parseLong(expires) * 1000 < System.currentTimeMillis();
        } catch (RuntimeException e) {
            // An unparsable URL or a non-numeric Expires counts as not expired.
            return false;
        }
    }

    /** The URL to request: no token or query is added, so it is the URL as given. */
    public static String toRequestUrl(String url) {
        return url;
    }
}
