/*
 * Starts, stops and checks an OpenVPN tunnel for the selected VPN setting, reusing the shared
 * callbacks from VpnHelper. doHandleVpnConnect first asks onVpnQueryStatus whether a tunnel is up.
 * If not, it shows a progress dialog, registers a temporary state listener built from the
 * status-change and re-login listeners, then calls openVpn. openVpn finds or imports a profile in
 * the background and starts the library's launch activity. doSwitchOrgAndCloseLastVpn uses the
 * same status query to stop a connected tunnel through a bound service, then switches the current
 * organization.
 */
package com.selnotro.atwork.modules.vpn.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteException;

import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.interfaces.OnVpnReLoginListener;
import com.selnotro.atwork.infrastructure.interfaces.OnVpnStatusChangeListener;
import com.selnotro.atwork.infrastructure.interfaces.OnVpnStatusListener;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnType;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.manager.OrganizationSettingsHelper;
import com.selnotro.atwork.modules.vpn.listener.OnOrgSwitcherListener;
import com.selnotro.atwork.modules.vpn.listener.OnVpnCheckOpenListener;
import com.selnotro.atwork.modules.vpn.listener.StateListenerImpl;
import com.selnotro.atwork.modules.vpn.service.OpenVpnProfileTranslator;
import com.selnotro.atwork.modules.vpn.service.WorkplusVpnManager;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.StatusListener;
import de.blinkt.openvpn.core.VpnStatus;

import java.util.UUID;

public class OpenVpnHelper extends VpnHelper {


    /**
     * Creates a library StatusListener and calls its init with the given context; this class keeps
     * no reference to the instance.
     */
    public static void init(Context context) {
        StatusListener statusListener = new StatusListener();
        statusListener.init(context);
    }

    /**
     * Runs openVpnSync on the shared thread pool and reports on the main thread in onPostExecute:
     * true calls onInitSuccess, false calls onInitFail with a fixed message. True only means the
     * launch activity was started; it says nothing about whether authentication succeeded.
     */
    public static void openVpn(final Context context, final OnVpnStatusChangeListener listener) {
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                return openVpnSync(context);
            }

            @Override
            protected void onPostExecute(Boolean bRes) {
                if (bRes) {
                    listener.onInitSuccess();
                } else {
                    listener.onInitFail("openVpn init fail");
                }
            }
        };
        task.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }


    /**
     * Runs off the main thread because it may download a file. Returns false when no VPN is
     * selected, when the type is not OPENVPN (compared ignoring case), when the download fails, or
     * when no profile can be produced. The profile is keyed by the certificate media id:
     * ProfileManager is tried first, then the cached .ovpn file in the current organization's VPN
     * directory, which is downloaded first if it is absent.
     */
    private static boolean openVpnSync(Context context) {
        VpnSettings vpnSettings = WorkplusVpnManager.getSelectedVpn();
        if (null == vpnSettings) {
            return false;
        }

        if (VpnType.OPENVPN.toString().equalsIgnoreCase(vpnSettings.mType)) {
            VpnProfile vp = ProfileManager.get(context, vpnSettings.mVpnCertificate.mMediaId);

            if (vp == null) {
                String currentOrg = PersonalShareInfo.getInstance().getCurrentOrg(context);
                // The path is the organization's VPN directory followed directly by the media id
                // and ".ovpn"; for media id "abc" it ends in "abc.ovpn".
                String ovpnFilePath = AtWorkDirUtils.getInstance().getVpnDir(context, currentOrg) + vpnSettings.mVpnCertificate.mMediaId + ".ovpn";

                if (!FileUtil.isExist(ovpnFilePath)) {
                    // The download template is formatted with two arguments, in this order: the
                    // media id, then the logged-in user's access token.
                    String downloadUrl = String.format(UrlConstantManager.getInstance().V2_getDownloadUrl(), vpnSettings.mVpnCertificate.mMediaId, LoginUserInfo.getInstance().getLoginUserAccessToken(context));

                    // A fresh random UUID serves as the download's id. Only network success is
                    // checked before the file is handed to the importer.
                    HttpResult httpResult = MediaCenterHttpURLConnectionUtil.getInstance().downloadFile(UUID.randomUUID().toString(), downloadUrl, null, ovpnFilePath, false);
                    if (!httpResult.isNetSuccess()) {
                        return false;
                    }
                }

                // doImport reads the file using the media id as the profile key. getResult may
                // still return null, and the check below turns that into false.
                OpenVpnProfileTranslator openVpnProfileTranslator = new OpenVpnProfileTranslator();
                openVpnProfileTranslator.doImport(ovpnFilePath, vpnSettings.mVpnCertificate.mMediaId);
                vp = openVpnProfileTranslator.getResult();

            }

            if (vp == null) {
                return false;
            }

            // Puts the per-app list into allow mode rather than disallow mode, then adds this
            // app's own package to it.
            vp.mAllowedAppsVpnAreDisallowed = false;
            vp.mAllowedAppsVpn.add(context.getPackageName());

            startVPN(context, vp);
            return true;
        }

        return false;
    }

    /**
     * Called on the main thread from onPostExecute. If a tunnel is connected, logout is requested
     * first. logout returns before the service has stopped the tunnel, so the organization switch
     * and onFinished do not wait for it.
     */
    public static void doSwitchOrgAndCloseLastVpn(String orgCode, OnOrgSwitcherListener listener) {
        onVpnQueryStatus(BaseApplicationLike.baseContext, new OnVpnStatusListener() {
            @Override
            public void onVpnStatusCallback(boolean isLogin) {
                if (isLogin) {
                    logout(BaseApplicationLike.baseContext);
                }
                OrganizationSettingsHelper.getInstance().setCurrentOrgCodeAndRefreshSetting(BaseApplicationLike.baseContext, orgCode, true);

                listener.onFinished();
            }


        });
    }

    /**
     * An already connected tunnel takes the success path at once: sIsHandlingVpn is cleared and
     * ojbk is called. Otherwise the state listener is registered before openVpn, so state changes
     * caused by the launch can reach it.
     */
    public static void doHandleVpnConnect(Context context, OnVpnCheckOpenListener onVpnOpenListener) {
        onVpnQueryStatus(context, (isLogin) -> {
            if (isLogin) {
                handleCheckVpnListenerOjbk(onVpnOpenListener);
                return;
            }

            ProgressDialogHelper progressDialogHelper = new ProgressDialogHelper(context);
            progressDialogHelper.show(false);

            OnVpnStatusChangeListener onVpnStatusChangeListener = getOnVpnStatusChangeListener(context, progressDialogHelper, onVpnOpenListener);

            OnVpnReLoginListener onVpnReLoginListener = getOnVpnReLoginListener();

            VpnStatus.addTempStateListener(new StateListenerImpl(onVpnStatusChangeListener, onVpnReLoginListener));

            openVpn(context, onVpnStatusChangeListener);
        });
    }


    /**
     * Binds to OpenVPNService with the START_SERVICE action. BIND_AUTO_CREATE creates the service
     * if it is not running. When the binder arrives, stopVPN(false) is called, and a
     * RemoteException is only logged. Nothing happens on disconnect.
     */
    public static void logout(final Context context) {
        final Intent intent = new Intent(context, OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.START_SERVICE");
        ServiceConnection mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                IOpenVPNServiceInternal mService = IOpenVPNServiceInternal.Stub.asInterface(service);
                if (mService != null) {
                    try {
                        mService.stopVPN(false);
                    } catch (RemoteException e) {
                        VpnStatus.logException(e);
                    }
                }
                // Unbinds from inside the callback, so each connection serves exactly one stop
                // request.
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
            }
        };
        context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }


    /**
     * Launches the library's LaunchVPN activity with the profile's UUID as a string, and with the
     * flag that suppresses the log window.
     */
    private static void startVPN(Context context, VpnProfile vp) {
        Intent startLW = new Intent(context, LaunchVPN.class);
        startLW.putExtra("de.blinkt.openvpn.shortcutProfileUUID", vp.getUUID().toString());
        startLW.putExtra("de.blinkt.openvpn.showNoLogWindow", true);
        startLW.setAction(Intent.ACTION_MAIN);
        context.startActivity(startLW);
    }

    /**
     * Reads VpnStatus.isConnected on the shared thread pool and passes the result to the listener
     * on the main thread. Both connect and organization-switch flows depend on this ordering.
     */
    public static void onVpnQueryStatus(Context context, OnVpnStatusListener listener) {
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                return VpnStatus.isConnected();
            }

            @Override
            protected void onPostExecute(Boolean result) {

                listener.onVpnStatusCallback(result);
            }
        };
        task.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

}
