/*
 * Writes one task's HTTP request lifecycle to the SDK log as start, failure and end lines that
 * share the task id; the events go nowhere else.
 */
package com.netease.nimlib.report;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.report.model.HttpMethodType;
import com.netease.nimlib.report.model.ResourceServerType;

/** Records each HTTP request of a task in the SDK log. */
public final class HttpEventReporter {

    public static void startEvent(String taskId, ResourceServerType serverType) {
        NimLog.info("HttpEvent START " + taskId + " " + serverType);
    }

    public static void reportFailure(String taskId, HttpMethodType method, String url, int code, String headers, String extra, String message) {
        // Null arguments print as "null", and the URL, headers and extra text are logged exactly
        // as passed in.
        NimLog.warn("HttpEvent FAILURE " + taskId + " " + method + " " + url + " CODE " + code
                + " HEADERS " + headers + " " + extra + " " + message);
    }

    public static void endEvent(String taskId) {
        NimLog.info("HttpEvent END " + taskId);
    }
}
