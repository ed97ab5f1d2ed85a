package com.selnotro.atwork.api.sdk.upload;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil;
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker;
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Chat media transfers with the backend's media center: uploads a file (POST medias, the bytes as body) and
 * tells the upload listeners registered under its id how it goes; downloads a media (GET medias/{id}) to a
 * file. Listeners hear back on the main thread.
 */
public class MediaCenterNetManager {

    public static final String COMMON_FILE = "COMMON_FILE";
    public static final String IMAGE_FILE = "IMAGE_FILE";
    public static final String IMAGE_FULL_FILE = "IMAGE_FULL_FILE";

    /** The error code of an upload the user broke off. */
    public static final int CODE_BROKEN = -99;

    public enum UploadType {
        COMMON_FILE, VOICE, CHAT_FILE, CHAT_IMAGE
    }

    public interface MediaUploadListener {
        String getMsgId();

        UploadType getType();

        void uploadSuccess(String mediaId);

        /** willSuspend: the upload stays in the fail list, to be tried again. */
        void uploadFailed(int errorCode, String errorMsg, boolean willSuspend);

        /** 0..100 */
        void uploadProgress(double progress);
    }

    public interface MediaDownloadListener {
        void downloadSuccess(String path);

        void downloadFailed(int errorCode, String errorMsg);

        /** 0..100 */
        void downloadProgress(double progress);
    }

    public static final Executor UPLOAD_THREAD_POOL = Executors.newFixedThreadPool(3);
    public static final Executor DOWNLOAD_THREAD_POOL = Executors.newFixedThreadPool(3);

    public static final List<MediaUploadListener> sMediaUploadListenerList = new CopyOnWriteArrayList<>();

    /** The ids of the downloads running now. */
    public static final Set<String> sDownloadingList = ConcurrentHashMap.newKeySet();

    /** The ids of the uploads that failed. */
    private static final Set<String> sUploadFailList = ConcurrentHashMap.newKeySet();

    /** The ids of the transfers broken off by the user. */
    private static final Set<String> sBrokenList = ConcurrentHashMap.newKeySet();

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private static Context sContext;

    public MediaCenterNetManager(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void addMediaUploadListener(MediaUploadListener listener) {
        sMediaUploadListenerList.add(listener);
    }

    public static void removeMediaUploadListener(MediaUploadListener listener) {
        sMediaUploadListenerList.remove(listener);
    }

    public static MediaUploadListener getMediaUploadListenerById(String msgId, UploadType type) {
        for (MediaUploadListener listener : sMediaUploadListenerList) {
            if (msgId.equals(listener.getMsgId()) && type == listener.getType()) {
                return listener;
            }
        }
        return null;
    }

    public static void removeUploadFailList(String msgId) {
        sUploadFailList.remove(msgId);
    }

    public static boolean isUploadFailed(String msgId) {
        return sUploadFailList.contains(msgId);
    }

    public static boolean isDownloading(String id) {
        return sDownloadingList.contains(id);
    }

    public static void removeDownloading(String id) {
        sDownloadingList.remove(id);
    }

    /** Breaks off the upload or download under this id; its listeners hear CODE_BROKEN. */
    public static void brokenDownloadingOrUploading(String id) {
        if (null == id) {
            return;
        }
        sBrokenList.add(id);
        MediaCenterHttpURLConnectionUtil.getInstance().brokenMedia(id);
    }

    public static void uploadFullImageFile(Context context, String msgId, String path) {
        uploadFile(context, UploadFileParamsMaker.newRequest().setType(IMAGE_FULL_FILE).setMsgId(msgId).setFilePath(path));
    }

    public static void uploadFile(Context context, UploadFileParamsMaker params) {
        sUploadFailList.remove(params.mMsgId);
        sBrokenList.remove(params.mMsgId);
        UPLOAD_THREAD_POOL.execute(() -> {
            HttpResult result = uploadFileSync(context, params);
            String msgId = params.mMsgId;
            if (result.isRequestSuccess()) {
                String mediaId = parseMediaId(result);
                post(() -> {
                    for (MediaUploadListener listener : sMediaUploadListenerList) {
                        if (msgId.equals(listener.getMsgId())) {
                            listener.uploadSuccess(mediaId);
                        }
                    }
                });
                return;
            }
            boolean broken = sBrokenList.remove(msgId);
            int code = broken ? CODE_BROKEN : result.isNetSuccess() ? result.statusCode : -1;
            String error = result.error;
            sUploadFailList.add(msgId);
            post(() -> {
                for (MediaUploadListener listener : sMediaUploadListenerList) {
                    if (msgId.equals(listener.getMsgId())) {
                        listener.uploadFailed(code, error, !broken);
                    }
                }
            });
        });
    }

    /** Blocking: uploads the file; the media's id is in the answer's result. */
    public static HttpResult uploadFileSync(Context context, UploadFileParamsMaker params) {
        File file = new File(params.mFilePath);
        String url = String.format(UrlConstantManager.getInstance().getMediaUploadUrl(), LoginUserInfo.getInstance().getLoginUserAccessToken(context))
                + "&file_name=" + Uri.encode(file.getName()) + "&type=" + Uri.encode(params.mType);
        if (params.mNeedCheckSum) {
            url += "&digest=" + md5(file);
        }
        String msgId = params.mMsgId;
        return MediaCenterHttpURLConnectionUtil.getInstance().uploadWholeFile(msgId, url, params.mFilePath, (value, size) -> {
            double progress = size <= 0 ? 100 : value * 100 / size;
            post(() -> {
                for (MediaUploadListener listener : sMediaUploadListenerList) {
                    if (msgId.equals(listener.getMsgId())) {
                        listener.uploadProgress(progress);
                    }
                }
            });
        });
    }

    public static String parseMediaId(HttpResult result) {
        try {
            return new JSONObject(NetWorkHttpResultHelper.getResultText(result.result)).optString("id");
        } catch (Exception e) {
            return null;
        }
    }

    /** Downloads the media to savePath, followed under downloadId. */
    public static void downloadFile(Context context, String downloadId, String mediaId, String savePath, MediaDownloadListener listener) {
        sDownloadingList.add(downloadId);
        sBrokenList.remove(downloadId);
        DOWNLOAD_THREAD_POOL.execute(() -> {
            String url = String.format(UrlConstantManager.getInstance().V2_getDownloadUrl(), Uri.encode(mediaId), LoginUserInfo.getInstance().getLoginUserAccessToken(context));
            HttpResult result = MediaCenterHttpURLConnectionUtil.getInstance().downloadFile(downloadId, url,
                    (value, size) -> post(() -> listener.downloadProgress(size <= 0 ? 100 : value * 100 / size)), savePath, false);
            sDownloadingList.remove(downloadId);
            boolean broken = sBrokenList.remove(downloadId);
            post(() -> {
                if (result.isNetSuccess()) {
                    listener.downloadSuccess(savePath);
                } else {
                    new File(savePath).delete();
                    listener.downloadFailed(broken ? CODE_BROKEN : result.statusCode, result.error);
                }
            });
        });
    }

    /** Asks the media center to keep a media that is sent on (it would expire otherwise). */
    public static void keepAlive(Context context, String mediaId) {
        UPLOAD_THREAD_POOL.execute(() -> HttpURLConnectionComponent.getInstance().postHttp(
                String.format(UrlConstantManager.getInstance().getMediaKeepAliveUrl(), Uri.encode(mediaId), LoginUserInfo.getInstance().getLoginUserAccessToken(context)), "{}"));
    }

    private static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static void post(Runnable runnable) {
        sMainHandler.post(runnable);
    }
}
