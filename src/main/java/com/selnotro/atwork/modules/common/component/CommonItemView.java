package com.selnotro.atwork.modules.common.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat;

/**
 * A settings row: an optional icon, a name, an optional text on the right (mTvRightest), an
 * optional switch (switchBtn) and a line under it.
 */
public class CommonItemView extends LinearLayout {

    public WorkplusSwitchCompat switchBtn;
    public TextView mTvRightest;

    private final View mLlArea;
    private final ImageView mIvImage;
    private final TextView mTvName;
    private final View mVLine;

    public CommonItemView(Context context) {
        this(context, null);
    }

    public CommonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.selector_common_item_bg);
        if (null == attrs) {
            // Built in code for list rows: as wide as the list.
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        LayoutInflater.from(context).inflate(R.layout.item_common_view, this);

        mLlArea = findViewById(R.id.ll_common_item_area);
        mIvImage = findViewById(R.id.iv_common_item_image);
        mTvName = findViewById(R.id.tv_common_item_name);
        mTvRightest = findViewById(R.id.tv_common_item_rightest);
        switchBtn = findViewById(R.id.sw_common_item_switch);
        mVLine = findViewById(R.id.v_common_item_line);
    }

    public void setCommonName(String name) {
        mTvName.setText(name);
    }

    public void setCommonImage(int resId) {
        mIvImage.setImageResource(resId);
        mIvImage.setVisibility(VISIBLE);
    }

    public void showSwitchButton(boolean show) {
        switchBtn.setVisibility(show ? VISIBLE : GONE);
    }

    public void setLineVisible(boolean visible) {
        mVLine.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Margins (px) left and right of the row's content.
     */
    public void setWalletItemAreaMargin(int left, int right) {
        LayoutParams lp = (LayoutParams) mLlArea.getLayoutParams();
        lp.leftMargin = left;
        lp.rightMargin = right;
        mLlArea.setLayoutParams(lp);
    }
}
