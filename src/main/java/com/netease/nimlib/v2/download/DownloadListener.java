package com.netease.nimlib.v2.download;

/** Callbacks of a download; the id is the request's backup URL when set, else its URL. */
public interface DownloadListener {

    /**
     * One download keeps the same id through every callback, so the id can key per-download state.
     */
    void onStart(String id);

    void onLength(String id, long total);

    void onProgress(String id, long done);

    void onSuccess(String id);

    void onFailure(String id, String msg);

    void onExpired(String id, String msg);
}
