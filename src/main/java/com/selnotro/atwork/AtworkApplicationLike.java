package com.selnotro.atwork;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.selnotro.atwork.api.sdk.users.UserAsyncNetService;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.manager.EmployeeManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.manager.model.MultiResult;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.modules.bing.service.BingOfflineCompatibleSyncService;
import com.selnotro.atwork.modules.bing.service.NewBingNoticeFloatPopService;
import com.selnotro.atwork.modules.chat.service.ChatService;
import com.selnotro.atwork.modules.log.service.BehaviorLogService;
import com.selnotro.atwork.modules.vpn.util.OpenVpnHelper;
import com.selnotro.com.sxf_vpn.SxfVPNManager;

/**
 * The app's own application-like holder, created by {@link AtworkApplication}.
 */
public class AtworkApplicationLike extends BaseApplicationLike {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public AtworkApplicationLike(Application application) {
        super(application);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // VPN and devices: the VPN libraries start with the app
        SxfVPNManager.getInstance().initSxfVpn(mApplication);
        OpenVpnHelper.init(mApplication);
        mApplication.registerActivityLifecycleCallbacks(new VisitCallbacks());
        // the app starts with a user logged in: the session goes on (the new-bing notice listens), what was sent
        // meanwhile comes; a device that has not pulled the user's bings yet (the old sync) pulls them once
        if (LoginUserInfo.getInstance().isLogin(mApplication)) {
            NewBingNoticeFloatPopService.init();
            ChatService.syncMessagesOnBackground(mApplication);
            BingOfflineCompatibleSyncService.getInstance().checkRoamingSync();
        }
    }

    /**
     * The user's visits to the app: one starts when the app comes to the front (its first screen starts) with a
     * user logged in, and ends when the app leaves it (its last screen stops).
     */
    private static class VisitCallbacks implements Application.ActivityLifecycleCallbacks {

        private int mStarted;

        @Override
        public void onActivityStarted(Activity activity) {
            if (0 == mStarted++ && LoginUserInfo.getInstance().isLogin(activity)) {
                BehaviorLogService.getInstance().logEnterWorkplus(PersonalShareInfo.getInstance().getCurrentOrg(activity), true);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (0 == --mStarted) {
                BehaviorLogService.getInstance().logLeaveWorkplus();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    public static String getResourceString(int resId, Object... formatArgs) {
        // without arguments the text is as written (a title holder keeps its %s)
        return 0 == formatArgs.length ? baseContext.getResources().getString(resId) : baseContext.getResources().getString(resId, formatArgs);
    }

    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }

    /** The logged-in user (from the local store, else the backend); the listener hears back on the main thread. */
    public static void getLoginUser(UserAsyncNetService.OnQueryUserListener listener) {
        LoginUserInfo info = LoginUserInfo.getInstance();
        UserManager.getInstance().queryUserByUserId(baseContext, info.getLoginUserId(baseContext), info.getLoginUserDomainId(baseContext), listener);
    }

    /** Blocking: the logged-in user, or null. */
    public static User getLoginUserSync() {
        LoginUserInfo info = LoginUserInfo.getInstance();
        return UserManager.getInstance().queryUserInSyncByUserId(baseContext, info.getLoginUserId(baseContext), info.getLoginUserDomainId(baseContext));
    }

    /** Blocking: the logged-in user as a result (see getLoginUserSync), or null user. */
    public static MultiResult<User> getLoginUserResultSync() {
        MultiResult<User> result = new MultiResult<>();
        result.localResult = getLoginUserSync();
        return result;
    }

    /** Blocking: the logged-in user's employee record in the organization, or null. */
    public static Employee getLoginUserEmpSync(String orgCode) {
        return EmployeeManager.getInstance().queryEmpInSync(baseContext, LoginUserInfo.getInstance().getLoginUserId(baseContext), orgCode);
    }

    /**
     * Forgets the logged-in user (on logout).
     */
    public static void clearData() {
        LoginUserInfo.getInstance().clear(baseContext);
    }

    // the rest

    /** The package names of the apps installed on the device. */
    public static java.util.List<String> getInstalledApps() {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (android.content.pm.PackageInfo info : baseContext.getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return names;
    }
}
