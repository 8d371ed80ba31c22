/*
 * How a resource is downloaded, with the int code that reporters log.
 */
package com.netease.nimlib.report.model;

public enum ResourceDownloadWay {
    kResourceDownlaodWayNOS(0);

    private final int value;

    ResourceDownloadWay(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
