/*
 * Connects and disconnects the VPN driven by SxfVPNManager, using the shared UI callbacks from
 * VpnHelper. openVpn hands the selected setting's account data to the manager and initializes it
 * synchronously. doHandleVpnConnect queries status through the manager and installs status and
 * re-login listeners on it, then calls openVpn and handles an immediate failure itself.
 * doSwitchOrgAndCloseLastVpn logs out before switching organization. logout records in
 * LoginUserInfo whether the VPN should still count as open.
 */
package com.selnotro.atwork.modules.vpn.util;

import android.Manifest;
import android.content.Context;

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.interfaces.OnVpnReLoginListener;
import com.selnotro.atwork.infrastructure.interfaces.OnVpnStatusChangeListener;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnType;
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.manager.OrganizationSettingsHelper;
import com.selnotro.atwork.modules.vpn.listener.OnOrgSwitcherListener;
import com.selnotro.atwork.modules.vpn.listener.OnVpnCheckOpenListener;
import com.selnotro.atwork.modules.vpn.model.VpnConnectionInfo;
import com.selnotro.atwork.modules.vpn.service.WorkplusVpnManager;
import com.selnotro.atwork.utils.AtworkToast;
import com.selnotro.atwork.utils.AtworkUtil;
import com.selnotro.atwork.utils.IntentUtil;
import com.selnotro.atwork.utils.StringConfigHelper;
import com.selnotro.com.sxf_vpn.SxfVPNManager;

public class SxfVpnHelper extends VpnHelper {



    /**
     * Returns false when no VPN is selected or its type is not VpnType.SANGFOR (compared ignoring
     * case). Otherwise it returns whatever initVpn returns. Later connection results arrive
     * through the listeners set in doHandleVpnConnect.
     */
    public static boolean openVpn(Context context) {
        VpnSettings vpnSettings = WorkplusVpnManager.getSelectedVpn();
        if (null == vpnSettings) {
            return false;
        }

        if (VpnType.SANGFOR.toString().equalsIgnoreCase(vpnSettings.mType)) {
            // Connection details come from WorkplusVpnManager and are passed to the manager as
            // username, password, address and port, in that order.
            VpnConnectionInfo vpnConnectionInfo = WorkplusVpnManager.getSxfConnectionInfo(vpnSettings);

            SxfVPNManager.getInstance().initAccountData(vpnConnectionInfo.mUsername,
                    vpnConnectionInfo.mPassword,
                    vpnConnectionInfo.mAddress,
                    vpnConnectionInfo.mPort);

            return SxfVPNManager.getInstance().initVpn();
        }

        return false;
    }

    /**
     * Logs out when connected. It also logs out when not connected but the stored should-open flag
     * is true. That flag is left true after a failed logout, so the next organization switch
     * retries the logout before changing the organization code and calling onFinished.
     */
    public static void doSwitchOrgAndCloseLastVpn(String orgCode, OnOrgSwitcherListener listener) {
        Context context = BaseApplicationLike.baseContext;
        SxfVPNManager.getInstance().onVpnQueryStatus(context, (isLogin) -> {
            if (isLogin) {
                logout(context);
            } else {
                boolean shouldOpenVpnTemp = LoginUserInfo.getInstance().getVpnShouldOpen(context);
                if (true == shouldOpenVpnTemp) {
                    logout(context);
                }
            }
            OrganizationSettingsHelper.getInstance().setCurrentOrgCodeAndRefreshSetting(context, orgCode, true);

            listener.onFinished();
        });

    }


    /**
     * On success the should-open flag is cleared. On failure a toast is shown and the flag is set
     * to true, which makes doSwitchOrgAndCloseLastVpn try again even when the status query reports
     * no connection.
     */
    private static void logout(Context context) {
        if (SxfVPNManager.getInstance().loginOut()) {
            LoginUserInfo.getInstance().setVpnShouldOpen(context, false);
        } else {
            AtworkToast.showToast(context.getString(R.string.vpn_logout_fail));
            LoginUserInfo.getInstance().setVpnShouldOpen(context, true);
        }
    }


    /**
     * When already logged in, the caller gets ojbk at once. Otherwise the loading dialog is shown
     * and both listeners are installed on the manager before openVpn, so callbacks triggered
     * during init find them. openVpn is given the application base context, not the passed
     * context.
     */
    public static void doHandleVpnConnect(Context context, OnVpnCheckOpenListener onVpnOpenListener) {
        SxfVPNManager.getInstance().onVpnQueryStatus(context, (isLogin) -> {
            if (isLogin) {
                handleCheckVpnListenerOjbk(onVpnOpenListener);
                return;
            }

            ProgressDialogHelper progressDialogHelper = new ProgressDialogHelper(context);
            progressDialogHelper.show(false);

            OnVpnStatusChangeListener onVpnStatusChangeListener = getOnVpnStatusChangeListener(context, progressDialogHelper, onVpnOpenListener);
            SxfVPNManager.getInstance().setOnVpnStatusChangeListener(onVpnStatusChangeListener);

            OnVpnReLoginListener onVpnReLoginListener = getOnVpnReLoginListener();
            SxfVPNManager.getInstance().setOnVpnReLoginListener(onVpnReLoginListener);

            boolean isInitSuccess = openVpn(BaseApplicationLike.baseContext);
            // A synchronous init failure is blamed on a missing READ_PHONE_STATE permission when
            // it is absent; otherwise a generic auth error is shown. The app does not open, and
            // sIsHandlingVpn is cleared.
            if (!isInitSuccess) {
                if(!PermissionsManager.getInstance().hasPermission(BaseApplicationLike.baseContext, Manifest.permission.READ_PHONE_STATE)) {
                    showPermissionDialog(context);
                } else {
                    AtworkToast.showToast(BaseApplicationLike.baseContext.getString(R.string.vpn_auth_error_by_others));
                }

                dismissLoading(progressDialogHelper);
                WorkplusVpnManager.sIsHandlingVpn = false;
            }
        });
    }


    /**
     * Builds the settings alert for READ_PHONE_STATE with the dead button hidden, leaving only the
     * bright button. The content names the app, the permission and its function text. Pressing the
     * bright button opens the app's system settings page.
     */
    public static void showPermissionDialog(Context context) {

        AtworkAlertDialog alertDialog = AtworkUtil.getAuthSettingAlert(context, Manifest.permission.READ_PHONE_STATE);
        alertDialog.hideDeadBtn();
        String content = context.getString(R.string.require_auth_content_need_reload, context.getString(R.string.app_name), context.getString(R.string.auth_phone_state_name), StringConfigHelper.getAuthPhotoStateFunction(context));
        alertDialog.setContent(content);

        alertDialog.setClickBrightColorListener(dialog1 -> IntentUtil.startAppSettings(context));

        alertDialog.show();

    }

}
