package com.selnotro.atwork.modules.vpn.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.modules.vpn.fragment.VpnListFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/** The current organization's VPNs, to pick one. */
public class VpnListActivity extends SingleFragmentActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, VpnListActivity.class);
    }

    @Override
    protected Fragment createFragment() {
        return new VpnListFragment();
    }
}
