package com.selnotro.atwork;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.selnotro.atwork.api.sdk.users.UserAsyncNetService;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.manager.EmployeeManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

/**
 * The app's own application-like holder, created by {@link AtworkApplication}.
 */
public class AtworkApplicationLike extends BaseApplicationLike {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public AtworkApplicationLike(Application application) {
        super(application);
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
}
