package com.netease.nimlib;

import com.netease.nimlib.sdk.misc.model.LogDesensitizationConfig;

/** What the SDK runs with: its options. */
public final class SdkContext {

    /** The options the SDK's internals read. */
    public static final class Options {
        /** How URLs are masked in the log. */
        public LogDesensitizationConfig logDesensitizationConfig;
    }

    /**
     * One shared instance. Fields are public and changed in place, so every reader sees the same
     * options.
     */
    private static final Options OPTIONS = new Options();

    public static Options getOptions() {
        return OPTIONS;
    }
}
