package com.selnotro.atwork.modules.bing.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil;
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.bing.listener.UpdateFileDataListener;
import com.selnotro.atwork.utils.FileHelper;
import com.velbevan.threadGear.AsyncTaskThreadPool;

import java.io.File;

/**
 * A file's name, size and state, with its action: download it from the media server to its path, or open
 * the copy there.
 */
public class CommonFileStatusFragment extends DialogFragment {

    public interface OnFileViewLifycycle {
        void onViewFinish();
    }

    private FileStatusInfo mFileStatusInfo;
    private UpdateFileDataListener mUpdateFileDataListener;
    private OnFileViewLifycycle mOnFileViewLifycycle;
    private TextView mTvStatus;
    private TextView mTvAction;

    /** sessionId: the chat (or favorite) the file belongs to. */
    public void initBundle(String sessionId, FileStatusInfo fileStatusInfo) {
        mFileStatusInfo = fileStatusInfo;
    }

    public void setUpdateFileDataListener(UpdateFileDataListener listener) {
        mUpdateFileDataListener = listener;
    }

    public void setOnFileViewLifecycle(OnFileViewLifycycle lifecycle) {
        mOnFileViewLifycycle = lifecycle;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.dialog_common_file_status);
        ((TextView) dialog.findViewById(R.id.common_file_name)).setText(mFileStatusInfo.getName());
        ((TextView) dialog.findViewById(R.id.common_file_size)).setText(FileHelper.getFileSizeStr(mFileStatusInfo.getSize()));
        mTvStatus = dialog.findViewById(R.id.common_file_status);
        mTvAction = dialog.findViewById(R.id.common_file_action);
        mTvAction.setOnClickListener(v -> {
            if (isDownloaded()) {
                open();
            } else if (FileStatus.DOWNLOADING != mFileStatusInfo.getFileStatus()) {
                download();
            }
        });
        refreshUI();
        return dialog;
    }

    private boolean isDownloaded() {
        return FileStatus.DOWNLOADED == mFileStatusInfo.getFileStatus() && null != mFileStatusInfo.getPath() && new File(mFileStatusInfo.getPath()).exists();
    }

    private void refreshUI() {
        if (null == mTvAction) {
            return;
        }
        boolean downloaded = isDownloaded();
        mTvAction.setText(downloaded ? R.string.common_file_open : R.string.common_file_download);
        mTvAction.setVisibility(FileStatus.DOWNLOADING == mFileStatusInfo.getFileStatus() ? View.GONE : View.VISIBLE);
        mTvStatus.setText(downloaded ? R.string.common_file_downloaded : FileStatus.DOWNLOADING == mFileStatusInfo.getFileStatus()
                ? R.string.common_file_downloading : FileStatus.DOWNLOAD_FAIL == mFileStatusInfo.getFileStatus()
                ? R.string.common_file_download_fail : R.string.common_file_not_download);
    }

    private void download() {
        FileStatusInfo info = mFileStatusInfo;
        String path = info.getPath();
        String url = String.format(UrlConstantManager.getInstance().V2_getDownloadUrl(), info.getMediaId(),
                LoginUserInfo.getInstance().getLoginUserAccessToken(requireContext()));
        info.setFileStatus(FileStatus.DOWNLOADING);
        refreshUI();
        AsyncTaskThreadPool.getInstance().execute(() -> {
            new File(path).getParentFile().mkdirs();
            boolean done = MediaCenterHttpURLConnectionUtil.getInstance().downloadFile(info.getMediaId(), url, null, path, false).isNetSuccess();
            if (!done) {
                new File(path).delete();
            }
            AtworkApplicationLike.runOnMainThread(() -> {
                info.setFileStatus(done ? FileStatus.DOWNLOADED : FileStatus.DOWNLOAD_FAIL);
                info.setProgress(done ? 100 : 0);
                refreshUI();
                if (null != mUpdateFileDataListener) {
                    mUpdateFileDataListener.update(info);
                }
            });
        });
    }

    private void open() {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(mFileStatusInfo.getPath())), "*/*")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (Exception e) {
            mTvStatus.setText(R.string.common_file_no_app);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (null != mOnFileViewLifycycle) {
            mOnFileViewLifycycle.onViewFinish();
        }
    }
}
