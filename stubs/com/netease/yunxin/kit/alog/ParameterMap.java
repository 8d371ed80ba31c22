/*
 * Stand-in for the ALog library's ParameterMap (com.netease.yunxin.kit.alog): renders a name and
 * its key-value pairs as one log line, name{key=value, ...}.
 */
package com.netease.yunxin.kit.alog;

/** Builds the text of one log line from a name and pairs. */
public final class ParameterMap {
  private final StringBuilder pairs = new StringBuilder();

  private final String name;

  public ParameterMap(String name) {
    this.name = name;
  }

  public ParameterMap append(String key, Object value) {
    if (pairs.length() > 0) {
      pairs.append(", ");
    }
    pairs.append(key).append('=').append(value);
    return this;
  }

  public String toValue() {
    return name + "{" + pairs + "}";
  }
}
