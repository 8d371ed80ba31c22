package com.netease.nimlib.net.transfer.cdn.manager;

/** Keeps whether a download through the CDN has failed, so later downloads avoid it. */
public final class CdnManager {

    private static final CdnManager INSTANCE = new CdnManager();

    /**
     * Volatile so that a failure set on one thread is seen by readers on others. Nothing shown
     * ever sets it back to false.
     */
    private volatile boolean failed;

    public static CdnManager getInstance() {
        return INSTANCE;
    }

    public void onCdnFailure() {
        failed = true;
    }

    public boolean isCdnFailed() {
        return failed;
    }
}
