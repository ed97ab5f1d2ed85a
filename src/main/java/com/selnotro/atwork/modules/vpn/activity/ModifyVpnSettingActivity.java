package com.selnotro.atwork.modules.vpn.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.modules.vpn.fragment.ModifyVpnSettingFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/** The login of one VPN, to edit. */
public class ModifyVpnSettingActivity extends SingleFragmentActivity {

    public static final String DATA_VPN_SETTING = "DATA_VPN_SETTING";

    public static Intent getIntent(Context context, VpnSettings vpnSettings) {
        return new Intent(context, ModifyVpnSettingActivity.class).putExtra(DATA_VPN_SETTING, vpnSettings);
    }

    @Override
    protected Fragment createFragment() {
        return new ModifyVpnSettingFragment();
    }
}
