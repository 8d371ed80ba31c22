/*
 * HTTP method a failed request is reported with; GET only.
 */
package com.netease.nimlib.report.model;

public enum HttpMethodType {
    kGet
}
