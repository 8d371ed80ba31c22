/*
 * Downloads a file over HTTP GET into a local path, resuming from the end of any partial file with
 * a Range header and retrying failed attempts. A caller builds a DownloadRequest, passes it to
 * download on an instance from create, and may call cancel from another thread. downloadFile
 * checks the input and picks the fetch URL, retryDownload makes up to three attempts, and
 * doHttpDownload performs one request, streams the body into the file and drives the listener and
 * the reporters. Each attempt opens and tears down its own connection, stream and file handle.
 * Across attempts the instance shares only the cancelled flag and the chat-room client id.
 */
package com.netease.nimlib.v2.download;

import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.nimlib.AccountCache;
import com.netease.nimlib.SdkContext;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.log.desensitize.LogDesensitizer;
import com.netease.nimlib.net.transfer.cdn.manager.CdnManager;
import com.netease.nimlib.net.transfer.http.FileHelper;
import com.netease.nimlib.net.transfer.http.HttpHelper;
import com.netease.nimlib.net.transfer.http.UrlReplacer;
import com.netease.nimlib.plugin.interact.IV2ChatRoomInteract;
import com.netease.nimlib.plugin.interact.InteractRegistry;
import com.netease.nimlib.report.HttpEventReporter;
import com.netease.nimlib.report.ResourceDownloadReporter;
import com.netease.nimlib.report.model.DownloadResultType;
import com.netease.nimlib.report.model.HttpMethodType;
import com.netease.nimlib.report.model.ResourceDownloadWay;
import com.netease.nimlib.report.model.ResourceServerType;
import com.netease.nimlib.sdk.misc.model.LogDesensitizationConfig;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class HttpDownloader {
    /**
     * Zero means the download is reported under the global account; any other value is resolved
     * through the chat-room interact plugin in doHttpDownload.
     */
    private int roomClientId;
    /**
     * Volatile so that a cancel from another thread is seen by the copy loop; nothing resets it,
     * so once cancelled every later download on this instance stops after writing its first chunk.
     */
    private volatile boolean cancelled;

    private HttpDownloader(int roomClientId) {
        this.roomClientId = roomClientId;
    }

    /**
     * The constructor is private, so this factory is the only way to get an instance.
     */
    public final static HttpDownloader create(int roomClientId) {
        return new HttpDownloader(roomClientId);
    }

    /**
     * Only raises the flag; the running copy loop notices it after its next chunk write, not
     * during a blocking read or connect.
     */
    public final void cancel() {
        this.cancelled = true;
    }

    /**
     * Reads the request's private fields, which is allowed because DownloadRequest is nested in
     * this class; returns true on success or cancellation.
     */
    public final boolean download(DownloadRequest downloadRequest) {
        return downloadFile(downloadRequest.url,
                downloadRequest.backupUrl,
                downloadRequest.filePath,
                downloadRequest.listener,
                downloadRequest.expectedSize,
                downloadRequest.mediaType);
    }

    /**
     * Empty URL or path fails at once with onFailure keyed by the primary URL; every later
     * callback from this method is keyed by taskId instead.
     */
    private final boolean downloadFile(String primaryUrl, String backupUrl, String filePath, DownloadListener listener, long expectedSize, DownloadRequest.MediaType mediaType) {
        if (TextUtils.isEmpty(primaryUrl) || TextUtils.isEmpty(filePath)) {
            if (listener != null) {
                listener.onFailure(primaryUrl, "url or file path is empty");
            }
            return false;
        }
        // The result may differ from primaryUrl; isSameUrl records whether it does, so a CDN
        // failure is reported only when a replaced URL was the one that failed.
        String fetchUrl = UrlReplacer.replace(primaryUrl, backupUrl);

        boolean isSameUrl = fetchUrl.equals(primaryUrl);
        String taskId;
        // taskId keys listener callbacks and reports for all attempts: with primary "a" and backup
        // "b" every callback carries "b", and with no backup it carries "a".
        if (!TextUtils.isEmpty(backupUrl)) {
            taskId = backupUrl;
        } else {
            taskId = primaryUrl;
        }

        if (!retryDownload(fetchUrl, taskId, filePath, listener, expectedSize, mediaType)) {
            if (listener != null) {
                // Expiry is judged on the primary URL rather than the fetched one; an expired URL
                // gets onExpired instead of onFailure and triggers no CDN failure report.
                if (DownloadUrlHelper.isExpired(primaryUrl)) {
                    listener.onExpired(taskId, "file is expire");
                } else {
                    listener.onFailure(taskId, "");
                    if (!isSameUrl) {
                        CdnManager.getInstance().onCdnFailure();
                    }
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true on the first attempt that succeeds or is cancelled. Every failed attempt sleeps
     * 5 seconds, including the third, so three failures spend 15 seconds asleep on top of any
     * 30-second timeouts; a throwable rethrown by an attempt escapes the loop with no further
     * retry.
     */
    private boolean retryDownload(String fetchUrl, String taskId, String filePath, DownloadListener listener, long expectedSize, DownloadRequest.MediaType mediaType) {
        for (int attempt = 0; attempt < 3; attempt++) {
            // Argument order differs from this method's own: taskId comes before fetchUrl, and
            // extra is passed as an empty string.
            if (!doHttpDownload(taskId, fetchUrl, filePath, listener, expectedSize, "")) {
                SystemClock.sleep(5000L);
                NimLog.warn("V2 HTTPDownload USUAL RETRY " + attempt);
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * One GET attempt. It returns true on a full download or a cancellation and false on any
     * handled failure; after a failure the file may keep a partial body that the next attempt
     * resumes from.
     */
    private boolean doHttpDownload(String taskId, String fetchUrl, String filePath, DownloadListener listener, long expectedSize, String extra) {
        long offset;
        LogDesensitizationConfig logDesensitizationConfig = SdkContext.getOptions().logDesensitizationConfig;
        NimLog.info("V2 HTTPDownload GET  URL " + LogDesensitizer.desensitize(fetchUrl, logDesensitizationConfig));
        // This account is attached to the download report. Chat-room downloads use the room
        // client's account when the interact plugin is registered and otherwise keep the global
        // one.
        String account = AccountCache.getAccount();
        if (this.roomClientId != 0) {
            IV2ChatRoomInteract interact = (IV2ChatRoomInteract) InteractRegistry.getInstance().getInteract(IV2ChatRoomInteract.class);
            if (interact != null) {
                account = interact.getAccountByRoomClientId(this.roomClientId);
            }
        }
        // Reporting starts before the connection opens, so setup failures below are also reported
        // against this task.
        ResourceDownloadReporter.getInstance().startDownload(account, taskId, ResourceDownloadWay.kResourceDownlaodWayNOS.getValue());
        long startTime = currentMillis();
        NimLog.info("V2 HTTPDownload STAT START " + startTime);

        if (listener != null) {
            listener.onStart(taskId);
        }
        HttpEventReporter.startEvent(taskId, ResourceServerType.CDN);
        InputStream inputStream = null;
        RandomAccessFile randomAccessFile = null;
        HttpURLConnection connection = null;
        String headers = null;
        String requestUrl = fetchUrl;
        long totalLength = 0;
        try {
            // The URL may be rewritten here; failure reports and the exception log use requestUrl,
            // while the earlier GET log used fetchUrl.
            requestUrl = DownloadUrlHelper.toRequestUrl(fetchUrl);
            connection = HttpHelper.openConnection(requestUrl, "GET");

            HttpHelper.configure(connection, 30000, 30000, null, extra);

            File file = new File(filePath);
            // Request headers are only collected for failure reports; errors here are not fatal
            try {
                // Collected before the Range header is added below, so the reported headers never
                // include Range.
                Map<String, List<String>> requestProperties = connection.getRequestProperties();
                if (requestProperties != null) {
                    Set<String> propertyNames = requestProperties.keySet();
                    JSONObject headerJson = new JSONObject();
                    for (String propertyName : propertyNames) {
                        String requestProperty = connection.getRequestProperty(propertyName);
                        // JSONObject rejects a null name, hence the empty-string substitute.
                        if (propertyName == null) {
                            propertyName = "";
                        }
                        headerJson.put(propertyName, requestProperty);
                    }
                    headers = headerJson.toString();
                }
            } catch (Throwable headerError) {
                headerError.printStackTrace();
                headers = null;
            }
            if (file.exists()) {
                long fileLength = file.length();
                // An existing file at least as large as expectedSize cannot be resumed. It is
                // deleted and the attempt fails, so the next attempt finds no file and starts from
                // zero (a 2048-byte file with expectedSize 2048 goes this way). With the builder
                // default of -1, or with 0, the check is skipped and any existing file is resumed.
                if (expectedSize > 0 && fileLength >= expectedSize) {
                    String mismatchMessage = "V2 HTTPDownload FAILED MISMATCH OFFSET " + fileLength + " SIZE " + expectedSize;
                    NimLog.warn(mismatchMessage);

                    file.delete();
                    HttpEventReporter.reportFailure(taskId, HttpMethodType.kGet, requestUrl, 0, headers, "downloadTargetPath = " + filePath, mismatchMessage);

                    long endTime = currentMillis();
                    NimLog.info("V2 HTTPDownload STAT END " + endTime);
                    NimLog.info("V2 HTTPDownload STAT COST " + (endTime - startTime));
                    // Only the connection object exists at this point, so there is no stream to
                    // close.
                    HttpHelper.close(null);
                    if (connection != null) {
                        connection.disconnect();
                    }
                    return false;
                } else {
                    // Resume from the end of the partially downloaded file
                    long rangeStart = fileLength;
                    ResourceDownloadReporter.getInstance().setRangeOffset(requestUrl, rangeStart);
                    connection.setRequestProperty("Range", String.format("bytes=%d-", rangeStart));
                    NimLog.warn("V2 HTTPDownload RANGE OFFSET " + rangeStart);
                    offset = rangeStart;
                }
            } else {
                File createdFile = FileHelper.createFile(filePath);
                // A null result fails this attempt, and the retry loop will try to create the path
                // again.
                if (createdFile == null) {
                    String createPathMessage = "V2 HTTPDownload FAILED CREATE PATH " + filePath;
                    NimLog.warn(createPathMessage);
                    HttpEventReporter.reportFailure(taskId, HttpMethodType.kGet, requestUrl, 0, headers, "downloadTargetPath = " + filePath, createPathMessage);

                    long endTime = currentMillis();
                    NimLog.info("V2 HTTPDownload STAT END " + endTime);
                    NimLog.info("V2 HTTPDownload STAT COST " + (endTime - startTime));
                    HttpHelper.close(null);
                    if (connection != null) {
                        connection.disconnect();
                    }
                    return false;
                }
                offset = 0;
            }
            // This call sends the request, so the Range header and every other request property
            // must be set before it.
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                inputStream = connection.getInputStream();
                // A full response restarts the file from the beginning
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    offset = 0;
                }
                if (listener != null) {
                    // The first progress report shows the resumed offset before any byte is read.
                    listener.onProgress(taskId, offset);
                }
                try {
                    // The total is the resume offset plus the body length: 1000 bytes on disk plus
                    // a Content-Length of 500 gives 1500. After a 200 the offset is 0, so the
                    // total is just the body length; a missing header makes parseLong throw, which
                    // the catch absorbs.
                    totalLength = offset + Long.parseLong(connection.getHeaderField("Content-Length"));
                } catch (Exception ignored) {
                    // Missing or malformed Content-Length leaves the total at 0
                }
                if (listener != null) {
                    listener.onLength(taskId, totalLength);
                }
                byte[] buffer = new byte[4096];
                // "rws" writes each chunk's content and metadata to storage synchronously. The
                // seek before each write places the bytes at the running offset, so after a 200
                // the file is overwritten from position 0.
                randomAccessFile = new RandomAccessFile(filePath, "rws");
                while (true) {
                    int read = inputStream.read(buffer, 0, 4096);
                    // End of stream (-1) is the loop's only normal exit.
                    if (read <= 0) {
                        break;
                    }
                    randomAccessFile.seek(offset);
                    randomAccessFile.write(buffer, 0, read);

                    // When cancellation is seen, the chunk is already written but offset is not
                    // advanced for it, so the last progress report leaves that chunk out.
                    if (!this.cancelled) {
                        offset += read;
                        if (listener != null) {
                            listener.onProgress(taskId, offset);
                        }
                        ResourceDownloadReporter.getInstance().updateProgress(taskId, offset, totalLength);
                    } else {
                        randomAccessFile.close();
                        randomAccessFile = null;
                        HttpEventReporter.endEvent(taskId);
                        ResourceDownloadReporter.getInstance().endDownload(taskId, DownloadResultType.kCanceled.getValue());

                        long endTime = currentMillis();
                        NimLog.info("V2 HTTPDownload STAT END " + endTime);
                        NimLog.info("V2 HTTPDownload STAT COST " + (endTime - startTime));
                        HttpHelper.close(inputStream);
                        if (connection != null) {
                            connection.disconnect();
                        }
                        // Returning true keeps retryDownload from retrying and downloadFile from
                        // reporting failure; onSuccess is not called.
                        return true;
                    }
                }
                // The handle is closed before onSuccess and then nulled, so the exception handlers
                // do not close it a second time.
                randomAccessFile.close();
                randomAccessFile = null;
                if (listener != null) {
                    listener.onSuccess(taskId);
                }
                HttpEventReporter.endEvent(taskId);
                ResourceDownloadReporter.getInstance().endDownload(taskId, DownloadResultType.kSucceed.getValue());

                long endTime = currentMillis();
                NimLog.info("V2 HTTPDownload STAT END " + endTime);
                NimLog.info("V2 HTTPDownload STAT COST " + (endTime - startTime));
                HttpHelper.close(inputStream);
                if (connection != null) {
                    connection.disconnect();
                }
                return true;
            } else if (responseCode == 416) {
                NimLog.warn("V2 HTTPDownload FAILED REASON REQUESTED_RANGE_NOT_SATISFIABLE:" + HttpHelper.readString(connection.getErrorStream()));
                FileHelper.deleteFile(filePath);
                HttpEventReporter.reportFailure(taskId, HttpMethodType.kGet, requestUrl, responseCode, headers, "downloadTargetPath = " + filePath, "V2 HTTPDownload failed reason requested_range_not_satisfiable");
                ResourceDownloadReporter.getInstance().endDownload(taskId, DownloadResultType.kFailed.getValue());

                long endTime = currentMillis();
                NimLog.info("V2 HTTPDownload STAT END " + endTime);
                NimLog.info("V2 HTTPDownload STAT COST " + (endTime - startTime));
                HttpHelper.close(null);
                if (connection != null) {
                    connection.disconnect();
                }
                return false;
            } else {
                // Any other status keeps the partial file, so a later attempt resumes from it.
                NimLog.warn("V2 HTTPDownload FAILED REASON: " + HttpHelper.readString(connection.getErrorStream()));
                HttpEventReporter.reportFailure(taskId, HttpMethodType.kGet, requestUrl, responseCode, headers, "downloadTargetPath = " + filePath, "V2 HTTPDownload failed");
                ResourceDownloadReporter.getInstance().endDownload(taskId, DownloadResultType.kFailed.getValue());

                long endTime = currentMillis();
                NimLog.info("V2 HTTPDownload STAT END " + endTime);
                NimLog.info("V2 HTTPDownload STAT COST " + (endTime - startTime));
                HttpHelper.close(null);
                if (connection != null) {
                    connection.disconnect();
                }
                return false;
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
                String failMessage = "V2 HTTPDownload FAILED URL " + LogDesensitizer.desensitize(requestUrl, SdkContext.getOptions().logDesensitizationConfig) + " EX " + e.getMessage();
                NimLog.warn(failMessage);
                HttpEventReporter.reportFailure(taskId, HttpMethodType.kGet, requestUrl, 0, headers, "downloadTargetPath = " + filePath, "V2 HTTPDownload exception = " + e);
                ResourceDownloadReporter.getInstance().endDownload(taskId, DownloadResultType.kFailed.getValue());
            } catch (Throwable reportError) {
                long endTime = currentMillis();
                NimLog.info("V2 HTTPDownload STAT END " + endTime);
                NimLog.info("V2 HTTPDownload STAT COST " + (endTime - startTime));
                HttpHelper.close(inputStream);
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (Throwable closeError) {
                        NimLog.warn("V2 HTTPDownload FAILED CLOSE EX " + closeError.toString());
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
                throw reportError;
            }

            long endTime = currentMillis();
            NimLog.info("V2 HTTPDownload STAT END " + endTime);
            NimLog.info("V2 HTTPDownload STAT COST " + (endTime - startTime));
            HttpHelper.close(inputStream);
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (Throwable closeError) {
                    NimLog.warn("V2 HTTPDownload FAILED CLOSE EX " + closeError.toString());
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            return false;
        } catch (Throwable error) {
            long endTime = currentMillis();
            NimLog.info("V2 HTTPDownload STAT END " + endTime);
            NimLog.info("V2 HTTPDownload STAT COST " + (endTime - startTime));
            HttpHelper.close(inputStream);
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (Throwable closeError) {
                    NimLog.warn("V2 HTTPDownload FAILED CLOSE EX " + closeError.toString());
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            throw error;
        }
    }


    /**
     * Wall-clock milliseconds, used only for the START, END and COST log lines.
     */
    private static final long currentMillis() {
        return new Date().getTime();
    }


    /**
     * Fields are private and set once by the constructor; the enclosing HttpDownloader reads them
     * directly.
     */
    public static class DownloadRequest {
        private DownloadListener listener;
        private long expectedSize;
        private String filePath;
        private MediaType mediaType;
        private String url;
        private String backupUrl;

        public enum MediaType {
            UNKNOWN,
            IMAGE,
            AUDIO,
            VIDEO
        }

        public static class Builder {
            private DownloadListener listener = null;
            /**
             * -1 disables the existing-file size check in doHttpDownload, which needs a positive
             * value.
             */
            private long expectedSize = -1;
            private DownloadRequest.MediaType mediaType = DownloadRequest.MediaType.UNKNOWN;
            private String backupUrl;

            private String url;
            private String filePath;

            /**
             * Nothing is checked here. An empty url or filePath is rejected by downloadFile, which
             * reports it through onFailure.
             */
            public Builder(String url, String filePath) {
                this.url = url;
                this.filePath = filePath;
            }

            /**
             * A null listener is allowed, because every callback in HttpDownloader is guarded.
             */
            public Builder setListener(DownloadListener downloadListener) {
                this.listener = downloadListener;
                return this;
            }

            public Builder setExpectedSize(long expectedSize) {
                this.expectedSize = expectedSize;
                return this;
            }

            /**
             * When set, the backup URL becomes the task id in callbacks and reports, and it is
             * passed to UrlReplacer with the primary URL.
             */
            public Builder setBackupUrl(String backupUrl) {
                this.backupUrl = backupUrl;
                return this;
            }

            public DownloadRequest build() {
                return new DownloadRequest(this.url, this.backupUrl, this.filePath, this.listener, this.expectedSize, this.mediaType);
            }
        }

        private DownloadRequest(String url, String backupUrl, String filePath, DownloadListener downloadListener, long expectedSize, MediaType mediaType) {
            this.url = url;
            this.filePath = filePath;
            this.listener = downloadListener;
            this.expectedSize = expectedSize;
            this.mediaType = mediaType;
            this.backupUrl = backupUrl;
        }
    }
}
