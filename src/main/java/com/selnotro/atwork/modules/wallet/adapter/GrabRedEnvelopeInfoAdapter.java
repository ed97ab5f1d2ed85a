/*
 * Binds one row per grabbed red envelope entry, showing the grabber's readable name and avatar,
 * the grab time, the formatted amount, and a crown when the entry is marked optimum. Names are
 * resolved through ContactShowNameHelper from the user id, domain id and the discussion id held by
 * the adapter, so setDiscussionId should be called before rows are bound for names to use that
 * discussion.
 */
package com.selnotro.atwork.modules.wallet.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter;
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeGrabbedInfo;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.wallet.util.WalletHelper;
import com.selnotro.atwork.utils.AvatarHelper;
import com.selnotro.atwork.utils.ContactShowNameHelper;

import java.util.List;

public class GrabRedEnvelopeInfoAdapter extends BaseQuickAdapter<RedEnvelopeGrabbedInfo, GrabRedEnvelopeInfoAdapter.RedEnvelopeGrabbedInfoItemViewHolder> {

    /**
     * Null until setDiscussionId is called; it is read at bind time, so rows bound earlier keep
     * the value they were bound with.
     */
    private String mDiscussionId;
    private List<RedEnvelopeGrabbedInfo> mGrabbedInfoList;

    public GrabRedEnvelopeInfoAdapter(List<RedEnvelopeGrabbedInfo> grabbedInfoList) {
        super(R.layout.item_red_envelope_grabbed_info, grabbedInfoList);

        mGrabbedInfoList = grabbedInfoList;
    }

    @Override
    protected void convert(RedEnvelopeGrabbedInfoItemViewHolder helper, RedEnvelopeGrabbedInfo item) {
        // The name is not set here directly: the params carry the user, the domain and the target
        // mTvName, and the helper fills that view.
        SetReadableNameParams setReadableNameParams = SetReadableNameParams.newSetReadableNameParams()
                .setUserId(item.mUserId)
                .setDomainId(item.mDomainId)
                .setTextView(helper.mTvName);

        setReadableNameParams.setDiscussionId(mDiscussionId);

        ContactShowNameHelper.setReadableNames(setReadableNameParams);

        // mGrabTime is in milliseconds and is formatted with the pattern from
        // TimeUtil.getTimeFormat2, using the application context.
        helper.mTvTime.setText(TimeUtil.getStringForMillis(item.mGrabTime, TimeUtil.getTimeFormat2(BaseApplicationLike.baseContext)));

        helper.mTvMoney.setText(WalletHelper.getShowFortune(item.mAmount));

        AvatarHelper.setUserAvatarById(helper.mIvAvatar, item.mUserId, item.mDomainId, false, true);


        // Holders are reused across rows, so the crown is hidden explicitly; otherwise a crown
        // shown for an earlier optimum row would stay visible.
        if(item.mOptimum){
            helper.mTvCrown.setVisibility(View.VISIBLE);
        }else{
            helper.mTvCrown.setVisibility(View.GONE);
        }


    }


    public static class RedEnvelopeGrabbedInfoItemViewHolder extends BaseViewHolder{

        public ImageView mIvAvatar;
        public TextView mTvName;
        public TextView mTvTime;
        public TextView mTvMoney;
        public TextView mTvCrown;

        public RedEnvelopeGrabbedInfoItemViewHolder(View itemView) {
            super(itemView);


            mIvAvatar = itemView.findViewById(R.id.iv_avatar);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvTime = itemView.findViewById(R.id.tv_time);
            mTvMoney = itemView.findViewById(R.id.tv_money);
            mTvCrown = itemView.findViewById(R.id.tv_the_crown);

        }
    }


    public void setDiscussionId(String discussionId) {
        mDiscussionId = discussionId;
    }
}
