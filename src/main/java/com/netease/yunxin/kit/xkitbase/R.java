package com.netease.yunxin.kit.xkitbase;

public final class R {
  private R() {}
}
