/*
 * Wraps the SangforAuth SSL VPN library as one shared manager that sets the library up, logs in,
 * and passes results on to app listeners. The expected order is initSxfVpn (which registers this
 * object as the library's delegate), then initAccountData, then initVpn. From there the library
 * drives the flow through vpnCallback: an init success starts a name/password login with the
 * stored credentials, and an SMS step waits for setSmsCode. Listener fields and the account fields
 * are shared between the public calls and the callbacks. clear drops the listeners, logs out and
 * discards the singleton.
 */
package com.selnotro.com.sxf_vpn;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor;
import com.selnotro.atwork.infrastructure.interfaces.OnVpnReLoginListener;
import com.selnotro.atwork.infrastructure.interfaces.OnVpnStatusChangeListener;
import com.selnotro.atwork.infrastructure.interfaces.OnVpnStatusListener;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.sangfor.ssl.IVpnDelegate;
import com.sangfor.ssl.SFException;
import com.sangfor.ssl.SangforAuth;
import com.sangfor.ssl.common.VpnCommon;
import com.sangfor.ssl.service.setting.SystemConfiguration;

import java.net.InetAddress;

/**
 * The library reports init, auth, logout and relogin results by calling vpnCallback,
 * reloginCallback and vpnRndCodeCallback on the instance passed to init in initSxfVpn.
 */
public class SxfVPNManager implements IVpnDelegate {

    private SxfVPNManager() {

    }

    /**
     * Permissions a caller can check or request before starting the VPN.
     */
    public static final String[] ALL_PERMISSIONS_VPN_NEED = new String[] {
            Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String TAG = "sxfVpn";
    /**
     * Null until the first getInstance, and null again after clear, which is what isAvailable
     * reports.
     */
    private static SxfVPNManager sInstance;

    private String mUserName;
    private String mPassword;
    private String mVpnIp;
    private int mVpnPort;
    private InetAddress mIAddr = null;
    private Context mApplicationContext;

    /**
     * Static, so it outlives clear and carries the last code from setSmsCode into doVpnLogin(2).
     */
    private static String SMSCODE;
    private String HTTP_RES;

    private boolean vpnStatus;
    private int isSuccess = -1;
    /**
     * Becomes true when an auth step reports type 2 (SMS), so the UI can ask alarmSmsCode whether
     * to show the code prompt.
     */
    private boolean alarmSms;
    private OnVpnReLoginListener mOnVpnReLoginListener;

    @Nullable
    private OnVpnStatusChangeListener mOnVpnStatusChangeListener;


    @NonNull
    public static SxfVPNManager getInstance() {
        // The outer check skips locking once the instance exists, and the inner check stops two
        // threads that both saw null from each creating an instance.
        if (sInstance == null) {
            //双重检查锁定
            synchronized (SxfVPNManager.class) {
                if (sInstance == null) {
                    sInstance = new SxfVPNManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * The listeners are nulled before logging out, so a logout reported through vpnCallback finds
     * no listener to notify. Because sInstance is set to null, the next getInstance builds a fresh
     * manager with empty credentials.
     */
    public void clear(Context context) {
        mOnVpnReLoginListener = null;
        mOnVpnStatusChangeListener = null;
        sInstance = null;
        loginOut();
        LoginUserInfo.getInstance().setVpnShouldOpen(context, false);
    }

    public void resetListener() {
        mOnVpnStatusChangeListener = null;
        mOnVpnReLoginListener = null;
    }

    public static boolean isAvailable() {
        return null != sInstance;
    }

    /**
     * Must run before initVpn, because it registers this object as the delegate that receives
     * every later result. An SFException is only printed, leaving mApplicationContext unset.
     */
    public void initSxfVpn(Context context) {

        SangforAuth mSFA;
        try {

            mSFA = SangforAuth.getInstance();
            // The application context must be an Application; otherwise the cast throws
            // ClassCastException, which the SFException catch does not handle.
            mSFA.init((android.app.Application) context.getApplicationContext(),
                    context,
                    this,
                    1);

            //config
            mSFA.setLoginParam("Auth.Connect.timeout", String.valueOf(5));
            // Stored only after init succeeds, and used by sendVpnResult for local broadcasts.
            mApplicationContext = context.getApplicationContext();
        } catch (SFException e) {
            e.printStackTrace();
        }
    }

    /**
     * These values are read later by initVpn and by the password login that starts on init
     * success. A null vpn_port throws NullPointerException when unboxed into the int field.
     */
    public void initAccountData(String user, String password, String vpn_ip, Integer vpn_port) {

        mUserName = user;
        mPassword = password;
        mVpnIp = vpn_ip;
        mVpnPort = vpn_port;
    }

    public void setOnVpnStatusChangeListener(OnVpnStatusChangeListener listener) {
        mOnVpnStatusChangeListener = listener;
    }

    /**
     * Returns false when no address was set, the host cannot be resolved, or vpnInit rejects it. A
     * true result only means init was started; success or failure arrives later through
     * vpnCallback type 1 or -2.
     */
    public boolean initVpn() {
        SangforAuth mSFA = SangforAuth.getInstance();

        if (null == mVpnIp) {
            return false;
        }

        // The lookup runs on its own thread and is then joined, so the caller still blocks, but
        // the network access happens off the calling thread, which Android forbids on the main
        // thread.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    mIAddr = InetAddress.getByName(mVpnIp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Cleared before the lookup starts so that a failed resolution leaves null rather than the
        // address from an earlier call.
        mIAddr = null;
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (null == mIAddr || null == mIAddr.getHostAddress()) {
            LogUtil.e(TAG, "vpn host error");
            return false;
        }

        // The library takes the resolved dotted address as a long rather than as a host name.
        long host = VpnCommon.ipToLong(mIAddr.getHostAddress());

        if (!mSFA.vpnInit(host, mVpnPort)) {
            LogUtil.e(TAG, "vpn init fail, errno is " + mSFA.vpnGeterr());
            return false;
        }

        return true;

    }

    /**
     * 设置VPN重新登录的监听器
     *
     * @param listener OnVpnReLoginListener
     */
    public void setOnVpnReLoginListener(OnVpnReLoginListener listener) {
        // A null argument is ignored, so only resetListener or clear can remove this listener.
        if (listener != null) {
            this.mOnVpnReLoginListener = listener;
        }
    }

    /**
     * 设置短信验证码
     *
     * @param sms String
     * @return boolean
     */
    public boolean setSmsCode(String sms) {
        // Stores the code and starts the SMS login right away; the result comes back through
        // vpnCallback.
        if (sms != null) {
            SMSCODE = sms;
            // 2: 短信验证
            doVpnLogin(2);
            return true;
        }
        return false;
    }

    // 判断是否触发短信的弹窗
    public boolean alarmSmsCode() {
        return alarmSms;
    }

    /**
     * Only types 1 (name/password) and 2 (SMS) start a login; any other type just logs a warning.
     * The boolean only shows whether the library accepted the call, not whether auth succeeded.
     */
    private void doVpnLogin(int type) {
        LogUtil.e(TAG, "doVpnLogin authType " + type);

        boolean ret = false;
        SangforAuth mSFA = SangforAuth.getInstance();
        switch (type) {
            // 用户名密码验证
            case 1: {
                // A failure is reported through vpnCallback(-1, 1) only when both name and
                // password are empty. That reaches the listener's onAuthFail with the library's
                // error string.
                if (StringUtils.isEmpty(mUserName) && StringUtils.isEmpty(mPassword)) {
                    vpnCallback(-1, 1);
                } else {
                    mSFA.setLoginParam("NamePasswordAuth.name", mUserName);
                    mSFA.setLoginParam("NamePasswordAuth.password", mPassword);
                    // The connect timeout is set again before each password login, next to the
                    // credentials.
                    mSFA.setLoginParam("Auth.Connect.timeout", String.valueOf(5));

                    ret = mSFA.vpnLogin(1);
                }
            }
            break;
            // 短信验证
            case 2: {
                // Sends whatever SMSCODE last held; setSmsCode ensures it is non-null before
                // calling here.
                mSFA.setLoginParam("Message.Auth.Code", SMSCODE);
                ret = mSFA.vpnLogin(2);
            }
            break;
            default: {
                Log.w(TAG, "default authType " + type);
            }
            break;
        }

        if (ret) {
            LogUtil.e(TAG, "success to call login method");
        } else {
            LogUtil.e(TAG, "fail to call login method");
        }
    }

    /**
     * 主动退出VPN
     *
     * @return boolean
     */
    @Deprecated
    public boolean vpnLoginOut() {
        SangforAuth mSangforVpnManager = SangforAuth.getInstance();
        return mSangforVpnManager.vpnLogout();
    }

    /**
     * 查询VPN当前状态，是否登录成功
     */
    @SuppressLint("StaticFieldLeak")
    public void onVpnQueryStatus(final Context context, @NonNull final OnVpnStatusListener listener) {

        // Polls the status on the high-priority pool, because the library query may wait.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(final Void... params) {

                int tryTimes = 3;

                int status = -999;
                // Stops early on any status other than 3. For example, readings of 3, 3, 5 give
                // false, because the loop ends after three tries while the last reading is still
                // 3. A first reading of 5 gives true after a single query.
                for (int i = 0; i < tryTimes; i++) {

                    SangforAuth mSFA = SangforAuth.getInstance();

                    status = mSFA.vpnQueryStatus();

                    Logger.e(TAG, "STATUS ----->  " + status);

                    // 3: 仍在初始化，重试
                    if (3 != status) {
                        break;
                    }

                }
                // 5: 在线
                return 5 == status;
            }

            @Override
            protected void onPostExecute(final Boolean aLong) {
                // onPostExecute runs on the main thread, so the listener can update UI directly.
                listener.onVpnStatusCallback(aLong);
            }

        }.executeOnExecutor(HighPriorityCachedTreadPoolExecutor.getInstance());

    }

    @Override
    public void vpnCallback(int type, int status) {

        Logger.e(TAG, "vpnCallback vpnResult : " + type);
        SangforAuth mSFA = SangforAuth.getInstance();
        String errString;
        switch (type) {
            // RESULT_VPN_INIT_FAIL
            case -2:
                errString = mSFA.vpnGeterr();
                LogUtil.e(TAG, "RESULT_VPN_INIT_FAIL, error is " + errString);
                if (null != mOnVpnStatusChangeListener) {
                    mOnVpnStatusChangeListener.onInitFail(mSFA.vpnGeterr());
                }

                break;
            // RESULT_VPN_AUTH_FAIL
            case -1: {
                errString = mSFA.vpnGeterr();
                LogUtil.e(TAG, "RESULT_VPN_AUTH_FAIL, error is " + errString);

                if (null != mOnVpnStatusChangeListener) {
                    mOnVpnStatusChangeListener.onAuthFail(errString);
                }
            }
            break;
            // RESULT_VPN_AUTH_SUCCESS
            case 2: {
                switch (status) {
                    // 认证流程结束
                    case 17: {
                        LogUtil.e(TAG, "welcome to sangfor sslvpn!");
                        // Status 17 fires onAuthSuccess only when getModuleUsed returns 1;
                        // otherwise it is only logged.
                        if (1 == SangforAuth.getInstance().getModuleUsed()) {
                            LogUtil.e(TAG, "do request resource");

                            if (null != mOnVpnStatusChangeListener) {
                                mOnVpnStatusChangeListener.onAuthSuccess();
                            }
                        }
                    }
                    break;
                    case 100:
                        break;
                    default: {
                        LogUtil.e(TAG, "auth success, and need next auth, next auth type is " + status);
                        // For type 2 (SMS), the phone number and countdown are read and alarmSms is
                        // set. Login resumes when setSmsCode supplies the code. For type 6 nothing is done.
                        // Any other type goes to doVpnLogin, which acts only on 1 and 2.
                        if (2 == status) {
                            alarmSms = true;
                            // The phone number and countdown are read but only build a local
                            // string; the login pauses until setSmsCode is called.
                            String phonenum = mSFA.getSmsPhoneNum();
                            String count_down = mSFA.getSmsCountDown();

                            String msg = "sms code send to [" + phonenum + "]" + "\n"
                                    + "reget code count down [" + count_down + "]" + "\n";
                        } else if (6 != status) {
                            doVpnLogin(status);
                        }
                    }
                    break;
                }
            }

            break;
            // RESULT_VPN_L3VPN_FAIL
            case -3:
                errString = mSFA.vpnGeterr();
                LogUtil.e(TAG, "RESULT_VPN_L3VPN_FAIL, error is " + errString);
                break;

            // RESULT_VPN_L3VPN_SUCCESS
            case 5: {
                SystemConfiguration systemConfiguration = SystemConfiguration.getInstance();
                String sessionId = systemConfiguration.getSessionId();
                LogUtil.e(TAG, "RESULT_VPN_L3VPN_SUCCESS ===== " + sessionId);
            }
            break;

            // RESULT_VPN_AUTH_CANCEL
            case 4: {

                LogUtil.e(TAG, "RESULT_VPN_AUTH_CANCEL");
            }
            break;

            // RESULT_VPN_INIT_SUCCESS
            case 1: {

                LogUtil.e(TAG, "RESULT_VPN_INIT_SUCCESS, current vpn status is " + mSFA.vpnQueryStatus() + "::" + 5);
                Log.i(TAG, "vpnResult============" + type + "\n" + "authType ============" + status);

                if (null != mOnVpnStatusChangeListener) {
                    mOnVpnStatusChangeListener.onInitSuccess();
                }

                // Init success is what starts the password login, so initAccountData must have run
                // before this callback arrives.
                doVpnLogin(1);
            }

            break;

            // RESULT_VPN_AUTH_LOGOUT
            case 3: {

                LogUtil.e(TAG, "RESULT_VPN_AUTH_LOGOUT");

                if (null != mOnVpnStatusChangeListener) {
                    mOnVpnStatusChangeListener.onLogout();
                }
            }

            break;

            // Results -5, 12 and 13 are only logged and reach no listener.
            case -5: {
                LogUtil.e(TAG, "relogin now");
            }
            break;

            case 12: {
                LogUtil.e(TAG, "online");
            }
            break;

            case 13: {
                LogUtil.e(TAG, "offline");
            }
            break;

            default:
                LogUtil.e(TAG, "default result, vpn result is " + type);
                break;
        }
    }

    @Override
    public void vpnRndCodeCallback(byte[] data) {

        LogUtil.e(TAG, "vpnRndCodeCallback data: " + Boolean.toString(data == null));

        if (data != null) {
            LogUtil.e(TAG, "vpnRndCodeCallback RndCo we not support RndCode now");
        }
    }

    @Override
    public void reloginCallback(int what, int result) {
        switch (what) {
            case 0: {
                LogUtil.e(TAG, "relogin callback start relogin start ...");

                if (null != mOnVpnReLoginListener) {
                    mOnVpnReLoginListener.onStartReLogin();
                }

            }
            break;
            case 1: {
                LogUtil.e(TAG, "relogin callback end relogin ...");

                if (-1 == result) {
                    LogUtil.e(TAG, "relogin callback, relogin success!");
                    if (null != mOnVpnReLoginListener) {
                        mOnVpnReLoginListener.onReLoginSuccessful();
                    }
                } else {
                    LogUtil.e(TAG, "relogin callback, relogin failed");
                    if (null != mOnVpnReLoginListener) {
                        mOnVpnReLoginListener.onReLoginFailed();
                    }
                }
            }
            break;
            default:
                // 未定义
                break;
        }
    }

    /**
     * 退出VPN
     *
     * @return boolean
     */
    public boolean loginOut() {
        boolean isLoginOut = false;
        try {
            SangforAuth mSFA = SangforAuth.getInstance();
            isLoginOut = mSFA.vpnLogout();
        } catch (Exception e) {
            //do nothing
        }
        return isLoginOut;
    }

    /**
     * Sends the result as an int extra in a local broadcast, which only receivers inside this app
     * see. It relies on initSxfVpn having set mApplicationContext.
     */
    private void sendVpnResult(int result) {
        Intent intent = new Intent("ACTION_VPN_RESULT");
        intent.putExtra("DATA_VPN_RESULT", result);
        LocalBroadcastManager.getInstance(mApplicationContext)
                .sendBroadcast(intent);
    }

}
