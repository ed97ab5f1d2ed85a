/*
 * Shows the pay-password management menu, whose rows open separate activities to change the pay
 * password, reset it by secure code, or change the bound mobile. The bound mobile is first shown
 * from the locally cached wallet account in initRefreshUI and is then replaced by the value
 * fetched remotely in refreshData on every onStart, so the number updates when the user returns
 * from the mobile-binding screen.
 */
package com.selnotro.atwork.modules.wallet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseNetWorkListener;
import com.selnotro.atwork.infrastructure.model.wallet.WalletAccount;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.modules.wallet.activity.ChangeWalletPayPasswordActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletBindMobileActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletForcedSetPayPasswordActivity;
import com.selnotro.atwork.modules.wallet.service.WalletService;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.ErrorHandleUtil;

public class WalletPayManagerFragment extends BackHandledFragment {

    private ImageView mIvBack;
    private TextView mTvTitle;
    private RelativeLayout mRlModifyPayPassword;
    private RelativeLayout mRlFindPayPassword;
    private RelativeLayout mRlModifyMobile;
    private TextView mTvMobileBind;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_pay_manager, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        registerListener();
        initRefreshUI();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, not only the first, so changes made in the opened activities show
        // up when this page is visible again.
        refreshData();
    }

    private void refreshData() {
        WalletService.queryMyWalletAccountRemote(new BaseNetWorkListener<WalletAccount>() {
            @Override
            public void onSuccess(WalletAccount walletAccount) {
                // Overwrites the cached number shown by initRefreshUI with the server's value.
                mTvMobileBind.setText(walletAccount.mMobile);
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                // On failure the cached number stays on screen.
                ErrorHandleUtil.handleError(errorCode, errorMsg);
            }
        });
    }

    @Override
    protected void findViews(View view) {
        mIvBack = (ImageView) view.findViewById(R.id.title_bar_common_back);
        mTvTitle = (TextView) view.findViewById(R.id.title_bar_common_title);
        mRlModifyPayPassword = (RelativeLayout) view.findViewById(R.id.rl_modify_pay_password);
        mRlFindPayPassword = (RelativeLayout) view.findViewById(R.id.rl_find_pay_password);
        mRlModifyMobile = (RelativeLayout) view.findViewById(R.id.rl_modify_mobile);

        mTvMobileBind = (TextView) view.findViewById(R.id.tv_mobile);
    }

    private void registerListener() {
        mIvBack.setOnClickListener(v -> {
            onBackPressed();
        });

        mRlModifyPayPassword.setOnClickListener(v -> {
            Intent intent = ChangeWalletPayPasswordActivity.getIntent(getActivity());
            startActivity(intent);

        });

        mRlFindPayPassword.setOnClickListener(v -> {
            //通过验证码重置支付密码
            Intent intent = WalletForcedSetPayPasswordActivity.getIntent(getActivity(), WalletForcedSetPayPasswordActivity.Action.FIND, null);
            startActivity(intent);

        });


        mRlModifyMobile.setOnClickListener(v -> {
            Intent intent = WalletBindMobileActivity.getIntent(getActivity(), WalletBindMobileActivity.Action.MODIFY);
            startActivity(intent);
        });


    }

    private void initRefreshUI() {
        mTvTitle.setText(R.string.pay_password_manager);

        WalletAccount walletAccount = PersonalShareInfo.getInstance().getWalletAccount(getActivity());
        // With no cached account the label stays empty until refreshData returns.
        if (null != walletAccount) {
            mTvMobileBind.setText(walletAccount.mMobile);
        }

    }


    @Override
    protected boolean onBackPressed() {
        // Closes the page without any confirmation, since nothing on this screen is edited.
        finish();
        return false;
    }


}
