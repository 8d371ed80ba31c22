package com.netease.yunxin.kit.call.dcloud;

/** R file */
public final class R {
  private R() {}
}
