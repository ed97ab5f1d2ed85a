package com.selnotro.atwork.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;

/**
 * A row of a pick-one dialog: a name, a selection mark and a line under it.
 */
public class OrgSwitchDialogItemView extends FrameLayout {

    private final TextView mTvName;
    private final ImageView mIvSelect;
    private final View mVLine;

    public OrgSwitchDialogItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_org_switch_dialog, this);
        mTvName = findViewById(R.id.tv_org_switch_name);
        mIvSelect = findViewById(R.id.iv_org_switch_select);
        mVLine = findViewById(R.id.v_org_switch_line);
    }

    public void setOrgName(String name) {
        mTvName.setText(name);
    }

    public void setTextColor(int color) {
        mTvName.setTextColor(color);
    }

    public void setSelectImg(int resId) {
        mIvSelect.setImageResource(resId);
    }

    public void setSelectVisible(int visibility) {
        mIvSelect.setVisibility(visibility);
    }

    public void hideLine() {
        mVLine.setVisibility(GONE);
    }
}
