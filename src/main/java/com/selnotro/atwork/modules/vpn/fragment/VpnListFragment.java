/*
 * Lists the VPN entries from WorkplusVpnManager in a vertical RecyclerView, or shows an empty-list
 * message instead. The title bar's right text turns the adapter's edit mode on and off and swaps
 * the title and button labels to match. Selecting an entry and opening its edit screen are handled
 * inside the adapter's click listeners.
 */
package com.selnotro.atwork.modules.vpn.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.modules.vpn.adapter.VpnListAdapter;
import com.selnotro.atwork.modules.vpn.service.WorkplusVpnManager;
import com.selnotro.atwork.support.BackHandledFragment;

import java.util.List;

public class VpnListFragment extends BackHandledFragment {
    private TextView mTvEdit;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private RecyclerView mRvVpnList;
    private TextView mTvVpnNoList;

    /**
     * Created once in initViews. The edit toggle both changes and reads its mode.
     */
    private VpnListAdapter mVpnListAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vpn_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        registerListener();
    }

    @Override
    protected void findViews(View view) {
        mTvEdit = (TextView) view.findViewById(R.id.title_bar_common_right_text);
        mIvBack = (ImageView) view.findViewById(R.id.title_bar_common_back);
        mTvTitle = (TextView) view.findViewById(R.id.title_bar_common_title);
        mRvVpnList = (RecyclerView) view.findViewById(R.id.rv_vpn_list);
        mTvVpnNoList = (TextView) view.findViewById(R.id.tv_no_vpn_list);
    }

    private void initViews() {
        mTvTitle.setText(R.string.title_select_vpn);
        mTvEdit.setText(R.string.edit);

        LinearLayoutManager linearLayoutMgr = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Fetched once when the view is created. The adapter keeps this same list object.
        List<VpnSettings> vpnSettingList = WorkplusVpnManager.getVpnList();
        mVpnListAdapter = new VpnListAdapter(getActivity(),  vpnSettingList);
        mRvVpnList.setLayoutManager(linearLayoutMgr);
        mRvVpnList.setAdapter(mVpnListAdapter);

        // The adapter is attached even when the list is empty, and only the visibility of the list
        // and the message changes.
        if (ListUtil.isEmpty(vpnSettingList)) {
            mRvVpnList.setVisibility(View.GONE);
            mTvVpnNoList.setVisibility(View.VISIBLE);
        } else {
            mRvVpnList.setVisibility(View.VISIBLE);
            mTvVpnNoList.setVisibility(View.GONE);
        }
    }

    private void registerListener() {
        // The back icon goes through the same close path as the system back key.
        mIvBack.setOnClickListener(v -> onBackPressed());

        mTvEdit.setOnClickListener(v -> {
            // refreshEditMode flips the mode, so the labels are picked by reading the new value
            // afterwards. For example, the first tap turns edit mode on and shows the cancel text
            // and the edit title.
            mVpnListAdapter.refreshEditMode();
            if (mVpnListAdapter.isEditMode()) {
                mTvEdit.setText(R.string.cancel);
                mTvTitle.setText(R.string.title_edit_vpn);
            } else {
                mTvEdit.setText(R.string.edit);
                mTvTitle.setText(R.string.title_select_vpn);
            }
        });
    }

    @Override
    protected boolean onBackPressed() {
        // Closes the screen directly. No edit-mode state is kept.
        finish();
        return false;
    }
}
