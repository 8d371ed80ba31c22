// Stand-in for the IM SDK's public API.
package com.netease.nimlib.sdk.misc.model;

/** Which parts of logged URLs are masked; the stand-in masks nothing extra. */
public class LogDesensitizationConfig {}
