/*
 * Lists a bing's follow-up items in one row layout, where each item is either a hyperlink or a
 * file attachment. onBindViewHolder fills the shared title, then branches by type: links show a
 * cover loaded from a URL plus content or URL text, and attachments show a file-type icon, a size
 * and a download status. Row clicks are resolved in onCreateViewHolder by the holder's current
 * position and passed to the click listener as a link, image or file click. The click handler
 * calls the listener without a null check, so setBingMediaAttachItemClickListener has to be called
 * before rows can be clicked.
 */
package com.selnotro.atwork.modules.bing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingMediaFollow;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.bing.listener.BingMediaAttachItemClickListener;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.selnotro.atwork.utils.ImageCacheHelper;

import java.util.List;

import utils.FileMediaTypeUtil;

public class BingDetailMediaAttachAdapter extends RecyclerView.Adapter {
    public Context mContext;
    /**
     * Shared with the caller rather than copied; item count and every position lookup read it at
     * call time.
     */
    private List<BingMediaFollow> mBingMediaFollowList;
    private final LayoutInflater mInflater;
    /**
     * When true, attachment rows hide progress and status whatever their file status.
     */
    private boolean mIsSelfSponsor;
    /**
     * Starts null and is only set through setBingMediaAttachItemClickListener.
     */
    private BingMediaAttachItemClickListener mBingMediaAttachItemClickListener;

    public BingDetailMediaAttachAdapter(Context context, List<BingMediaFollow> bingMediaFollowList, boolean isSelfSponsor) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mBingMediaFollowList = bingMediaFollowList;
        this.mIsSelfSponsor = isSelfSponsor;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = mInflater.inflate(R.layout.item_detail_bing_media_attach, parent, false);

        BingMediaAttachViewHolder bingMediaAttachViewHolder = new BingMediaAttachViewHolder(rootView);

        rootView.setOnClickListener(v -> {
            // The position is read at click time rather than captured here, because a holder is
            // recycled for other positions; NO_POSITION means the row no longer maps to an item.
            int position = bingMediaAttachViewHolder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            BingMediaFollow bingMediaFollow = mBingMediaFollowList.get(position);

           // An item that is neither a hyperlink nor an attachment is ignored on click.
           if (bingMediaFollow instanceof  BingHyperlink) {
                BingHyperlink bingHyperlink = (BingHyperlink) bingMediaFollow;

                mBingMediaAttachItemClickListener.linkClick(bingHyperlink);
            } else if (bingMediaFollow instanceof BingAttachment) {
                BingAttachment bingAttachment = (BingAttachment) bingMediaFollow;

                // Image attachments go to imageClick, and every other attachment goes to
                // fileClick.
                if (bingAttachment.isImgType()) {
                    mBingMediaAttachItemClickListener.imageClick(bingAttachment);
                } else {
                    mBingMediaAttachItemClickListener.fileClick(bingAttachment);
                }
            }
        });


        return bingMediaAttachViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BingMediaAttachViewHolder bingMediaAttachViewHolder = (BingMediaAttachViewHolder) holder;
        BingMediaFollow bingMediaFollow = mBingMediaFollowList.get(position);


        bingMediaAttachViewHolder.mTvTitle.setText(bingMediaFollow.getTitle());

        // Visibility is set in both branches because a recycled holder keeps the previous row's
        // state.
        if(StringUtils.isEmpty(bingMediaFollow.getTitle())) {
            bingMediaAttachViewHolder.mTvTitle.setVisibility(View.GONE);

        } else {
            bingMediaAttachViewHolder.mTvTitle.setVisibility(View.VISIBLE);

        }

        // Other subtypes leave the cover, content and status views as the holder last showed them.
        if (bingMediaFollow instanceof BingHyperlink) {
            BingHyperlink bingHyperlink = (BingHyperlink) bingMediaFollow;
            handleLinkUI(bingMediaAttachViewHolder, bingHyperlink);
        } else if (bingMediaFollow instanceof BingAttachment) {
            BingAttachment bingAttachment = (BingAttachment) bingMediaFollow;
            handleAttachmentUI(bingMediaAttachViewHolder, bingAttachment);
        }
    }

    public void setBingMediaAttachItemClickListener(BingMediaAttachItemClickListener bingMediaAttachItemClickListener) {
        this.mBingMediaAttachItemClickListener = bingMediaAttachItemClickListener;
    }


    private void handleAttachmentUI(BingMediaAttachViewHolder bingMediaAttachViewHolder, BingAttachment bingMediaFollow) {
        BingAttachment bingAttachment = bingMediaFollow;

        // The file-type icon replaces any cover image left from a link row that used this holder.
        bingMediaAttachViewHolder.mIvCover.setImageResource(FileMediaTypeUtil.getFileTypeIcon(bingAttachment.getFileType()));

        // The byte size is turned into MB or KB text by the helper.
        bingMediaAttachViewHolder.mTvContent.setText(ChatMessageHelper.getMBOrKBString(bingAttachment.mSize));

        // The sponsor's own view hides all status views first; otherwise the file status picks the
        // label, and a status outside these four leaves the views as last set. Example:
        // NOT_DOWNLOAD shows only the not-downloaded text, while DOWNLOADING at progress 40 shows
        // the bar at 40, "40%" and the downloading label.
        if (mIsSelfSponsor) {
            showDownloadingStatus(bingMediaAttachViewHolder, View.GONE);

        } else if (FileStatus.DOWNLOADED == bingAttachment.mFileStatus) {
            showDownloadStatus(bingMediaAttachViewHolder);
            bingMediaAttachViewHolder.mTvDownloadStatus.setText(R.string.file_transfer_status_downloaded);

        } else if (FileStatus.NOT_DOWNLOAD == bingAttachment.mFileStatus) {
            showDownloadStatus(bingMediaAttachViewHolder);
            bingMediaAttachViewHolder.mTvDownloadStatus.setText(R.string.file_transfer_status_not_download);

        } else if (FileStatus.DOWNLOAD_FAIL == bingAttachment.mFileStatus) {
            showDownloadStatus(bingMediaAttachViewHolder);
            bingMediaAttachViewHolder.mTvDownloadStatus.setText(R.string.file_transfer_status_download_fail);

        } else if (FileStatus.DOWNLOADING == bingAttachment.mFileStatus) {
            showDownloadingStatus(bingMediaAttachViewHolder, View.VISIBLE);

            bingMediaAttachViewHolder.mPbProgress.setProgress(bingAttachment.getProgress());
            // The text is the same progress value with a percent sign, so 40 becomes "40%".
            bingMediaAttachViewHolder.mTvProgress.setText(bingAttachment.getProgress() + "%");
            bingMediaAttachViewHolder.mTvDownloadStatus.setText(R.string.file_transfer_status_downloading);
        }
    }

    private void handleLinkUI(BingMediaAttachViewHolder bingMediaAttachViewHolder, BingHyperlink bingMediaFollow) {
        BingHyperlink bingHyperlink = bingMediaFollow;

        ImageCacheHelper.displayImage(bingHyperlink.mCoverUrl, bingMediaAttachViewHolder.mIvCover, ImageCacheHelper.getRectOptions(R.mipmap.default_link));

        String content = bingMediaFollow.getContent();

        // Empty content falls back to the link's URL, so the text is blank only when both are
        // empty.
        if (StringUtils.isEmpty(content)) {
            content = bingHyperlink.mUrl;
        }
        bingMediaAttachViewHolder.mTvContent.setText(content);

        // Link rows never show progress or download status.
        showDownloadingStatus(bingMediaAttachViewHolder, View.GONE);
    }

    /**
     * Gives the progress bar, percentage text and status text one shared visibility: GONE hides
     * all three, and VISIBLE shows them for an active download.
     */
    private void showDownloadingStatus(BingMediaAttachViewHolder bingMediaAttachViewHolder, int visible) {
        bingMediaAttachViewHolder.mPbProgress.setVisibility(visible);
        bingMediaAttachViewHolder.mTvProgress.setVisibility(visible);

        bingMediaAttachViewHolder.mTvDownloadStatus.setVisibility(visible);
    }

    /**
     * Used for the downloaded, not-downloaded and failed states, where only the status text is
     * shown.
     */
    private void showDownloadStatus(BingMediaAttachViewHolder bingMediaAttachViewHolder) {
        bingMediaAttachViewHolder.mPbProgress.setVisibility(View.GONE);
        bingMediaAttachViewHolder.mTvProgress.setVisibility(View.GONE);

        bingMediaAttachViewHolder.mTvDownloadStatus.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mBingMediaFollowList.size();
    }

    /**
     * Keeps the row's views, looked up once per inflated row, so binding does not repeat
     * findViewById.
     */
    private static class BingMediaAttachViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvCover;
        public TextView mTvTitle;
        public TextView mTvContent;
        public ProgressBar mPbProgress;
        public TextView mTvDownloadStatus;
        public TextView mTvProgress;

        public BingMediaAttachViewHolder(@NonNull View itemView) {
            super(itemView);
            mIvCover = itemView.findViewById(R.id.iv_cover);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvContent = itemView.findViewById(R.id.tv_content);
            mPbProgress = itemView.findViewById(R.id.pb_progress);
            mTvDownloadStatus = itemView.findViewById(R.id.tv_download_status);
            mTvProgress = itemView.findViewById(R.id.tv_progress);
        }
    }
}
