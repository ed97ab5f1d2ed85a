package com.selnotro.atwork.api.sdk.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.runner.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

public class MediaCenterNetManagerTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    private void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void anAttachmentIsUploadedWithProgressAndDownloadedAgain() throws Exception {
        runner.login("alice", "alice123");
        File file = new File(context.getCacheDir(), "report.pdf");
        byte[] bytes = new byte[20000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        Files.write(file.toPath(), bytes);
        BingAttachment attachment = BingAttachment.createBingUploadAttachment(file.getPath());
        attachment.mKeyId = "upload-1";
        MediaCenterNetManager.addMediaUploadListener(new MediaCenterNetManager.MediaUploadListener() {
            public String getMsgId() {
                return "upload-1";
            }

            public MediaCenterNetManager.UploadType getType() {
                return MediaCenterNetManager.UploadType.COMMON_FILE;
            }

            public void uploadSuccess(String mediaId) {
                MediaCenterNetManager.removeMediaUploadListener(this);
                attachment.mMediaId = mediaId;
                attachment.mFileStatus = FileStatus.SENDED;
            }

            public void uploadFailed(int errorCode, String errorMsg, boolean willSuspend) {
                attachment.mFileStatus = FileStatus.SEND_FAIL;
            }

            public void uploadProgress(double progress) {
                attachment.mProgress = (int) progress;
            }
        });
        MediaCenterNetManager.uploadFile(context, UploadFileParamsMaker.newRequest().setType(MediaCenterNetManager.COMMON_FILE)
                .setMsgId(attachment.mKeyId).setFilePath(attachment.mPath).setNeedCheckSum(true));
        await(() -> FileStatus.SENDING != attachment.mFileStatus);
        assertEquals(FileStatus.SENDED, attachment.mFileStatus);
        assertEquals(100, attachment.getProgress());
        assertEquals("report.pdf", server.store.media(attachment.getMediaId()).name);

        File saved = new File(context.getCacheDir(), "saved.pdf");
        String[] result = new String[1];
        MediaCenterNetManager.downloadFile(context, attachment.getKeyId(), attachment.getMediaId(), saved.getPath(), new MediaCenterNetManager.MediaDownloadListener() {
            public void downloadSuccess(String path) {
                result[0] = path;
            }

            public void downloadFailed(int errorCode, String errorMsg) {
                result[0] = "failed " + errorCode;
            }

            public void downloadProgress(double progress) {
            }
        });
        await(() -> null != result[0]);
        assertEquals(saved.getPath(), result[0]);
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
    }
}
