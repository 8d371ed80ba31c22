/*
 * Outcome of a resource download, with the int code that reporters receive.
 */
package com.netease.nimlib.report.model;

public enum DownloadResultType {
    kSucceed(0),
    kFailed(1),
    kCanceled(2);

    private final int value;

    DownloadResultType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
