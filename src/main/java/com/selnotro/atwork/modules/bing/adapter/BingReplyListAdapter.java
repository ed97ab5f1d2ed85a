/*
 * Binds a list of chat reply messages to rows that all share one layout, showing sender name,
 * avatar, time and one content area chosen by message class. onCreateViewHolder attaches click and
 * long-click handlers once per holder, and each handler looks up the current message in mReplyList
 * at the holder's position when it fires. convert fills the shared header fields, then maps the
 * message to a ViewItemType, and ReplyItemViewHolder.refreshUI shows that type's view, hides the
 * others and sets the send-status view and the progress row. Voice playback state lives on the
 * message's playing flag, which the content tap toggles and refreshVoiceUI reads to pick the play
 * or stop icon.
 */
package com.selnotro.atwork.modules.bing.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter;
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder;
import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.chat.BingConfirmChatMessage;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceMedia;
import com.selnotro.atwork.infrastructure.utils.CommonUtil;
import com.selnotro.atwork.inter.ReSendListener;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.bing.fragment.BingDetailFragment;
import com.selnotro.atwork.modules.bing.listener.ReplyItemClickListener;
import com.selnotro.atwork.modules.bing.listener.VoicePlayListener;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.util.ArticleItemHelper;
import com.selnotro.atwork.modules.chat.util.AudioRecord;
import com.selnotro.atwork.modules.chat.util.AutoLinkHelper;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.voip.utils.VoipHelper;
import com.selnotro.atwork.utils.AtworkToast;
import com.selnotro.atwork.utils.AvatarHelper;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.ImageCacheHelper;
import com.selnotro.atwork.utils.ImageChatHelper;
import com.selnotro.atwork.utils.TimeViewUtil;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

import utils.FileMediaTypeUtil;

public class BingReplyListAdapter extends BaseQuickAdapter<ChatPostMessage, BingReplyListAdapter.ReplyItemViewHolder> {

    /**
     * Used to start the profile activity, resolve drawables and play audio.
     */
    Context mContext;
    /**
     * Handed to BingManager when each reply's display name is resolved.
     */
    private String mDiscussionId;
    /**
     * Holds the list given to the constructor, and click handlers index into it by holder
     * position, so it has to hold the rows in the order they are displayed.
     */
    public List<ChatPostMessage> mReplyList;
    /**
     * Read when a tap happens rather than when a holder is created, so setting it after holders
     * exist still takes effect.
     */
    private ReplyItemClickListener mReplyItemClickListener;

    /**
     * Copied into each holder in onCreateViewHolder, so a listener set later never reaches holders
     * that already exist.
     */
    private ReSendListener mReSendListener;
    /**
     * Receives long presses on a row and its content views, reported as the row position.
     */
    private OnHandleClickListener mOnHandleClickListener;

    /**
     * Every row is inflated from item_bing_msg_list, and the different message kinds are shown by
     * toggling child views in refreshUI.
     */
    public BingReplyListAdapter(Context context, List<ChatPostMessage> list, String discussionId, OnHandleClickListener onHandleClickListener) {
        super(R.layout.item_bing_msg_list, list);
        this.mContext = context;
        this.mDiscussionId = discussionId;
        this.mReplyList = list;
        this.mOnHandleClickListener = onHandleClickListener;
    }

    /**
     * Affects only holders created after this call, because onCreateViewHolder copies the value
     * into each new holder.
     */
    public void setReSendListener(ReSendListener sendListener) {
        this.mReSendListener = sendListener;
    }

    public void setReplyItemClickListener(ReplyItemClickListener replyItemClickListener) {
        this.mReplyItemClickListener = replyItemClickListener;
    }

    /**
     * Listeners are attached once per holder rather than in convert, and each one resolves its
     * message from the holder's position at click time, so a recycled holder acts on whatever row
     * it shows now.
     */
    @Override
    public ReplyItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ReplyItemViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // A holder whose view has no rl_item_root gets no listeners, which keeps the code below
        // from using views that findViewById returned as null.
        if (holder.mRlItemRoot == null) return holder;

        holder.setReSendListener(mReSendListener);
        setOnClickListener(holder);

        // Tapping the avatar looks up the sender by id and domain and opens their profile on
        // success; on a network failure the error goes to ErrorHandleUtil and nothing opens.
        holder.mIvAvatar.setOnClickListener(v -> {
            ChatPostMessage chatPostMessage = mReplyList.get(holder.getRealPosition());
            UserManager.getInstance().queryUserByUserId(mContext, chatPostMessage.from, chatPostMessage.mFromDomain, new UserAsyncNetService.OnQueryUserListener() {
                @Override
                public void onSuccess(User user) {
                    mContext.startActivity(PersonalInfoActivity.getIntent(mContext, user));
                }

                @Override
                public void networkFail(int errorCode, String errorMsg) {
                    ErrorHandleUtil.handleError(errorCode, errorMsg);
                }
            });
        });

        holder.mFlContent.setOnClickListener(v -> {
            // Taps that CommonUtil.isFastClick(500) flags are dropped, which keeps a quick double
            // tap from, for example, starting and then at once stopping a voice clip.
            if (CommonUtil.isFastClick(500)) {
                return;
            }
            ChatPostMessage chatPostMessage = mReplyList.get(holder.getRealPosition());
            // Only images, files and voice messages react to a content tap; text, stickers, links
            // and confirmations do nothing here.
            if (chatPostMessage instanceof ImageChatMessage) {
                mReplyItemClickListener.imageClick((ImageChatMessage) chatPostMessage);
            } else if (chatPostMessage instanceof FileTransferChatMessage) {
                mReplyItemClickListener.fileCLick((FileTransferChatMessage) chatPostMessage);
            } else if (chatPostMessage instanceof VoiceChatMessage) {
                VoiceChatMessage voiceChatMessage = (VoiceChatMessage) chatPostMessage;
                // The playing flag is the toggle: a tap while it is true stops playback through
                // AudioRecord and clears it, otherwise playAudio starts the clip.
                if (voiceChatMessage.playing) {
                    AudioRecord.stopPlaying();
                    voiceChatMessage.playing = false;
                } else {
                    playAudio(holder, voiceChatMessage);
                }
            }
        });

        return holder;
    }

    /**
     * Shared fields come first, then the message class picks the content layout; any class not
     * matched before the last else is laid out as MEDIA, and only file transfers and shares whose
     * type is Link fill that layout's icon, title and content.
     */
    @Override
    protected void convert(ReplyItemViewHolder itemViewHolder, ChatPostMessage item) {
        // A null item leaves the row's views as they were.
        if (item != null) {
            int position = itemViewHolder.getRealPosition();
            BingManager.getInstance().setReplyName(itemViewHolder.mTvName, item, mDiscussionId);
            AvatarHelper.setUserAvatarById(itemViewHolder.mIvAvatar, item.from, item.mFromDomain, true, true);
            itemViewHolder.mTvTime.setText(TimeViewUtil.getMultipartItemViewTime(AtworkApplicationLike.baseContext, item.deliveryTime));
            // Hides the divider only when the position equals getItemCount() - 1; with 5 items,
            // position 4 hides it and positions 0 to 3 show it.
            if (position == getItemCount() - 1) {
                itemViewHolder.mVLineBottom.setVisibility(View.GONE);
            } else {
                itemViewHolder.mVLineBottom.setVisibility(View.VISIBLE);
            }
            if (item instanceof ImageChatMessage) {
                ImageChatMessage imageChatMessage = (ImageChatMessage) item;
                refreshImageUI(imageChatMessage, itemViewHolder);
            } else if (item instanceof TextChatMessage) {
                TextChatMessage textChatMessage = (TextChatMessage) item;
                refreshTextUI(textChatMessage, itemViewHolder);
            } else if (item instanceof BingConfirmChatMessage) {
                BingConfirmChatMessage bingConfirmChatMessage = (BingConfirmChatMessage) item;
                refreshBingConfirmUI(bingConfirmChatMessage, itemViewHolder);
            } else if (item instanceof VoiceChatMessage) {
                VoiceChatMessage voiceChatMessage = (VoiceChatMessage) item;
                refreshVoiceUI(voiceChatMessage, itemViewHolder);
            } else if (item instanceof StickerChatMessage) {
                StickerChatMessage stickerChatMessage = (StickerChatMessage) item;
                refreshStickerUI(stickerChatMessage, itemViewHolder);
            } else {
                itemViewHolder.refreshUI(ViewItemType.MEDIA, item);
                if (item instanceof FileTransferChatMessage) {
                    FileTransferChatMessage fileTransferChatMessage = (FileTransferChatMessage) item;
                    refreshFileUI(fileTransferChatMessage, itemViewHolder);
                } else if (item instanceof ShareChatMessage) {
                    ShareChatMessage shareChatMessage = (ShareChatMessage) item;
                    // Compared ignoring case against the enum constant's name, so share types
                    // spelled in either case both count as links.
                    if (ShareChatMessage.ShareType.Link.toString().equalsIgnoreCase(shareChatMessage.getShareType())) {
                        refreshLinkUI(itemViewHolder, shareChatMessage);
                    }
                }
            }
        }

    }

    /**
     * Each of these four views passes a long press to mOnHandleClickListener with the holder's
     * current position and returns true, consuming the event so Android does not also fire a click
     * on that view.
     */
    private void setOnClickListener(ReplyItemViewHolder holder) {
        holder.mTvContent.setOnLongClickListener(v -> {
            mOnHandleClickListener.onLongClick(holder.getRealPosition());
            return true;
        });
        holder.mRlItemRoot.setOnLongClickListener(v -> {
            mOnHandleClickListener.onLongClick(holder.getRealPosition());
            return true;
        });
        holder.mFlContent.setOnLongClickListener(v -> {
            mOnHandleClickListener.onLongClick(holder.getRealPosition());
            return true;
        });
        holder.mTvTextMessage.setOnLongClickListener(v -> {
            mOnHandleClickListener.onLongClick(holder.getRealPosition());
            return true;
        });
    }

    /**
     * Shows a toast and returns while a VoIP call is being handled, and returns silently while the
     * media is still downloading; both exits leave playing false, so the next tap tries again.
     */
    private void playAudio(ReplyItemViewHolder holder, VoiceChatMessage voiceChatMessage) {
        if (VoipHelper.isHandlingVoipCall()) {
            AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip);
            return;
        }

        if (MediaCenterNetManager.isDownloading(voiceChatMessage.getMediaId())) {
            return;
        }
        // Set before playback starts so that a second tap takes the stop branch even if start()
        // has not been called yet.
        voiceChatMessage.playing = true;
        AudioRecord.playAudio(mContext, voiceChatMessage, new VoicePlayListener() {
            @Override
            public void start() {
                // Posting to the view runs the icon change on the UI thread, whatever thread the
                // callback arrives on.
                holder.mTvVoice.post(() -> holder.mTvVoice.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.icon_bing_voice_stop), null, null, null));
            }

            @Override
            public void stop(VoiceMedia voiceMedia) {
                holder.mTvVoice.post(() -> holder.mTvVoice.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.icon_bing_voice_play), null, null, null));
                // BingDetailFragment is told about the stop only when the stopped media is a
                // VoiceChatMessage.
                if (voiceMedia instanceof VoiceChatMessage) {
                    BingDetailFragment.stopVoice((VoiceChatMessage) voiceMedia);
                }
            }
        });
    }

    /**
     * The icon comes from the file type, the title is the file name, and the content line is the
     * size formatted by getMBOrKBString.
     */
    private void refreshFileUI(FileTransferChatMessage chatPostMessage, ReplyItemViewHolder itemViewHolder) {
        int res = FileMediaTypeUtil.getFileTypeIcon(chatPostMessage);
        itemViewHolder.mIvIconFlag.setImageResource(res);
        itemViewHolder.mTvTitle.setText(chatPostMessage.name);
        itemViewHolder.mTvContent.setText(ChatMessageHelper.getMBOrKBString(chatPostMessage.size));
    }

    private void refreshLinkUI(ReplyItemViewHolder itemViewHolder, ShareChatMessage shareChatMessage) {
        // Loads the link's cover into the icon view, with default_link as the placeholder.
        ImageCacheHelper.displayImage(ArticleItemHelper.getCoverUrl(shareChatMessage.getContent()), itemViewHolder.mIvIconFlag, ImageCacheHelper.getRectOptions(R.mipmap.default_link));
        // With a title, the title sits above the URL; without one, the URL moves to the title line
        // and the content line is set to empty, so text left from a recycled row does not show.
        if (!TextUtils.isEmpty(shareChatMessage.getContent().title)) {
            itemViewHolder.mTvTitle.setText(shareChatMessage.getContent().title);
            itemViewHolder.mTvContent.setText(shareChatMessage.getContent().url);
        } else {
            itemViewHolder.mTvTitle.setText(shareChatMessage.getContent().url);
            itemViewHolder.mTvContent.setText("");
        }
    }

    private void refreshTextUI(TextChatMessage textChatMessage, ReplyItemViewHolder itemViewHolder) {
        itemViewHolder.refreshUI(ViewItemType.TEXT, textChatMessage);
        // The message text is run through AutoLinkHelper against mTvTextMessage, and the spannable
        // it returns is what the view shows.
        SpannableString spannableString = AutoLinkHelper.getInstance().getSpannableString(mContext, "", null, itemViewHolder.mTvTextMessage, textChatMessage.text);
        itemViewHolder.mTvTextMessage.setText(spannableString);
    }

    private void refreshImageUI(ImageChatMessage imageChatMessage, ReplyItemViewHolder itemViewHolder) {
        // isGif chooses between the animated GIF frame and the static image view; both paths end
        // in refreshProgress through refreshUI.
        if (imageChatMessage.isGif) {
            //gif
            itemViewHolder.refreshUI(ViewItemType.GIF, imageChatMessage);
            // The GIF view is tagged with this message's delivery id before showGif loads into it.
            itemViewHolder.mIvGif.setTag(imageChatMessage.deliveryId);
            ImageChatHelper.showGif(mContext, itemViewHolder.mIvGif, itemViewHolder.mIvTagGif, imageChatMessage);
        } else {
            //image
            itemViewHolder.refreshUI(ViewItemType.IMAGE, imageChatMessage);
            ImageChatHelper.initImageContent(imageChatMessage, itemViewHolder.mIvImageMessage);
        }
    }

    private void refreshStickerUI(StickerChatMessage stickerChatMessage, ReplyItemViewHolder itemViewHolder) {
        // Animated and static stickers are bound the same way, with the STICKER layout and
        // initStickerContent.
        if (stickerChatMessage.isGif()) {
            itemViewHolder.refreshUI(ViewItemType.STICKER, stickerChatMessage);
            ImageChatHelper.initStickerContent(stickerChatMessage, itemViewHolder.mIvStickerMessage);
        } else {
            //image
            itemViewHolder.refreshUI(ViewItemType.STICKER, stickerChatMessage);
            ImageChatHelper.initStickerContent(stickerChatMessage, itemViewHolder.mIvStickerMessage);
        }
    }

    private void refreshBingConfirmUI(BingConfirmChatMessage bingConfirmChatMessage, ReplyItemViewHolder itemViewHolder) {
        // Only switches to the confirmation view; no text is set on it here.
        itemViewHolder.refreshUI(ViewItemType.BING_CONFIRM, bingConfirmChatMessage);
    }

    private void refreshVoiceUI(VoiceChatMessage voiceChatMessage, ReplyItemViewHolder itemViewHolder) {
        itemViewHolder.refreshUI(ViewItemType.VOICE, voiceChatMessage);
        // Shows the duration followed by a double quote, so a duration of 12 gives 12".
        itemViewHolder.mTvVoice.setText(voiceChatMessage.duration + "\"");
        // The icon mirrors the playing flag on every bind, so a rebound row shows the right state
        // after scrolling.
        if (voiceChatMessage.playing) {
            itemViewHolder.mTvVoice.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.icon_bing_voice_stop), null, null, null);
        } else {
            itemViewHolder.mTvVoice.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.icon_bing_voice_play), null, null, null);
        }
    }

    /**
     * Implemented by the owner of the adapter to handle a long press on the row at the given
     * position.
     */
    public interface OnHandleClickListener {
        void onLongClick(int position);
    }

    /**
     * Looks up every child view once in its constructor; refreshUI then decides which of them are
     * visible for the bound message.
     */
    public static class ReplyItemViewHolder extends BaseViewHolder {
        //basic
        private RelativeLayout mRlItemRoot;
        private ImageView mIvAvatar;
        private TextView mTvName;
        private TextView mTvTime;
        /**
         * Container around all the content variants, and the target of the content tap and one of
         * the long presses.
         */
        private FrameLayout mFlContent;

        /**
         * Frame holding the GIF view and its GIF tag icon, shown only for the GIF type.
         */
        private FrameLayout mFlGifMessage;
        private TextView mTvBingConfirm;
        private TextView mTvVoice;
        private GifImageView mIvGif;
        private ImageView mIvTagGif;

        //　消息内容
        private ImageView mIvImageMessage;
        //表情
        private ImageView mIvStickerMessage;
        //文本
        private TextView mTvTextMessage;
        //文件
        private RelativeLayout mRlOtherMessage;
        //图标
        private ImageView mIvIconFlag;
        //标题
        private TextView mTvTitle;
        //内容
        private TextView mTvContent;
        //发送状态
        private RelativeLayout mRlFileProgress;
        private ProgressBar mPbProgress;
        private TextView mTvProgress;
        private TextView mTvInfo;
        //分隔线
        private View mVLineBottom;
        /**
         * Shows the sending state and resend action for the current user's own messages.
         */
        private ChatSendStatusView mChatSendStatusView;
        /**
         * Handed to mChatSendStatusView each time refreshUI binds one of the user's own messages.
         */
        private ReSendListener mReSendListener;

        public ReplyItemViewHolder(View itemView) {
            super(itemView);
            mRlItemRoot = itemView.findViewById(R.id.rl_item_root);
            mIvAvatar = itemView.findViewById(R.id.chat_left_multipart_avatar);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvTime = itemView.findViewById(R.id.tv_time);
            mFlContent = itemView.findViewById(R.id.fl_content);

            mFlGifMessage = itemView.findViewById(R.id.fl_gif_message);
            mTvBingConfirm = itemView.findViewById(R.id.tv_confirm);
            mTvVoice = itemView.findViewById(R.id.tv_bing_voice);
            mIvGif = itemView.findViewById(R.id.iv_gif);
            mIvTagGif = itemView.findViewById(R.id.iv_tag_gif);

            mIvImageMessage = itemView.findViewById(R.id.iv_image_message);
            mIvStickerMessage = itemView.findViewById(R.id.iv_sticker_message);
            mTvTextMessage = itemView.findViewById(R.id.tv_text_message);
            mRlOtherMessage = itemView.findViewById(R.id.rl_other_message);
            mIvIconFlag = itemView.findViewById(R.id.tv_icon_flag);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvContent = itemView.findViewById(R.id.tv_content);
            mRlFileProgress = itemView.findViewById(R.id.rl_file_progress);
            mPbProgress = itemView.findViewById(R.id.pb_progress);
            mTvProgress = itemView.findViewById(R.id.tv_progress);
            mTvInfo = itemView.findViewById(R.id.tv_info);
            mChatSendStatusView = itemView.findViewById(R.id.chat_send_status);
            mVLineBottom = itemView.findViewById(R.id.v_bottom_line);
        }

        public void setReSendListener(ReSendListener reSendListener) {
            this.mReSendListener = reSendListener;
        }

        /**
         * First sets up the send status, then shows the content view that matches viewType and
         * hides the rest; whether the progress row and info line appear depends on the branch.
         */
        public void refreshUI(ViewItemType viewType, ChatPostMessage chatPostMessage) {
            // For the user's own messages the status view is shown and bound to this message and
            // the resend listener; for anyone else sendOk() is called on it instead.
            if (User.isYou(BaseApplicationLike.baseContext, chatPostMessage.from)) {
                mChatSendStatusView.setVisibility(View.VISIBLE);
                mChatSendStatusView.setChatPostMessage(chatPostMessage);
                mChatSendStatusView.setReSendListener(mReSendListener);
            } else {
                mChatSendStatusView.sendOk();
            }

            // IMAGE and GIF are passed only by refreshImageUI, always with an ImageChatMessage, so
            // the casts to ImageChatMessage in these branches hold.
            if (ViewItemType.IMAGE == viewType) {
                mIvImageMessage.setVisibility(View.VISIBLE);
                mTvTextMessage.setVisibility(View.GONE);
                mRlOtherMessage.setVisibility(View.GONE);
                mFlGifMessage.setVisibility(View.GONE);
                mTvBingConfirm.setVisibility(View.GONE);
                mTvVoice.setVisibility(View.GONE);
                mIvStickerMessage.setVisibility(View.GONE);
                refreshProgress((ImageChatMessage) chatPostMessage);
            } else if (ViewItemType.STICKER == viewType) {
                mIvImageMessage.setVisibility(View.GONE);
                mTvTextMessage.setVisibility(View.GONE);
                mRlOtherMessage.setVisibility(View.GONE);
                mFlGifMessage.setVisibility(View.GONE);
                mTvBingConfirm.setVisibility(View.GONE);
                mTvVoice.setVisibility(View.GONE);
                mIvStickerMessage.setVisibility(View.VISIBLE);
                mRlFileProgress.setVisibility(View.GONE);
            } else if (ViewItemType.TEXT == viewType) {
                mTvTextMessage.setVisibility(View.VISIBLE);
                mIvImageMessage.setVisibility(View.GONE);
                mRlOtherMessage.setVisibility(View.GONE);
                mFlGifMessage.setVisibility(View.GONE);
                mTvBingConfirm.setVisibility(View.GONE);
                mTvVoice.setVisibility(View.GONE);
                mIvStickerMessage.setVisibility(View.GONE);
                mRlFileProgress.setVisibility(View.GONE);
                mTvInfo.setVisibility(View.GONE);
            } else if (ViewItemType.GIF == viewType) {
                mFlGifMessage.setVisibility(View.VISIBLE);
                mTvTextMessage.setVisibility(View.GONE);
                mIvImageMessage.setVisibility(View.GONE);
                mRlOtherMessage.setVisibility(View.GONE);
                mTvBingConfirm.setVisibility(View.GONE);
                mTvVoice.setVisibility(View.GONE);
                mIvStickerMessage.setVisibility(View.GONE);
                refreshProgress((ImageChatMessage) chatPostMessage);
            } else if (ViewItemType.VOICE == viewType) {
                mTvVoice.setVisibility(View.VISIBLE);
                mFlGifMessage.setVisibility(View.GONE);
                mTvTextMessage.setVisibility(View.GONE);
                mIvImageMessage.setVisibility(View.GONE);
                mRlOtherMessage.setVisibility(View.GONE);
                mTvBingConfirm.setVisibility(View.GONE);
                mIvStickerMessage.setVisibility(View.GONE);
                mRlFileProgress.setVisibility(View.GONE);
                mTvInfo.setVisibility(View.GONE);
            } else if (ViewItemType.BING_CONFIRM == viewType) {
                mTvBingConfirm.setVisibility(View.VISIBLE);
                mTvVoice.setVisibility(View.GONE);
                mFlGifMessage.setVisibility(View.GONE);
                mTvTextMessage.setVisibility(View.GONE);
                mIvImageMessage.setVisibility(View.GONE);
                mRlOtherMessage.setVisibility(View.GONE);
                mIvStickerMessage.setVisibility(View.GONE);
                mRlFileProgress.setVisibility(View.GONE);
                mTvInfo.setVisibility(View.GONE);
            } else if (ViewItemType.MEDIA == viewType) {
                mRlOtherMessage.setVisibility(View.VISIBLE);
                mIvImageMessage.setVisibility(View.GONE);
                mTvTextMessage.setVisibility(View.GONE);
                mFlGifMessage.setVisibility(View.GONE);
                mTvBingConfirm.setVisibility(View.GONE);
                mTvVoice.setVisibility(View.GONE);
                mIvStickerMessage.setVisibility(View.GONE);
                if (chatPostMessage instanceof FileTransferChatMessage) {
                    refreshProgress((FileTransferChatMessage) chatPostMessage);

                } else {
                    mRlFileProgress.setVisibility(View.GONE);
                    mTvInfo.setVisibility(View.GONE);
                }
            }
        }

        /**
         * The row and info line are always shown; the bar and percent text appear only while the
         * image is being sent (file SENDING with chat Sending) or downloaded, so progress 42 shows
         * the bar at 42 and the text "42%".
         */
        public void refreshProgress(ImageChatMessage imageChatMessage) {
            mRlFileProgress.setVisibility(View.VISIBLE);
            mTvInfo.setVisibility(View.VISIBLE);
            if ((imageChatMessage.fileStatus.equals(FileStatus.SENDING) && imageChatMessage.chatStatus.equals(ChatStatus.Sending))
                    || imageChatMessage.fileStatus.equals(FileStatus.DOWNLOADING)) {
                mPbProgress.setVisibility(View.VISIBLE);
                mTvProgress.setVisibility(View.VISIBLE);
                mPbProgress.setProgress(imageChatMessage.progress);
                mTvProgress.setText(imageChatMessage.progress + "%");
            } else {
                mPbProgress.setVisibility(View.GONE);
                mTvProgress.setVisibility(View.GONE);
            }
        }

        /**
         * Same rule as the image version: the bar and percentage show only during an upload that
         * is still sending or during a download, otherwise they are hidden.
         */
        public void refreshProgress(FileTransferChatMessage fileTransferChatMessage) {
            mRlFileProgress.setVisibility(View.VISIBLE);
            mTvInfo.setVisibility(View.VISIBLE);
            if ((fileTransferChatMessage.fileStatus.equals(FileStatus.SENDING) && fileTransferChatMessage.chatStatus.equals(ChatStatus.Sending))
                    || fileTransferChatMessage.fileStatus.equals(FileStatus.DOWNLOADING)) {
                mPbProgress.setVisibility(View.VISIBLE);
                mTvProgress.setVisibility(View.VISIBLE);
                mPbProgress.setProgress(fileTransferChatMessage.progress);
                mTvProgress.setText(fileTransferChatMessage.progress + "%");
            } else {
                mPbProgress.setVisibility(View.GONE);
                mTvProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Selects which content view refreshUI shows; it is used only inside this adapter and not as
     * the RecyclerView view type.
     */
    private enum ViewItemType {
        IMAGE, GIF, TEXT, MEDIA, VOICE, BING_CONFIRM, STICKER
    }
}
