package com.netease.nimlib;

import com.netease.nimlib.sdk.NIMClient;

/**
 * Reads through to NIMClient on every call; nothing is stored here.
 */
public final class AccountCache {

    /** The logged-in IM account; null when no one is logged in. */
    public static String getAccount() {
        return NIMClient.getCurrentAccount();
    }
}
