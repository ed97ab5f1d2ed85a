/*
 * Static entry point that picks the active VPN for the current organization and sends connect,
 * status, logout and org-switch work to the OpenVPN or Sangfor helper, based on the selected type.
 * Selection reads the org's VPN list with IPsec entries removed, then prefers the user's stored
 * choice, then an entry flagged chief, then the first entry. Credentials come from the login
 * secret, from org-wide settings or from manually stored values. Two static fields keep repeated
 * taps within three seconds from starting duplicate connection attempts.
 */
package com.selnotro.atwork.modules.vpn.service;

import android.content.Context;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.interfaces.OnVpnStatusListener;
import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnCredentialType;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnType;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.shared.VpnSettingPersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.OrganizationSettingsHelper;
import com.selnotro.atwork.modules.vpn.listener.OnOrgSwitcherListener;
import com.selnotro.atwork.modules.vpn.listener.OnVpnCheckOpenListener;
import com.selnotro.atwork.modules.vpn.model.VpnConnectionInfo;
import com.selnotro.atwork.modules.vpn.util.OpenVpnHelper;
import com.selnotro.atwork.modules.vpn.util.SxfVpnHelper;
import com.selnotro.atwork.modules.vpn.util.VpnHelper;
import com.selnotro.com.sxf_vpn.SxfVPNManager;

import de.blinkt.openvpn.core.VpnStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * workplus vpn的入口管理类
 */
public class WorkplusVpnManager {

    /**
     * Time at which handleVpnConnect last started an attempt; -1 before any, so the first call's
     * gap is always far above 3000.
     */
    private static long sLastHandledVpnTime = -1L;

    /**
     * Set true in handleVpnConnect when an attempt starts; together with the timestamp it gates
     * the three-second repeat check.
     */
    public static boolean sIsHandlingVpn = false;

    public static VpnConnectionInfo getSxfConnectionInfo(VpnSettings vpnSettings) {
        VpnConnectionInfo vpnConnectionInfo = VpnConnectionInfo.newInstance();
        // The address and port come straight from the settings; credentials are filled afterwards.
        vpnConnectionInfo.setAddress(vpnSettings.mHost).setPort(vpnSettings.mPort);

        setVpnConnectionInfo(vpnSettings, vpnConnectionInfo);

        return vpnConnectionInfo;
    }

    private static void setVpnConnectionInfo(VpnSettings vpnSettings, VpnConnectionInfo vpnConnectionInfo) {
        Context context = BaseApplicationLike.baseContext;

        // The type is upper-cased before valueOf, so "user" maps to USER; a string that matches no
        // constant makes valueOf throw IllegalArgumentException.
        VpnCredentialType vpnCredentialType = VpnCredentialType.valueOf(vpnSettings.mVpnCredentials.mType.toUpperCase());
        switch (vpnCredentialType) {
            case USER:
                String loginSecret = LoginUserInfo.getInstance().getLoginSecret(context);
                // USER credentials use the login secret when one exists; otherwise they fall back
                // to values the user saved by hand for this VPN.
                if(!StringUtils.isEmpty(loginSecret)){
                    vpnConnectionInfo.setUsername(LoginUserInfo.getInstance().getLoginUserUserName(context))
                            .setPassword(loginSecret);
                }else {
                    setVpnManualInfo(context, vpnConnectionInfo,vpnSettings.mId);
                }
                break;

            case GLOBAL:
                // GLOBAL uses one org-wide username and password taken from the settings.
                vpnConnectionInfo.setUsername(vpnSettings.mVpnCredentials.mUsername)
                        .setPassword(vpnSettings.mVpnCredentials.mPassword);
                break;

            case OTHER:
                setVpnManualInfo(context, vpnConnectionInfo,vpnSettings.mId);
                break;
        }
    }

    /**
     * Looks up saved credentials by the current org code and the VPN id; when none are saved, the
     * info is left untouched, so username and password stay null.
     */
    private static void setVpnManualInfo(Context context, VpnConnectionInfo vpnConnectionInfo,String vpnKeyId) {
        String orgCode = PersonalShareInfo.getInstance().getCurrentOrg(context);
        VpnSettingPersonalShareInfo.VpnLoginInfo vpnLoginInfo = VpnSettingPersonalShareInfo.getInstance().getManualVpnInfo(context, orgCode,vpnKeyId);

        if (null != vpnLoginInfo) {
            vpnConnectionInfo.setUsername(vpnLoginInfo.mUsername).setPassword(vpnLoginInfo.mPassword);
        }
    }

    public static List<VpnSettings> getVpnList() {
        List<VpnSettings> vpnSettingList = OrganizationSettingsManager.getInstance().getVpnSettingsList(BaseApplicationLike.baseContext);

        /**
         * 不支持ipsec的vpn选择
         */
        List<VpnSettings> vpnRemovedList = new ArrayList<>();
        // Matches are collected first and removed afterwards, because removing inside a for-each
        // would throw ConcurrentModificationException; the type comparison ignores case.
        for (VpnSettings vpnSettings : vpnSettingList) {
            if(VpnType.IPSEC.toString().equalsIgnoreCase(vpnSettings.mType)){
                vpnRemovedList.add(vpnSettings);
            }
        }
        vpnSettingList.removeAll(vpnRemovedList);
        return vpnSettingList;
    }

    /**
     * Stores the choice per org; getManualSelectedVpn reads it back for the same org code.
     */
    public static void selectVpn(String vpnId) {
        Context context = BaseApplicationLike.baseContext;
        String orgCode = PersonalShareInfo.getInstance().getCurrentOrg(context);
        VpnSettingPersonalShareInfo.getInstance().selectVpn(context, orgCode, vpnId);
    }

    public static boolean havingVpn() {
        List<VpnSettings> vpnSettingList = getVpnList();
        return !ListUtil.isEmpty(vpnSettingList);
    }

    /**
     * Returns null when nothing is selected or the entry has no type; the type is upper-cased
     * before lookup.
     */
    public static VpnType getSelectedVpnType() {
        VpnSettings vpnSettingsSelected = getSelectedVpn();
        if (null != vpnSettingsSelected && null != vpnSettingsSelected.mType) {
            return VpnType.lookUp(vpnSettingsSelected.mType.toUpperCase());
        }

        return null;
    }

    /**
     * Returns an empty string, not null, when no VPN is configured.
     */
    public static String getSelectedVpnId() {
        VpnSettings vpnSettingsSelected = getSelectedVpn();
        if (null != vpnSettingsSelected) {
            return vpnSettingsSelected.mId;
        }

        return "";
    }

    public static String getSelectedVpnName() {
        VpnSettings vpnSettingsSelected = getSelectedVpn();
        if (null != vpnSettingsSelected) {
            return vpnSettingsSelected.mName;
        }

        return "";
    }


    /**
     * Returns the whitelist that isAccessNeedVpn uses to tell whether the device is already on the
     * internal network; null when nothing is selected.
     */
    public static List<String> getSelectedVpnInternalNetworkIp() {
        VpnSettings vpnSettingsSelected = getSelectedVpn();
        if (null != vpnSettingsSelected) {
            return vpnSettingsSelected.mWhiteLists;
        }

        return null;
    }

    /**
     * 是否是vpn走的应用
     */
    public static boolean isAppInVpnAccessList(String accessId) {
        // Requires a selected VPN with a non-empty app list containing accessId; a missing or
        // empty list means no app goes through the VPN.
        VpnSettings vpnSettingsSelected = getSelectedVpn();
        if(isVpnAccessListParamValid(vpnSettingsSelected) && vpnSettingsSelected.mApps.contains(accessId)){
            return true;
        }

       return false;
    }

    private static boolean isVpnAccessListParamValid(VpnSettings vpnSettingsSelected) {
        return null != vpnSettingsSelected && !ListUtil.isEmpty(vpnSettingsSelected.mApps);
    }

    /**
     * Priority is the stored choice, then the first entry with mChief, then the first entry. For
     * example, with [A, B(chief)] and no stored id, B is returned; with stored id "a", A is
     * returned. Returns null for an empty list.
     */
    public static VpnSettings getSelectedVpn() {
        List<VpnSettings> vpnSettingsList = getVpnList();
        Context context = BaseApplicationLike.baseContext;
        String orgCode = PersonalShareInfo.getInstance().getCurrentOrg(context);


        // A stored id that no longer appears in the filtered list, including an IPsec entry,
        // yields null here, so the default rules apply.
        VpnSettings vpnSettings = getManualSelectedVpn(context, vpnSettingsList, orgCode);
        if (null != vpnSettings) {
            return vpnSettings;
        }

        if (ListUtil.isEmpty(vpnSettingsList)) {
            return null;

        } else {
            /**
             * 寻找规则:
             * 寻找 chief 为 true 的vpn, 有那么返回, 没有chief 为 true 的vpn, 那么返回第一个vpn
             */
            for (VpnSettings vpnSettingsItem : vpnSettingsList) {
                if (vpnSettingsItem.mChief) {
                    return vpnSettingsItem;
                }
            }

            return vpnSettingsList.get(0);
        }
    }

    /**
     * Same lookup as getManualSelectedVpn, but returns the id, or "" when no stored choice
     * matches.
     */
    private static String getManualSelectedVpnId(Context context, List<VpnSettings> vpnSettingsList, String orgCode) {
        VpnSettings vpnSettings = getManualSelectedVpn(context, vpnSettingsList, orgCode);
        if (null != vpnSettings) {
            return vpnSettings.mId;
        }

        return "";
    }

    private static VpnSettings getManualSelectedVpn(Context context, List<VpnSettings> vpnSettingsList, String orgCode) {
        String vpnId = VpnSettingPersonalShareInfo.getInstance().getSelectedVpnId(context, orgCode);
        if (!StringUtils.isEmpty(vpnId)) {
            for (VpnSettings vpnSettingsItem : vpnSettingsList) {
                // Ids are compared ignoring case; an entry with a null mId would throw
                // NullPointerException here.
                if (vpnSettingsItem.mId.equalsIgnoreCase(vpnId)) {
                    return vpnSettingsItem;
                }
            }
        }

        return null;

    }

    public static void switchOrgAndCloseLastVpn(String orgCode, OnOrgSwitcherListener listener) {
        String currentOrgCode = PersonalShareInfo.getInstance().getCurrentOrg(BaseApplicationLike.baseContext);
        // equalsIgnoreCase runs first, so a null orgCode gives false instead of throwing, and
        // TextUtils.isEmpty then catches it; currentOrgCode itself must not be null.
        if(currentOrgCode.equalsIgnoreCase(orgCode) || TextUtils.isEmpty(orgCode)){
            listener.onFinished();
            return;
        }

        // The VPN path applies when the current org has the VPN feature on or the should-open flag
        // is set.
        if(OrganizationSettingsManager.getInstance().onOrgVpnFeatureOpen(currentOrgCode) ||
                LoginUserInfo.getInstance().getVpnShouldOpen(BaseApplicationLike.baseContext)){
            // The type is read while the old org is still current, so it belongs to the VPN being
            // left.
            VpnType vpnType = getSelectedVpnType();
            if(VpnType.OPENVPN == vpnType){
                // From here the helper handles the switch and receives the listener; this method
                // does not call onFinished on this path.
                OpenVpnHelper.doSwitchOrgAndCloseLastVpn(orgCode, listener);
                return;

            } else if (VpnType.SANGFOR == vpnType){
                SxfVpnHelper.doSwitchOrgAndCloseLastVpn(orgCode, listener);
                return;
            }
        }

        // Without an active VPN of a known type, the org is switched directly and the listener is
        // notified at once.
        OrganizationSettingsHelper.getInstance().setCurrentOrgCodeAndRefreshSetting(BaseApplicationLike.baseContext, orgCode, true);
        listener.onFinished();
    }

    public static boolean isAccessNeedVpn(String accessId) {
        String orgCode = PersonalShareInfo.getInstance().getCurrentOrg(BaseApplicationLike.baseContext);

        // 如果组织的vpn未开启, 那么不需要进行vpn操作
        boolean onOrgVPNFeatureOpen = OrganizationSettingsManager.getInstance().onOrgVpnFeatureOpen(orgCode);
        if(!onOrgVPNFeatureOpen){
            return false;
        }

        // 如果应用未在vpn 代理内, 那么也不需要执行vpn操作
        boolean appInVpnAccessList = isAppInVpnAccessList(accessId);
        if(!appInVpnAccessList){
            return false;
        }

        // A device already inside the internal network, judged against the selected VPN's
        // whitelist, needs no tunnel.
        boolean inInnerWorkIp = NetworkStatusUtil.isInnerIP(BaseApplicationLike.baseContext, getSelectedVpnInternalNetworkIp());
        if(inInnerWorkIp){
            return false;
        }

        // Reached only when the org feature is on, the app is listed and the device is outside the
        // internal network.
        return true;
    }

    public static void handleVpnConnect(final Context context, String accessId, final CommonOnVpnCheckOpenListenerImpl onVpnOpenListener) {
        long thisHandledVpnTime = System.currentTimeMillis();

        /**
         * 3秒里同一个事件不重复
         */
        if(3000l > thisHandledVpnTime - sLastHandledVpnTime && sIsHandlingVpn){ // 3秒内的重复vpn点击
            return;
        }

        if(!isAccessNeedVpn(accessId)){
            // When no VPN is needed, the listener hears success and the repeat-check state is left
            // as it was.
            VpnHelper.handleCheckVpnListenerOjbk(onVpnOpenListener);
            return;

        }

        // The timestamp and flag are updated only when a real connection attempt begins.
        sLastHandledVpnTime = thisHandledVpnTime;
        sIsHandlingVpn = true;

        doHandleVpnConnect(context, onVpnOpenListener);
    }

    public static void doHandleVpnConnect(final Context context, final OnVpnCheckOpenListener onVpnOpenListener){
        // For a null or other type, nothing happens and the listener is never called.
        VpnType vpnType = getSelectedVpnType();
        if(VpnType.OPENVPN == vpnType){
            OpenVpnHelper.doHandleVpnConnect(context, onVpnOpenListener);
            return;
        } else if(VpnType.SANGFOR == vpnType){
            LogUtil.e("handleLightAppClick  SANGFOR  --> ");

            SxfVpnHelper.doHandleVpnConnect(context, onVpnOpenListener);
            return;
        }
    }

    public static void checkVpnClose(final Context context) {
        // Logs out only after the status query reports back; the type is read inside the callback,
        // when it runs.
        onVpnQueryStatus(context, isLogin -> {
            VpnType vpnType = getSelectedVpnType();
            if(VpnType.OPENVPN == vpnType){
                if(isLogin){
                    OpenVpnHelper.logout(context);
                }

            } else if(VpnType.SANGFOR == vpnType){
                if(isLogin){
                    SxfVPNManager.getInstance().loginOut();
                } else if(true == LoginUserInfo.getInstance().getVpnShouldOpen(context)){
                    //sxf未登录但标记为应开启时, 强制关闭一次
                    SxfVPNManager.getInstance().loginOut();
                }
            }
        });
    }

    public static void onVpnQueryStatus(Context context, final OnVpnStatusListener onVpnStatusListener){
        VpnType vpnType = getSelectedVpnType();

        // For any type other than these two, onVpnStatusListener is never invoked.
        if(VpnType.OPENVPN == vpnType){
            OpenVpnHelper.onVpnQueryStatus(context, onVpnStatusListener);
            return;

        } else if(VpnType.SANGFOR == vpnType){
            SxfVPNManager.getInstance().onVpnQueryStatus(context, onVpnStatusListener);
            return;
        }
    }

    public static void clear() {
        VpnType vpnType = getSelectedVpnType();
        if(VpnType.OPENVPN == vpnType){
            OpenVpnHelper.logout(BaseApplicationLike.baseContext);
            // Only the OpenVPN branch clears the should-open flag here.
            LoginUserInfo.getInstance().setVpnShouldOpen(BaseApplicationLike.baseContext, false);
        } else if(VpnType.SANGFOR == vpnType){
            SxfVPNManager.getInstance().clear(BaseApplicationLike.baseContext);
        }

        // Listener resets run for every type, including when no VPN is selected.
        VpnStatus.clearTempStateListener();
        SxfVPNManager.getInstance().resetListener();
    }
}
