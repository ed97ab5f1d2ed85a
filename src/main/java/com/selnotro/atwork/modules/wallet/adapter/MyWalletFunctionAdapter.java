/*
 * Shows the wallet's function entries as CommonItemView rows built in code rather than from a
 * layout. onCreateDefViewHolder creates each row view with the stored context, and convert sets
 * the 25 dp item margins, the icon and the title for each MyWalletFunctionItem.
 */
package com.selnotro.atwork.modules.wallet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter;
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder;
import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.modules.common.component.CommonItemView;
import com.selnotro.atwork.modules.wallet.model.MyWalletFunctionItem;

import java.util.List;

public class MyWalletFunctionAdapter extends BaseQuickAdapter<MyWalletFunctionItem, MyWalletFunctionAdapter.MyWalletFunctionItemViewHolder> {

    private Context mContext;

    public MyWalletFunctionAdapter(Context context, List<MyWalletFunctionItem> dataList) {
        // No layout id is passed, so row views come only from onCreateDefViewHolder.
        super(dataList);

        mContext = context;
    }


    @Override
    protected MyWalletFunctionItemViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        CommonItemView commonItemView = new CommonItemView(mContext);
        MyWalletFunctionItemViewHolder vh = new MyWalletFunctionItemViewHolder(commonItemView);

        return vh;

    }

    @Override
    protected void convert(MyWalletFunctionItemViewHolder helper, MyWalletFunctionItem item) {
        int marginDp = 25;
        // Converted from dp to pixels on every bind so the margin scales with screen density; at
        // density 2 the 25 dp becomes about 50 px, used for both margin values.
        int margin = DensityUtil.dip2px(BaseApplicationLike.baseContext, marginDp);
        helper.mCommonItemView.setWalletItemAreaMargin(margin, margin);

        helper.mCommonItemView.setCommonImage(item.mIconId);
        helper.mCommonItemView.setCommonName(AtworkApplicationLike.getResourceString(item.mTitleResId));
    }

    public static class MyWalletFunctionItemViewHolder extends BaseViewHolder{
        public CommonItemView mCommonItemView;
        public MyWalletFunctionItemViewHolder(View view) {
            super(view);
            // The cast holds only because each item view is created as a CommonItemView in
            // onCreateDefViewHolder.
            mCommonItemView = (CommonItemView) view;
        }
    }
}
