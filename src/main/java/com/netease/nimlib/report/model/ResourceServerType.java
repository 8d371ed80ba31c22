/*
 * Kind of resource server an HTTP event is started for.
 */
package com.netease.nimlib.report.model;

public enum ResourceServerType {
    CDN
}
