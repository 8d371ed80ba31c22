/*
 * Logs a download's start, range offset and end, and holds each task's latest progress in memory
 * only until that task's end line takes it.
 */
package com.netease.nimlib.report;

import com.netease.nimlib.log.NimLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Records each resource download in the SDK log, with its last progress at the end. */
public final class ResourceDownloadReporter {

    private static final ResourceDownloadReporter INSTANCE = new ResourceDownloadReporter();

    private final Map<String, String> progress = new ConcurrentHashMap<>();

    public static ResourceDownloadReporter getInstance() {
        return INSTANCE;
    }

    public void startDownload(String account, String taskId, int way) {
        NimLog.info("ResourceDownload START " + taskId + " ACCOUNT " + account + " WAY " + way);
    }

    public void setRangeOffset(String url, long offset) {
        NimLog.info("ResourceDownload RANGE " + url + " OFFSET " + offset);
    }

    public void updateProgress(String taskId, long done, long total) {
        // Each call overwrites the task's entry, so only the last "done/total" survives; a null
        // task id throws, since ConcurrentHashMap rejects null keys.
        progress.put(taskId, done + "/" + total);
    }

    public void endDownload(String taskId, int result) {
        // remove both prints and drops the entry: after updateProgress("t", 50, 100), ending "t"
        // logs PROGRESS 50/100, and with no update it logs null.
        NimLog.info("ResourceDownload END " + taskId + " RESULT " + result + " PROGRESS " + progress.remove(taskId));
    }
}
