package com.selnotro.atwork.modules.bing.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils;
import com.selnotro.atwork.modules.bing.listener.UpdateFileDataListener;
import com.selnotro.atwork.utils.AtworkToast;
import com.selnotro.atwork.utils.ChatMessageHelper;

import java.io.File;

/**
 * A file's dialog: its name, size and state; downloads it (with progress) or opens the copy here. Whoever
 * shows it hears when the file's state changed.
 */
public class CommonFileStatusFragment extends DialogFragment {

    private static final String ACTION_REFRESH = "ACTION_REFRESH_FILE_STATUS";

    public interface OnSaveSuccessListener extends UpdateFileDataListener {
        void onSaveSuccess(FileStatusInfo fileStatusInfo);

        @Override
        default void update(FileStatusInfo fileStatusInfo) {
            onSaveSuccess(fileStatusInfo);
        }
    }

    public interface OnFileViewLifycycle {
        void onViewFinish();
    }

    protected String mSessionId;
    protected FileStatusInfo mFileStatusInfo;
    private UpdateFileDataListener mUpdateFileDataListener;
    private OnFileViewLifycycle mOnFileViewLifycycle;

    private TextView mTvName;
    private TextView mTvInfo;
    private TextView mTvStatus;
    private ProgressBar mPbProgress;
    private TextView mTvAction;

    private final BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshView();
        }
    };

    public void initBundle(String sessionId, FileStatusInfo fileStatusInfo) {
        mSessionId = sessionId;
        mFileStatusInfo = fileStatusInfo;
    }

    public void setUpdateFileDataListener(UpdateFileDataListener updateFileDataListener) {
        mUpdateFileDataListener = updateFileDataListener;
    }

    public void setOnFileViewLifecycle(OnFileViewLifycycle onFileViewLifycycle) {
        mOnFileViewLifycycle = onFileViewLifycycle;
    }

    /** Redraws the open file dialogs (a transfer's progress moved). */
    public static void refreshUI() {
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseContext).sendBroadcast(new Intent(ACTION_REFRESH));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_file_status, container, false);
        mTvName = view.findViewById(R.id.tv_file_name);
        mTvInfo = view.findViewById(R.id.tv_file_info);
        mTvStatus = view.findViewById(R.id.tv_file_status);
        mPbProgress = view.findViewById(R.id.pb_file_progress);
        mTvAction = view.findViewById(R.id.tv_file_action);
        mTvAction.setOnClickListener(v -> onAction());
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseContext).registerReceiver(mRefreshReceiver, new IntentFilter(ACTION_REFRESH));
        refreshView();
        return view;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseContext).unregisterReceiver(mRefreshReceiver);
        super.onDestroyView();
        if (null != mOnFileViewLifycycle) {
            mOnFileViewLifycycle.onViewFinish();
        }
    }

    private boolean hasLocalFile() {
        return !TextUtils.isEmpty(mFileStatusInfo.getPath()) && new File(mFileStatusInfo.getPath()).exists();
    }

    private void refreshView() {
        if (null == mTvName || null == mFileStatusInfo) {
            return;
        }
        mTvName.setText(mFileStatusInfo.getName());
        mTvInfo.setText(ChatMessageHelper.getMBOrKBString(mFileStatusInfo.getSize()));
        FileStatus status = mFileStatusInfo.getFileStatus();
        boolean downloading = FileStatus.DOWNLOADING == status;
        mPbProgress.setVisibility(downloading ? View.VISIBLE : View.GONE);
        mPbProgress.setProgress(mFileStatusInfo.getProgress());
        if (downloading) {
            mTvStatus.setText(R.string.file_transfer_status_downloading);
            mTvAction.setText(R.string.cancel);
        } else if (hasLocalFile()) {
            mTvStatus.setText(R.string.file_transfer_status_downloaded);
            mTvAction.setText(R.string.file_open);
        } else {
            mTvStatus.setText(FileStatus.DOWNLOAD_FAIL == status ? R.string.file_transfer_status_download_fail : R.string.file_transfer_status_not_download);
            mTvAction.setText(R.string.file_download);
        }
    }

    private void onAction() {
        if (FileStatus.DOWNLOADING == mFileStatusInfo.getFileStatus()) {
            MediaCenterNetManager.brokenDownloadingOrUploading(mFileStatusInfo.getKeyId());
        } else if (hasLocalFile()) {
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.fromFile(new File(mFileStatusInfo.getPath()))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (RuntimeException e) {
                AtworkToast.showResToast(R.string.file_no_app_to_open);
            }
        } else if (TextUtils.isEmpty(mFileStatusInfo.getMediaId())) {
            AtworkToast.showResToast(R.string.file_not_exists);
        } else {
            download();
        }
    }

    private void download() {
        Context context = BaseApplicationLike.baseContext;
        String savePath = !TextUtils.isEmpty(mFileStatusInfo.getPath()) ? mFileStatusInfo.getPath()
                : AtWorkDirUtils.getInstance().getFiles(context) + mFileStatusInfo.getKeyId() + "_" + mFileStatusInfo.getName();
        mFileStatusInfo.setFileStatus(FileStatus.DOWNLOADING);
        mFileStatusInfo.setProgress(0);
        refreshView();
        MediaCenterNetManager.downloadFile(context, mFileStatusInfo.getKeyId(), mFileStatusInfo.getMediaId(), savePath, new MediaCenterNetManager.MediaDownloadListener() {
            @Override
            public void downloadSuccess(String path) {
                mFileStatusInfo.setPath(path);
                mFileStatusInfo.setFileStatus(FileStatus.DOWNLOADED);
                mFileStatusInfo.setProgress(100);
                changed();
            }

            @Override
            public void downloadFailed(int errorCode, String errorMsg) {
                mFileStatusInfo.setFileStatus(MediaCenterNetManager.CODE_BROKEN == errorCode ? FileStatus.NOT_DOWNLOAD : FileStatus.DOWNLOAD_FAIL);
                changed();
            }

            @Override
            public void downloadProgress(double progress) {
                mFileStatusInfo.setProgress((int) progress);
                refreshUI();
            }
        });
    }

    private void changed() {
        if (null != mUpdateFileDataListener) {
            mUpdateFileDataListener.update(mFileStatusInfo);
        }
        refreshUI();
    }
}
