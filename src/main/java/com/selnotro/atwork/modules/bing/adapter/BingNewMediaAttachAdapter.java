/*
 * Lists the links and file attachments gathered for a new bing, drawing each as a link row or a
 * file row; file rows also show the upload state from mFileStatus. Click handlers are attached
 * once per holder in onCreateViewHolder and read the row's current position at click time. They
 * remove items, stop uploads, or pass the item to the item-click or re-upload listener, which
 * callers set through the two setters. The list is kept by reference, so removals here change the
 * caller's list as well.
 */
package com.selnotro.atwork.modules.bing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingMediaFollow;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.bing.listener.BingMediaAttachItemClickListener;
import com.selnotro.atwork.modules.bing.listener.OnReUploadListener;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.selnotro.atwork.utils.ImageCacheHelper;

import java.util.List;

import utils.FileMediaTypeUtil;

/**
 * Plain RecyclerView adapter with a single view type; every holder is a BingMediaAttachViewHolder.
 */
public class BingNewMediaAttachAdapter extends RecyclerView.Adapter {
    public Context mContext;
    private List<BingMediaFollow> mBingMediaFollowList;
    /**
     * Built once from the constructor's context and reused for each new row.
     */
    private final LayoutInflater mInflater;
    private OnReUploadListener mOnReUploadListener;
    private BingMediaAttachItemClickListener mBingMediaAttachItemClickListener;

    public BingNewMediaAttachAdapter(Context context, List<BingMediaFollow> bingMediaFollowList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mBingMediaFollowList = bingMediaFollowList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =  mInflater.inflate(R.layout.item_new_bing_media_attach, parent, false);
        BingMediaAttachViewHolder vh = new BingMediaAttachViewHolder(view);
        // Delete is visible only in complete mode; it drops the item and redraws the whole list.
        vh.mIvDelete.setOnClickListener(v -> {
            // Position is read at click time rather than captured, because the holder gets rebound
            // to other items. NO_POSITION means the row is being removed or not yet laid out, so
            // the click is ignored.
            int position = vh.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            mBingMediaFollowList.remove(position);
            notifyDataSetChanged();
        });
        // This text reads cancel while uploading and fail_upload after a failure. In both cases a
        // click marks the file failed with progress 0, stops its transfer by mKeyId, and removes
        // it from the list.
        vh.mTvFailUploadInfo.setOnClickListener(v -> {
            new MediaCenterNetManager(mContext);
            int position = vh.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            BingMediaFollow bingMediaFollow =  mBingMediaFollowList.get(position);
            // The cast holds because this text is visible only in the uploading and failed modes,
            // which only attachment rows enter; hyperlink rows use complete mode, which hides it.
            BingAttachment bingUploadAttachment = (BingAttachment) bingMediaFollow;
            bingUploadAttachment.mFileStatus = FileStatus.SEND_FAIL;
            bingUploadAttachment.mProgress = 0;
            //中断对应文件的上传或者下载
            MediaCenterNetManager.brokenDownloadingOrUploading(bingUploadAttachment.mKeyId);
            mBingMediaFollowList.remove(bingMediaFollow);
            notifyDataSetChanged();
        });

        // Row clicks are routed by item type, with images kept apart from other files. The
        // item-click listener must be set before the first click, since it is called without a
        // null check.
        vh.mRlRoot.setOnClickListener(v -> {
            int position = vh.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            BingMediaFollow bingMediaFollow =  mBingMediaFollowList.get(position);
            if (bingMediaFollow instanceof BingHyperlink) {
                mBingMediaAttachItemClickListener.linkClick((BingHyperlink) bingMediaFollow);
            }  else if (bingMediaFollow instanceof BingAttachment) {
                BingAttachment bingAttachment = (BingAttachment) bingMediaFollow;
                if (bingAttachment.isImgType()) {
                    mBingMediaAttachItemClickListener.imageClick(bingAttachment);
                } else {
                    mBingMediaAttachItemClickListener.fileClick(bingAttachment);
                }
            }
        });

        // Re-upload is visible only in fail mode. The re-upload listener receives the attachment
        // and must be set before such a click; any status change is left to it.
        vh.mTvReload.setOnClickListener(v -> {
            int position = vh.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            BingMediaFollow bingMediaFollow =  mBingMediaFollowList.get(position);
            if (bingMediaFollow instanceof BingAttachment) {
                BingAttachment bingAttachment = (BingAttachment) bingMediaFollow;
                mOnReUploadListener.reUpload(bingAttachment);
            }
        });
        return vh;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BingMediaAttachViewHolder vh = (BingMediaAttachViewHolder) holder;
        BingMediaFollow bingMediaFollow =  mBingMediaFollowList.get(position);
        vh.mTvTitle.setText(bingMediaFollow.getTitle());
        // The title is hidden when empty so the row does not keep a blank line.
        if (StringUtils.isEmpty(bingMediaFollow.getTitle())) {
            vh.mTvTitle.setVisibility(View.GONE);
        } else {
            vh.mTvTitle.setVisibility(View.VISIBLE);
        }

        if (bingMediaFollow instanceof BingHyperlink) {
            BingHyperlink bingHyperlink = (BingHyperlink) bingMediaFollow;
            ImageCacheHelper.displayImage(bingHyperlink.mCoverUrl, vh.mIvCover, ImageCacheHelper.getRectOptions(R.mipmap.default_link));
            setMediaAttachCompleteMode(vh);
            String content =  bingMediaFollow.getContent();
            // A link with no content shows its url instead.
            if (StringUtils.isEmpty(content)) {
                content = bingHyperlink.mUrl;
            }
            vh.mTvContent.setText(content);
        } else if (bingMediaFollow instanceof BingAttachment) {
            BingAttachment bingAttachment = (BingAttachment) bingMediaFollow;
            // File rows show the type icon and the size from getMBOrKBString; the upload mode then
            // follows mFileStatus.
            vh.mIvCover.setImageResource(FileMediaTypeUtil.getFileTypeIcon(bingAttachment.getFileType()));
            vh.mTvContent.setText(ChatMessageHelper.getMBOrKBString(bingAttachment.mSize));
            if (FileStatus.SENDED == bingAttachment.mFileStatus) {
                setMediaAttachCompleteMode(vh);
            } else if (FileStatus.SENDING == bingAttachment.mFileStatus) {
                setMediaAttachUploadingMode(vh);
                vh.mTvFailUploadInfo.setText(R.string.cancel);
                // Progress feeds both the bar and the label, so 42 shows as 42%.
                vh.mPbProgress.setProgress(bingAttachment.mProgress);
                vh.mTvProgress.setText(bingAttachment.mProgress + "%");
            } else if (FileStatus.SEND_FAIL == bingAttachment.mFileStatus) {
                setMediaAttachUploadFailMode(vh);
                vh.mTvFailUploadInfo.setText(R.string.fail_upload);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mBingMediaFollowList.size();
    }

    public void setBingMediaAttachItemClickListener(BingMediaAttachItemClickListener bingMediaAttachItemClickListener) {
        mBingMediaAttachItemClickListener = bingMediaAttachItemClickListener;
    }
    public void setOnReUploadListener(OnReUploadListener onReUploadListener) {
        mOnReUploadListener = onReUploadListener;
    }

    /**
     * Each mode sets all five status views, so moving a reused row between modes leaves none
     * stale. Complete shows only delete, uploading shows the bar, percent and cancel, and failed
     * shows the fail text and reload.
     */
    private void setMediaAttachCompleteMode(BingMediaAttachViewHolder vh) {
        vh.mPbProgress.setVisibility(View.GONE);
        vh.mTvProgress.setVisibility(View.GONE);
        vh.mTvFailUploadInfo.setVisibility(View.GONE);
        vh.mTvReload.setVisibility(View.GONE);
        vh.mIvDelete.setVisibility(View.VISIBLE);
    }

    private void setMediaAttachUploadingMode(BingMediaAttachViewHolder vh) {
        vh.mPbProgress.setVisibility(View.VISIBLE);
        vh.mTvProgress.setVisibility(View.VISIBLE);
        vh.mTvFailUploadInfo.setVisibility(View.VISIBLE);
        vh.mTvReload.setVisibility(View.GONE);
        vh.mIvDelete.setVisibility(View.GONE);
    }

    private void setMediaAttachUploadFailMode(BingMediaAttachViewHolder vh) {
        vh.mTvFailUploadInfo.setVisibility(View.VISIBLE);
        vh.mTvReload.setVisibility(View.VISIBLE);
        vh.mIvDelete.setVisibility(View.GONE);
        vh.mPbProgress.setVisibility(View.GONE);
        vh.mTvProgress.setVisibility(View.GONE);
    }

    /**
     * Holds the row's views, looked up by id once per holder.
     */
    private static class BingMediaAttachViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mRlRoot;
        public ImageView mIvCover;
        public TextView mTvTitle;
        public TextView mTvContent;
        public ProgressBar mPbProgress;
        public TextView mTvFailUploadInfo;
        public ImageView mIvDelete;
        public TextView mTvProgress;
        public TextView mTvReload;

        public BingMediaAttachViewHolder(View view) {
            super(view);
            mRlRoot = view.findViewById(R.id.rl_root);
            mIvCover = view.findViewById(R.id.iv_cover);
            mTvTitle = view.findViewById(R.id.tv_title);
            mTvContent = view.findViewById(R.id.tv_content);
            mPbProgress = view.findViewById(R.id.pb_progress);
            mTvFailUploadInfo = view.findViewById(R.id.tv_failed_upload_info);
            mIvDelete = view.findViewById(R.id.iv_delete);
            mTvProgress = view.findViewById(R.id.tv_progress);
            mTvReload = view.findViewById(R.id.tv_re_upload);
        }
    }

}
