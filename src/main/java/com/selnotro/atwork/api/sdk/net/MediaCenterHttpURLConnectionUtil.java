package com.selnotro.atwork.api.sdk.net;

import com.selnotro.atwork.api.sdk.upload.model.MediaDigest;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * File transfers with the backend's media center: downloads (resumable with a Range) and chunked uploads, each
 * under an id by which it can be broken off.
 */
public class MediaCenterHttpURLConnectionUtil {

    public interface MediaProgressListener {
        void progress(double value, double size);
    }

    /** The size of one upload chunk. */
    public static long sResumeUploadChuck = 512 * 1024;

    public static final Map<String, HttpURLConnection> uploadHttpURLConnection = new ConcurrentHashMap<>();

    public static final Map<String, HttpURLConnection> downloadHttpURLConnection = new ConcurrentHashMap<>();

    private static final MediaCenterHttpURLConnectionUtil sInstance = new MediaCenterHttpURLConnectionUtil();

    public static MediaCenterHttpURLConnectionUtil getInstance() {
        return sInstance;
    }

    /** Breaks off the transfer under this id; it ends as a network failure. */
    public void brokenMedia(String id) {
        HttpURLConnection connection = downloadHttpURLConnection.remove(id);
        if (null == connection) {
            connection = uploadHttpURLConnection.remove(id);
        }
        if (null != connection) {
            connection.disconnect();
        }
    }

    /** Downloads the whole file to savePath (replacing it, or appending when append is set). */
    public HttpResult downloadFile(String id, String url, MediaProgressListener listener, String savePath, boolean append) {
        long start = append && new File(savePath).exists() ? new File(savePath).length() : 0;
        return download(id, url, start, -1, savePath, listener);
    }

    /** Downloads the rest of a file of fileSize bytes from start on, appending to localPath. */
    public HttpResult resumeDownloadFile(String id, String url, long start, long fileSize, String localPath, MediaProgressListener listener) {
        return download(id, url, start, fileSize, localPath, listener);
    }

    private HttpResult download(String id, String url, long start, long fileSize, String savePath, MediaProgressListener listener) {
        HttpResult httpResult = HttpResult.getInstance();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            downloadHttpURLConnection.put(id, connection);
            if (start > 0) {
                connection.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = connection.getResponseCode();
            httpResult.statusCode = code;
            String type = connection.getContentType();
            if (code >= 300 || (null != type && type.startsWith("application/json"))) {
                httpResult.result = HttpURLConnectionComponent.read(code >= 300 ? connection.getErrorStream() : connection.getInputStream());
                httpResult.error = "no file: " + httpResult.result;
                return httpResult;
            }
            if (start > 0 && code == HttpURLConnection.HTTP_OK) {
                start = 0;
            }
            File file = new File(savePath);
            if (null != file.getParentFile()) {
                file.getParentFile().mkdirs();
            }
            double size = fileSize > 0 ? fileSize : start + connection.getContentLengthLong();
            long done = start;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, start > 0)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (null != listener) {
                        listener.progress(done, size);
                    }
                }
            }
            httpResult.netStatsOK();
        } catch (IOException e) {
            httpResult.error = String.valueOf(e.getMessage());
        } finally {
            downloadHttpURLConnection.remove(id);
            if (null != connection) {
                connection.disconnect();
            }
        }
        return httpResult;
    }

    /**
     * Uploads the chunk of the file that starts at offset (at most sResumeUploadChuck bytes), saying where it
     * lies with a Content-Range header. The answer (a MediaDigest) tells whether more chunks are wanted.
     */
    public HttpResult resumeUploadAllFile(String url, String id, String localPath, long fileSize, long offset, MediaProgressListener listener) {
        HttpResult httpResult = HttpResult.getInstance();
        HttpURLConnection connection = null;
        try (RandomAccessFile file = new RandomAccessFile(localPath, "r")) {
            int length = (int) Math.max(0, Math.min(sResumeUploadChuck, fileSize - offset));
            byte[] chunk = new byte[length];
            file.seek(offset);
            file.readFully(chunk);
            connection = (HttpURLConnection) new URL(url).openConnection();
            uploadHttpURLConnection.put(id, connection);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(length);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestProperty("Content-Range", "bytes " + offset + "-" + (offset + length - 1) + "/" + fileSize);
            try (OutputStream out = connection.getOutputStream()) {
                for (int written = 0; written < length; written += 8192) {
                    out.write(chunk, written, Math.min(8192, length - written));
                    if (null != listener) {
                        listener.progress(offset + Math.min(written + 8192, length), fileSize);
                    }
                }
            }
            int code = connection.getResponseCode();
            httpResult.statusCode = code;
            httpResult.result = HttpURLConnectionComponent.read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
            if (code >= 200 && code < 300) {
                httpResult.netStatsOK();
                MediaDigest digest = NetGsonHelper.fromNetJson(httpResult.result, MediaDigest.class);
                httpResult.result(null != digest && 0 == digest.status ? digest : null);
                if (null != digest && 0 != digest.status) {
                    httpResult.statusCode = digest.status;
                    httpResult.error = String.valueOf(digest.message);
                }
            } else {
                httpResult.error = "HTTP " + code;
            }
        } catch (IOException e) {
            httpResult.error = String.valueOf(e.getMessage());
        } finally {
            uploadHttpURLConnection.remove(id);
            if (null != connection) {
                connection.disconnect();
            }
        }
        return httpResult;
    }

    // messages

    /**
     * Uploads the whole file as the body of one POST, under an id by which it can be broken off. The answer's
     * business status becomes the result's status code.
     */
    public HttpResult uploadWholeFile(String id, String url, String localPath, MediaProgressListener listener) {
        HttpResult httpResult = HttpResult.getInstance();
        HttpURLConnection connection = null;
        File file = new File(localPath);
        long length = file.length();
        try (InputStream in = new java.io.FileInputStream(file)) {
            connection = (HttpURLConnection) new URL(url).openConnection();
            uploadHttpURLConnection.put(id, connection);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(length);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (null != listener) {
                        listener.progress(done, length);
                    }
                }
            }
            int code = connection.getResponseCode();
            httpResult.statusCode = code;
            httpResult.result = HttpURLConnectionComponent.read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
            if (code >= 200 && code < 300) {
                httpResult.netStatsOK();
                httpResult.statusCode = com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper.getResultStatus(httpResult.result);
                if (0 != httpResult.statusCode) {
                    httpResult.error = com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper.getResultMessage(httpResult.result);
                }
            } else {
                httpResult.error = "HTTP " + code;
            }
        } catch (IOException e) {
            httpResult.error = String.valueOf(e.getMessage());
        } finally {
            uploadHttpURLConnection.remove(id);
            if (null != connection) {
                connection.disconnect();
            }
        }
        return httpResult;
    }
}
