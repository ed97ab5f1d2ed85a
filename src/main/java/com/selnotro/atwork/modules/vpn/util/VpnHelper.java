/*
 * Holds the static callbacks and alerts shared by the OpenVPN and SxfVPN helpers.
 * getOnVpnStatusChangeListener turns connection events into main-thread UI work. Every event
 * except onInitSuccess goes through finishVpnLoadingUI, which stores whether the VPN should stay
 * open, dismisses the dialog and stops the About-me loading indicator. Results meant for the
 * caller go through handleCheckVpnListenerOjbk or handleCheckVpnListenerFail, which clear
 * WorkplusVpnManager.sIsHandlingVpn before notifying it. getError and authAlert map error text to
 * a VpnConnectError and choose a dialog or toast.
 */
package com.selnotro.atwork.modules.vpn.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.interfaces.OnVpnReLoginListener;
import com.selnotro.atwork.infrastructure.interfaces.OnVpnStatusChangeListener;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnType;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.aboutme.fragment.AboutMeFragment;
import com.selnotro.atwork.modules.vpn.activity.ModifyVpnSettingActivity;
import com.selnotro.atwork.modules.vpn.activity.VpnListActivity;
import com.selnotro.atwork.modules.vpn.listener.OnVpnCheckOpenListener;
import com.selnotro.atwork.modules.vpn.model.VpnConnectError;
import com.selnotro.atwork.modules.vpn.service.WorkplusVpnManager;
import com.selnotro.atwork.utils.AtworkToast;
import com.selnotro.atwork.utils.TimeViewUtil;

public abstract class VpnHelper {


    /**
     * A starting re-login shows the About-me loading indicator. Success stores should-open as true
     * and failure stores it as false; both then stop the indicator.
     */
    protected static OnVpnReLoginListener getOnVpnReLoginListener() {
        return new OnVpnReLoginListener() {
            @Override
            public void onStartReLogin() {
                AboutMeFragment.refreshVpnLoadingStatus(true);
            }

            @Override
            public void onReLoginSuccessful() {
                LoginUserInfo.getInstance().setVpnShouldOpen(BaseApplicationLike.baseContext, true);
                AboutMeFragment.refreshVpnLoadingStatus(false);
            }

            @Override
            public void onReLoginFailed() {
                LoginUserInfo.getInstance().setVpnShouldOpen(BaseApplicationLike.baseContext, false);
                AboutMeFragment.refreshVpnLoadingStatus(false);
            }
        };
    }

    /**
     * Each callback posts its work to the main looper, so UI changes run on the main thread
     * whichever thread fires the event. onInitSuccess posts an empty task, so the dialog stays up
     * until an auth, no-network or logout event arrives. Only the two failure events pass errMsg
     * to the caller's fail. onNoNetwork and onLogout only reset the UI and the flag.
     */
    protected static OnVpnStatusChangeListener getOnVpnStatusChangeListener(Context context, ProgressDialogHelper progressDialogHelper, OnVpnCheckOpenListener onVpnOpenListener) {
        return new OnVpnStatusChangeListener() {
            @Override
            public void onInitFail(final String errMsg) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    finishVpnLoadingUI(false, progressDialogHelper);

                    handleCheckVpnListenerFail(context, errMsg, onVpnOpenListener);
                });
            }

            @Override
            public void onInitSuccess() {
                new Handler(Looper.getMainLooper()).post(() -> {

                });
            }

            @Override
            public void onAuthFail(final String errMsg) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    finishVpnLoadingUI(false, progressDialogHelper);

                    VpnHelper.handleCheckVpnListenerFail(context, errMsg, onVpnOpenListener);
                });

            }

            @Override
            public void onAuthSuccess() {
                // The caller is notified before the loading UI is finished with should-open set to
                // true.
                new Handler(Looper.getMainLooper()).post(() -> {
                    VpnHelper.handleCheckVpnListenerOjbk(onVpnOpenListener);

                    finishVpnLoadingUI(true, progressDialogHelper);
                });
            }

            @Override
            public void onNoNetwork() {
                new Handler(Looper.getMainLooper()).post(() -> {
                    finishVpnLoadingUI(false, progressDialogHelper);
                });
            }

            @Override
            public void onLogout() {
                new Handler(Looper.getMainLooper()).post(() -> {
                    finishVpnLoadingUI(false, progressDialogHelper);
                });
            }
        };
    }

    /**
     * Stores the should-open flag first, then schedules the dialog dismissal and stops the
     * About-me loading indicator.
     */
    public static void finishVpnLoadingUI(boolean vpnShouldOpen, ProgressDialogHelper progressDialogHelper) {
        LoginUserInfo.getInstance().setVpnShouldOpen(BaseApplicationLike.baseContext, vpnShouldOpen);
        dismissLoading(progressDialogHelper);
        AboutMeFragment.refreshVpnLoadingStatus(false);
    }

    /**
     * The handling flag is cleared before ojbk runs, so the callback can start a new VPN action. A
     * null listener only clears the flag.
     */
    public static void handleCheckVpnListenerOjbk(OnVpnCheckOpenListener onVpnOpenListener) {
        WorkplusVpnManager.sIsHandlingVpn = false;
        if (null != onVpnOpenListener) {
            onVpnOpenListener.ojbk();
        }
    }

    /**
     * Same order as the success path: the flag is cleared, then fail receives the context and the
     * error text if a listener was given.
     */
    public static void handleCheckVpnListenerFail(Context context, String errorMsg, OnVpnCheckOpenListener onVpnOpenListener) {
        WorkplusVpnManager.sIsHandlingVpn = false;
        if (null != onVpnOpenListener) {
            onVpnOpenListener.fail(context, errorMsg);
        }
    }

    /**
     * new Handler() uses the calling thread's looper, so the dismissal runs 200 ms later on that
     * thread. A null helper is ignored.
     */
    public static void dismissLoading(ProgressDialogHelper progressDialogHelper) {
        new Handler().postDelayed(() -> {
            if (null != progressDialogHelper) {
                progressDialogHelper.dismiss();
            }
        }, 200L);
    }

    /**
     * The message is inspected only when the selected type is SANGFOR; any other type gives
     * UNKNOWN. Matching uses contains, so surrounding text is allowed. Null gives UNKNOWN. Either
     * wrong-credential message, such as one containing "Invalid username or password", gives
     * USERNAME_OR_PWD_WRONG. The brute-force message gives TOO_FREQUENT.
     */
    public static VpnConnectError getError(String errorMsg) {
        if (VpnType.SANGFOR == WorkplusVpnManager.getSelectedVpnType()) {
            //深信服
            if (null == errorMsg) {
                return VpnConnectError.UNKNOWN;

            } else if (errorMsg.contains("Invalid username or password")
                    || errorMsg.contains("用户名或者密码错误")) {
                return VpnConnectError.USERNAME_OR_PWD_WRONG;

            } else if (errorMsg.contains("You are trying brute-force login on this IP address. Word verification is enabled!")) {
                return VpnConnectError.TOO_FREQUENT;
            }
        }

        return VpnConnectError.UNKNOWN;
    }


    /**
     * Wrong credentials show a simple dialog with the localized text, but fall back to the
     * go-to-settings dialog when that text is empty. Any unrecognized error also gets the
     * go-to-settings dialog.
     */
    public static void authAlert(Context context, String errorMsg) {
        switch (getError(errorMsg)) {
            case USERNAME_OR_PWD_WRONG:
                String content = context.getString(R.string.vpn_username_or_pwd_not_valid);
                if (StringUtils.isEmpty(content)) {
                    authAlertGoSetting(context);
                } else {
                    authAlertCommon(context, content);
                }
                break;

            case TOO_FREQUENT:
                // A positive configured period is shown as duration text inside the toast. A zero
                // or negative period uses the generic too-frequent message.
                if (0 < AtworkConfig.VPN_CONFIG.getClickOpenTooFrequentlyPeriod()) {
                    AtworkToast.showResToast(R.string.vpn_too_frequent, TimeViewUtil.getShowDurationHavingText(AtworkConfig.VPN_CONFIG.getClickOpenTooFrequentlyPeriod()));
                } else {
                    AtworkToast.showResToast(R.string.handle_too_frequent);
                }
                break;

            default:
                authAlertGoSetting(context);
        }
    }


    /**
     * A simple dialog with the dead button hidden, so the user can only acknowledge it.
     */
    private static void authAlertCommon(Context context, String content) {
        AtworkAlertDialog atworkAlert = new AtworkAlertDialog(context, AtworkAlertDialog.Type.SIMPLE)
                .setContent(content)
                .hideDeadBtn();
        atworkAlert.show();
    }


    /**
     * Nothing is shown when no VPN is selected. The bright button only acknowledges, in grey. The
     * dead button, in blue, leads to settings.
     */
    private static void authAlertGoSetting(Context context) {
        String content = context.getString(R.string.vpn_auth_wrong_alert);

        VpnSettings vpnSettings = WorkplusVpnManager.getSelectedVpn();

        if (null != vpnSettings) {
            AtworkAlertDialog atworkAlert = new AtworkAlertDialog(context, AtworkAlertDialog.Type.SIMPLE)
                    .setContent(content);

            atworkAlert.setBrightBtnText(R.string.i_known).setBrightBtnTextColor(Color.parseColor("#ff616161"))
                    .setDeadBtnText(R.string.vpn_goto_settings).setDeadBtnTextColor(Color.parseColor("#ff0091ff"));

            atworkAlert.setClickDeadColorListener(dialog -> {
                // vpnSettings is captured when the dialog is built, so the button acts on the
                // setting that was selected at that moment. An editable setting opens its edit
                // screen; otherwise the VPN list opens.
                if (vpnSettings.canEdit()) {
                    Intent intent = ModifyVpnSettingActivity.getIntent(context, vpnSettings);

                    context.startActivity(intent);

                } else {
                    Intent intent = VpnListActivity.getIntent(context);
                    context.startActivity(intent);
                }
            });


            atworkAlert.show();
        }

    }



}
