package com.netease.yunxin.artemis.Network.websocket.util;

import java.util.List;

public final class StringUtil {

    /** Joins the items with the separator between them. */
    public static String join(List<String> list, String separator) {
        // Example: ["a", "b"] joined with ", " gives "a, b".
        return String.join(separator, list);
    }
}
