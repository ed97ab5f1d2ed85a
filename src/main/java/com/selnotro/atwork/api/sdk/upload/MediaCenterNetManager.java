package com.selnotro.atwork.api.sdk.upload;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The media transfers running now: their thread pools, the files being downloaded, and who listens to upload
 * progress.
 */
public class MediaCenterNetManager {

    public interface MediaUploadListener {
        /** The id of the upload this listener follows. */
        String getMsgId();

        void uploadProgress(double progress);
    }

    public static final Executor UPLOAD_THREAD_POOL = Executors.newFixedThreadPool(3);

    public static final Executor DOWNLOAD_THREAD_POOL = Executors.newFixedThreadPool(3);

    /** Keys of the files being downloaded. */
    public static final Set<String> sDownloadingList = ConcurrentHashMap.newKeySet();

    public static final List<MediaUploadListener> sMediaUploadListenerList = new CopyOnWriteArrayList<>();
}
