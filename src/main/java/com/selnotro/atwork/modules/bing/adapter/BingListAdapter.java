/*
 * Binds each BingRoom into a list row: sponsor avatar and title, text or voice content, link,
 * attachment and star marks, time, and two status areas that depend on the current user's role.
 * convert calls refreshReplyInfoView first, which sets the row background and the reply line from
 * the local confirm status and reply counts. It calls refreshConfirmInfoView last, which shows
 * either the sponsor's confirm summary or the viewer's own confirm icon.
 * handleSelfConfirmViewVisible then shifts the right margin of the status strip to make room for
 * that icon. setBingRoomList sorts incoming rooms newest first before replacing the adapter data.
 */
package com.selnotro.atwork.modules.bing.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter;
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.UnreadImageView;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingType;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.bing.model.BingRoom;
import com.selnotro.atwork.utils.AvatarHelper;
import com.selnotro.atwork.utils.TimeViewUtil;

import java.util.Collections;
import java.util.List;

/**
 * Rows are inflated from item_bing_in_list and bound through BingRoomViewHolder.
 */
public class BingListAdapter extends BaseQuickAdapter<BingRoom, BingListAdapter.BingRoomViewHolder> {

    /**
     * Context used for strings, colors and the confirm-status and sponsor checks during binding.
     */
    public Context mContext;


    /**
     * The given list becomes the initial data as passed; unlike setBingRoomList, it is not sorted
     * here.
     */
    public BingListAdapter(Context context, List<BingRoom> bingRoomList) {
        super(R.layout.item_bing_in_list, bingRoomList);
        mContext = context;
    }

    @Override
    protected void convert(BingListAdapter.BingRoomViewHolder holder, BingRoom bingRoom) {
        refreshReplyInfoView(holder, bingRoom);
        // Avatar and title both come from the sponsor's user and domain ids, not from the current
        // user.
        AvatarHelper.setUserAvatarById(holder.mIvAvatar, bingRoom.mSponsorUserId, bingRoom.mSponsorDomainId, true, true);
        // The title view, the sponsor and discussion ids and the receive-title string all go to
        // BingManager.setReadableTitle, which writes the title text.
        SetReadableNameParams setReadableNameParams = SetReadableNameParams.newSetReadableNameParams()
                .setTextView(holder.mTvTitle)
                .setUserId(bingRoom.mSponsorUserId)
                .setDomainId(bingRoom.mSponsorDomainId)
                .setDiscussionId(bingRoom.mDiscussionId)
                .setTitleHolder(mContext.getString(R.string.bing_msg_receive_title));
        BingManager.getInstance().setReadableTitle(setReadableNameParams);

        refreshContentView(holder, bingRoom);
        // Rows are recycled, so each mark is explicitly shown or hidden; a reused row never keeps
        // the previous room's link, attachment or star icon.
        ViewUtil.setVisible(holder.mIvLink, !ListUtil.isEmpty(bingRoom.mLinkList));
        ViewUtil.setVisible(holder.mIvAttach, !ListUtil.isEmpty(bingRoom.mAttachList));
        ViewUtil.setVisible(holder.mIvStar, bingRoom.mStar);
        holder.mTvTime.setText(TimeViewUtil.getUserCanViewTime(mContext, bingRoom.mTime));
        refreshConfirmInfoView(holder, bingRoom);
    }


    /**
     * Shows exactly one of the text and voice views. For voice, the duration gets a trailing
     * double quote, so a duration of 5 reads 5". Types other than TEXT and VOICE change neither
     * view.
     */
    private void refreshContentView(BingRoomViewHolder holder, BingRoom bingRoom) {
        if (BingType.TEXT == bingRoom.mBingType) {
            holder.mTvContent.setVisibility(View.VISIBLE);
            holder.mTvVoice.setVisibility(View.GONE);
            holder.mTvContent.setText(bingRoom.mContent);
        } else if (BingType.VOICE == bingRoom.mBingType) {
            holder.mTvContent.setVisibility(View.GONE);
            holder.mTvVoice.setVisibility(View.VISIBLE);
            holder.mTvVoice.setText(bingRoom.mVoiceDuration + "\"");
        }
    }

    /**
     * The viewer's local confirm status is checked first. An unconfirmed room gets a yellow
     * background, the confirm icon and a confirm-received prompt, ahead of any reply counts.
     * Otherwise the row is white, and the line shows the first of these that applies: the unread
     * reply count with a dot, the total reply count, or a click-to-reply prompt.
     */
    private void refreshReplyInfoView(BingRoomViewHolder holder, BingRoom bingRoom) {
        if (BingRoom.ConfirmStatus.NOT_CONFIRMED == bingRoom.isSelfLocalConfirmStatus(mContext)) {
            holder.mRlRoot.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bing_un_confirm_yellow));
            holder.mIvReplyInfoIcon.setIcon(R.mipmap.icon_bing_confirm_in_list);
            holder.mIvReplyInfoIcon.hideUnread();
            holder.mTvReplyInfo.setTextColor(ContextCompat.getColor(mContext, R.color.common_blue_bg));
            holder.mTvReplyInfo.setVisibility(View.VISIBLE);
            holder.mTvAt.setVisibility(View.GONE);
            holder.mTvReplyInfo.setText(R.string.confirm_received);
        } else {
            holder.mRlRoot.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            holder.mIvReplyInfoIcon.setIcon(R.mipmap.icon_bing_reply);
            holder.mTvReplyInfo.setTextColor(ContextCompat.getColor(mContext, R.color.light_black));
            // The @ label appears only when there are unread replies and mAt is set; every other
            // path hides it.
            if (bingRoom.hasUnreadReplyStatus()) {
                holder.mIvReplyInfoIcon.showDot();
                if (bingRoom.mAt) {
                    holder.mTvReplyInfo.setVisibility(View.VISIBLE);

                    holder.mTvAt.setVisibility(View.VISIBLE);
                } else {
                    holder.mTvReplyInfo.setVisibility(View.VISIBLE);
                    holder.mTvAt.setVisibility(View.GONE);
                }
                // The count is the size of mUnReadReplayIdList, so three unread ids format
                // bing_new_reply with 3.
                String text = mContext.getString(R.string.bing_new_reply, bingRoom.mUnReadReplayIdList.size());
                holder.mTvReplyInfo.setText(text);
            } else if (bingRoom.hasReply()) {
                holder.mTvReplyInfo.setVisibility(View.VISIBLE);
                holder.mTvAt.setVisibility(View.GONE);

                // The dot is cleared here because a recycled row may still show it from an earlier
                // room with unread replies.
                holder.mIvReplyInfoIcon.hideUnread();
                holder.mTvReplyInfo.setText(mContext.getString(R.string.bing_reply_sum, bingRoom.mReplyIdList.size()));
            } else {
                holder.mTvReplyInfo.setVisibility(View.VISIBLE);
                holder.mTvAt.setVisibility(View.GONE);

                holder.mIvReplyInfoIcon.hideUnread();
                holder.mTvReplyInfo.setText(R.string.bing_click_to_reply);
            }
        }
    }

    /**
     * The sponsor sees either an all-confirmed note or the number still to confirm, in blue. Other
     * users see their own confirm icon only when their local status is CONFIRMED. The summary and
     * the self-confirm icon are never visible together.
     */
    private void refreshConfirmInfoView(BingRoomViewHolder holder, BingRoom bingRoom) {
        if (bingRoom.isSelfSponsor(mContext)) {
            holder.mTvConfirmInfo.setVisibility(View.VISIBLE);
            if (bingRoom.isAllConfirm()) {
                holder.mTvConfirmInfo.setText(R.string.bing_all_confirm);
                holder.mTvConfirmInfo.setTextColor(ContextCompat.getColor(mContext, R.color.light_black));
            } else {
                // getUnConfirmCount supplies the number for bing_not_confirm_sum; with 4 pending,
                // that string is formatted with 4.
                holder.mTvConfirmInfo.setText(mContext.getString(R.string.bing_not_confirm_sum, bingRoom.getUnConfirmCount()));
                holder.mTvConfirmInfo.setTextColor(ContextCompat.getColor(mContext, R.color.common_blue_bg));
            }
            handleSelfConfirmViewVisible(holder, View.GONE);
        } else {
            if (BingRoom.ConfirmStatus.CONFIRMED == bingRoom.isSelfLocalConfirmStatus(mContext)) {
                handleSelfConfirmViewVisible(holder, View.VISIBLE);
            } else {
                handleSelfConfirmViewVisible(holder, View.GONE);
            }
            holder.mTvConfirmInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the self-confirm icon's visibility, then sets the right margin of the rightmost status
     * container. When the icon takes space (VISIBLE or INVISIBLE), the margin clears the icon plus
     * a 20dp gap; when it is GONE, the margin is 15dp.
     */
    private void handleSelfConfirmViewVisible(BingRoomViewHolder holder, int visibility) {
        holder.mIvSelfConfirm.setVisibility(visibility);
        int rightMarginSize;
        if (View.VISIBLE == visibility || View.INVISIBLE == visibility) {
            // Width is 0 before the icon has been laid out, so a fixed 192 is used in place of the
            // measured width.
            if (0 != holder.mIvSelfConfirm.getWidth()) {
                rightMarginSize = holder.mIvSelfConfirm.getWidth() + DensityUtil.dip2px(BaseApplicationLike.baseContext, 20);
            } else {
                rightMarginSize = 192 + DensityUtil.dip2px(BaseApplicationLike.baseContext, 20);
            }
        } else {
            rightMarginSize = DensityUtil.dip2px(BaseApplicationLike.baseContext, 15);
        }
        ViewUtil.setRightMargin(holder.mLlStatusRightest, rightMarginSize);
    }

    /**
     * Sorts the given list in place by mTime, comparing rhs to lhs so the newest room comes first,
     * then passes that same list to setNewData; the caller's list is reordered too.
     */
    public void setBingRoomList(List<BingRoom> bingRoomList) {
        Collections.sort(bingRoomList, (lhs, rhs) -> {
            return TimeUtil.compareTo(rhs.mTime, lhs.mTime);
        });
        setNewData(bingRoomList);
    }

    /**
     * Holds the row's views, looked up by id once per holder, so binding does no lookups.
     */
    public static class BingRoomViewHolder extends BaseViewHolder {
        private RelativeLayout mRlRoot;
        public ImageView mIvAvatar;
        public TextView mTvTitle;
        public TextView mTvContent;
        public TextView mTvVoice;
        public ImageView mIvLink;
        public ImageView mIvAttach;
        public ImageView mIvStar;
        public TextView mTvTime;
        public TextView mTvReplyInfo;
        public TextView mTvAt;
        public TextView mTvConfirmInfo;
        public LinearLayout mLlStatusRightest;
        public ImageView mIvSelfConfirm;
        public UnreadImageView mIvReplyInfoIcon;

        public BingRoomViewHolder(View view) {
            super(view);
            mRlRoot = view.findViewById(R.id.rl_root);
            mIvAvatar = view.findViewById(R.id.iv_avatar);
            mTvTitle = view.findViewById(R.id.tv_title);
            mTvContent = view.findViewById(R.id.tv_content);
            mTvVoice = view.findViewById(R.id.tv_voice);
            mIvLink = view.findViewById(R.id.iv_link);
            mIvAttach = view.findViewById(R.id.iv_attach);
            mIvStar = view.findViewById(R.id.iv_star);
            mTvTime = view.findViewById(R.id.tv_time);
            mTvReplyInfo = view.findViewById(R.id.tv_reply_info);
            mTvAt = view.findViewById(R.id.tv_at);
            mTvConfirmInfo = view.findViewById(R.id.tv_confirm_info);
            mLlStatusRightest = view.findViewById(R.id.ll_status_rightest);
            mIvSelfConfirm = view.findViewById(R.id.iv_self_confirm);
            mIvReplyInfoIcon = view.findViewById(R.id.v_unread_imageview);
        }
    }
}
