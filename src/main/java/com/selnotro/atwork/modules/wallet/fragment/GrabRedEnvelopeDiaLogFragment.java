/*
 * Shows the result of grabbing a red envelope as a full-screen dialog over a translucent
 * background. It shows the giver's avatar and readable name, the remark, the envelope kind, and
 * either the grabbed amount with its coin unit or the grab_out text. The caller passes the chat
 * message to setData, which stores it in the fragment arguments. onViewCreated reads the message
 * back with initData and only then calls refreshUI, which reads its fields. Tapping the cancel
 * icon or the root layout closes the dialog; tapping the detail link opens the envelope detail
 * screen and closes this dialog.
 */
package com.selnotro.atwork.modules.wallet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.BasicDialogFragment;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.wallet.activity.RedEnvelopeDetailActivity;
import com.selnotro.atwork.modules.wallet.util.WalletHelper;
import com.selnotro.atwork.utils.AvatarHelper;
import com.selnotro.atwork.utils.ContactShowNameHelper;

public class GrabRedEnvelopeDiaLogFragment extends BasicDialogFragment {

    /**
     * Bundle key under which setData stores the serialized message and from which initData reads
     * it back.
     */
    public static final String DATA_RED_ENVELOPE_MESSAGE = "DATA_RED_ENVELOPE_MESSAGE";

    private RelativeLayout mRlRoot;
    private ImageView mIvGiverAvatar;
    private TextView mTvName;
    private TextView mTvNameAction;
    private LinearLayout mLlMoneyArea;
    private TextView mTvMoneyInfo;
    private TextView mTvUnit;
    private TextView mTvCongratulations;
    private TextView mTvCheckDetail;
    private ImageView mIvCancel;

    private RedEnvelopeChatMessage mRedEnvelopeChatMessage;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A normal style with a full-screen, no-action-bar theme makes the dialog cover the whole
        // window; onViewCreated then tints the window background.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_grab_red_envelope, container, false);
        // Views are found and listeners set before onViewCreated loads the message. The click
        // handlers read mRedEnvelopeChatMessage only when tapped, so they see the loaded message.
        findViews(v);
        registerListener();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The window background and the status bar color set in changeStatusBar use the same
        // transparent_70 color, so the two blend into one overlay.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent_70);
        initData();
        refreshUI();
    }

    private void findViews(View v) {
        mRlRoot = (RelativeLayout) v.findViewById(R.id.rl_root);
        mIvGiverAvatar = (ImageView) v.findViewById(R.id.iv_giver_avatar);
        mTvName = (TextView) v.findViewById(R.id.tv_name);
        mTvNameAction = (TextView) v.findViewById(R.id.tv_name_action);
        mLlMoneyArea = (LinearLayout) v.findViewById(R.id.ll_money_area);
        mTvMoneyInfo = (TextView) v.findViewById(R.id.tv_money_info);
        mTvUnit = (TextView) v.findViewById(R.id.tv_unit);
        mTvCongratulations = (TextView) v.findViewById(R.id.tv_congratulations_remark);
        mTvCheckDetail = (TextView) v.findViewById(R.id.tv_check_detail);
        mIvCancel = (ImageView) v.findViewById(R.id.iv_cancel);
    }

    private void refreshUI() {
        setNameView();

        AvatarHelper.setUserAvatarById(mIvGiverAvatar, mRedEnvelopeChatMessage.from, mRedEnvelopeChatMessage.mFromDomain, false, true);
        mTvUnit.setText(WalletHelper.getAssetCoinNameCompatible());
        mTvCongratulations.setText(mRedEnvelopeChatMessage.mRemark);

        // A positive grabbed amount is formatted by WalletHelper and shown with its unit. Zero or
        // less hides the unit and shows the grab_out text in the amount field; for example,
        // mGrabbedMoney 0 gives the grab_out text with no unit.
        if (0 < mRedEnvelopeChatMessage.mGrabbedMoney) {
            mTvUnit.setVisibility(View.VISIBLE);
            mTvMoneyInfo.setText(WalletHelper.getShowFortune(mRedEnvelopeChatMessage.mGrabbedMoney));
        } else {
            mTvUnit.setVisibility(View.GONE);
            mTvMoneyInfo.setText(R.string.grab_out);
        }

        // EQUIVALENT shows the normal-envelope label and RANDOM shows the lucky-envelope label.
        // Any other rule leaves the label text from the layout.
        if (RedEnvelopeRule.EQUIVALENT == mRedEnvelopeChatMessage.mRedEnvelopeRule) {
            mTvNameAction.setText(R.string.normal_red_envelope);
        } else if (RedEnvelopeRule.RANDOM == mRedEnvelopeChatMessage.mRedEnvelopeRule) {
            mTvNameAction.setText(R.string.lucky_red_envelope);
        }


    }

    private void setNameView() {
        //设置群昵称优先
        SetReadableNameParams setReadableNameParams = SetReadableNameParams.newSetReadableNameParams()
                .setUserId(mRedEnvelopeChatMessage.from)
                .setDomainId(mRedEnvelopeChatMessage.mFromDomain)
                .setTextView(mTvName);
        // For messages from a discussion chat, the message's "to" is passed as the discussion id,
        // so the name lookup gets the discussion as context. Other messages are looked up by user
        // and domain only.
        if (mRedEnvelopeChatMessage.isFromDiscussionChat()) {
            setReadableNameParams.setDiscussionId(mRedEnvelopeChatMessage.to);
        }
        ContactShowNameHelper.setReadableNames(setReadableNameParams);
    }

    private void registerListener() {
        mIvCancel.setOnClickListener((v) -> dismiss());

        mTvCheckDetail.setOnClickListener((v) -> {
            // The detail activity is started before dismissing, and its intent is built from the
            // same message this dialog shows.
            Intent intent = RedEnvelopeDetailActivity.getIntent(getActivity(), mRedEnvelopeChatMessage);
            startActivity(intent);

            dismiss();
        });

        mRlRoot.setOnClickListener((v) -> dismiss());
    }

    @Override
    protected void changeStatusBar(View v) {
        StatusBarUtil.setColorNoTranslucent((ViewGroup) v, getDialog().getWindow(), ContextCompat.getColor(BaseApplicationLike.baseContext, R.color.transparent_70));
    }


    /**
     * The message goes into the arguments rather than a field, because the framework restores
     * arguments when it recreates the fragment. Call this before the dialog is shown so initData
     * finds it.
     */
    public void setData(RedEnvelopeChatMessage redEnvelopeChatMessage) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DATA_RED_ENVELOPE_MESSAGE, redEnvelopeChatMessage);

        setArguments(bundle);
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            mRedEnvelopeChatMessage = (RedEnvelopeChatMessage) bundle.getSerializable(DATA_RED_ENVELOPE_MESSAGE);
        }
    }

}
