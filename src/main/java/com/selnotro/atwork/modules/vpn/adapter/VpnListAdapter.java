/*
 * Shows each VpnSettings entry as a row with its name, a type label and a selection mark. The
 * selected id is not stored here: every bind reads it from WorkplusVpnManager, and a row tap
 * writes a new one there. A row tap also redraws all rows so the mark moves. In edit mode, rows
 * whose settings allow editing show a settings icon that opens ModifyVpnSettingActivity for that
 * entry. The owning screen turns edit mode on and off through refreshEditMode and reads it back
 * with isEditMode.
 */
package com.selnotro.atwork.modules.vpn.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnType;
import com.selnotro.atwork.modules.aboutme.fragment.AboutMeFragment;
import com.selnotro.atwork.modules.vpn.activity.ModifyVpnSettingActivity;
import com.selnotro.atwork.modules.vpn.service.WorkplusVpnManager;

import java.util.List;

public class VpnListAdapter extends RecyclerView.Adapter {
    private final LayoutInflater mInflater;
    public Context mContext;
    /**
     * Kept as the same list object that was passed in, so row positions and getItemCount follow
     * whatever that list holds.
     */
    List<VpnSettings> mVpnSettings;

    /**
     * Starts off and changes only in refreshEditMode. It is read during binding, so a change shows
     * only after the rows are rebound.
     */
    private boolean mEditMode = false;

    public VpnListAdapter(Context context, List<VpnSettings> vpnSettings) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mVpnSettings = vpnSettings;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView =  mInflater.inflate(R.layout.item_vpn_select, parent, false);
        VpnItemViewHolder vpnItemViewHolder = new VpnItemViewHolder(rootView);

        // Each listener is attached once per holder, so the row's position is looked up when the
        // click happens rather than captured at creation.
        rootView.setOnClickListener(v -> {
            int position = vpnItemViewHolder.getAdapterPosition();
            // getAdapterPosition returns NO_POSITION while the holder is detached or an adapter
            // update is pending, and indexing the list with it would throw.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            VpnSettings vpnSettings = mVpnSettings.get(position);
            // Tapping the row that is already selected does nothing, which avoids a redundant
            // select call and a full redraw.
            if (!vpnSettings.mId.equals(WorkplusVpnManager.getSelectedVpnId())) {
                //选择该项目
                WorkplusVpnManager.selectVpn(vpnSettings.mId);
                // The row that was selected before must lose its mark, and its position is not
                // tracked, so every row is rebound.
                VpnListAdapter.this.notifyDataSetChanged();
                AboutMeFragment.refreshAbsolutely();
                WorkplusVpnManager.checkVpnClose(mContext);
            }
        });

        // This icon is visible only in edit mode, on rows whose settings allow editing.
        vpnItemViewHolder.mIvVpnSetting.setOnClickListener(v -> {
            int position = vpnItemViewHolder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            VpnSettings vpnSettings = mVpnSettings.get(position);
            // The entry at the clicked position is handed to the edit screen, which reads its
            // credentials by the entry's id.
            Intent intent = ModifyVpnSettingActivity.getIntent(mContext, vpnSettings);
            mContext.startActivity(intent);
        });

        return vpnItemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast always succeeds because onCreateViewHolder only ever creates VpnItemViewHolder.
        VpnItemViewHolder vpnItemViewHolder = (VpnItemViewHolder) holder;
        VpnSettings vpnSettings = mVpnSettings.get(position);
        String vpnSelectedId = WorkplusVpnManager.getSelectedVpnId();
        if (vpnSettings.isSelected(vpnSelectedId)) {
            vpnItemViewHolder.mIvVpnSelected.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mark's space, so the row layout does not shift
            // when the selection moves.
            vpnItemViewHolder.mIvVpnSelected.setVisibility(View.INVISIBLE);
        }

        vpnItemViewHolder.mTvVpnName.setText(vpnSettings.mName);

        handleItemViewLabel(vpnItemViewHolder, vpnSettings);
        handleItemViewEditMode(vpnItemViewHolder, vpnSettings);
    }


    private void handleItemViewLabel(VpnItemViewHolder vpnItemViewHolder, VpnSettings vpnSettings) {
        // The type is compared case-insensitively with the enum's string form. A type matching
        // neither branch leaves the label text as it is.
        if (vpnSettings.mType.equalsIgnoreCase(VpnType.OPENVPN.toString())) {
            vpnItemViewHolder.mTvVpnLabel.setText(getLabelShow(AtworkApplicationLike.getResourceString(R.string.vpn_openvpn_type_label)));
        } else if (vpnSettings.mType.equalsIgnoreCase(VpnType.SANGFOR.toString())) {
            vpnItemViewHolder.mTvVpnLabel.setText(getLabelShow(AtworkApplicationLike.getResourceString(R.string.vpn_sxfvpn_type_label)));
        }
    }

    private void handleItemViewEditMode(VpnItemViewHolder vpnItemViewHolder, VpnSettings vpnSettings) {
        // The icon needs both conditions: edit mode on and an entry that can be edited.
        if (mEditMode && vpnSettings.canEdit()) {
            vpnItemViewHolder.mIvVpnSetting.setVisibility(View.VISIBLE);
        } else {
            vpnItemViewHolder.mIvVpnSetting.setVisibility(View.GONE);
        }
    }

    public void refreshEditMode() {
        // Flips the flag and rebinds every row, so callers should read isEditMode only after this
        // returns.
        mEditMode = !mEditMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    public String getLabelShow(String content) {
        // Wraps the text in parentheses, for example "X" becomes "(X)".
        return "(" + content + ")";
    }

    @Override
    public int getItemCount() {
        return mVpnSettings.size();
    }

    private static class VpnItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvVpnSelected;
        public TextView mTvVpnName;
        public TextView mTvVpnLabel;
        public ImageView mIvVpnSetting;
        /**
         * Looks up the four row views once per holder, so onBindViewHolder only sets their state.
         */
        public VpnItemViewHolder(View itemView) {
            super(itemView);
            mIvVpnSelected = itemView.findViewById(R.id.iv_vpn_selectd);
            mTvVpnName = itemView.findViewById(R.id.tv_vpn_name);
            mTvVpnLabel = itemView.findViewById(R.id.tv_vpn_label);
            mIvVpnSetting = itemView.findViewById(R.id.iv_vpn_setting);
        }
    }

}
