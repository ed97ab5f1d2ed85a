package com.selnotro.atwork.support;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.selnotro.atwork.infrastructure.permissions.PermissionsManager;
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter;
import com.selnotro.atwork.modules.route.manager.ActivityStack;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the app's screens. Screens tagged with a finish-chain tag can all be finished at once
 * ({@link #triggerFinishChain}), e.g. every lock screen once the user has unlocked.
 */
public class BaseActivity extends AppCompatActivity {

    private static final List<BaseActivity> sLiveActivities = new ArrayList<>();

    private String mFinishChainTag;

    /** The app's started screens: when the first starts, the app has come to the front. */
    private static int sStartedCount;
    private static Object sStartedApp;
    /** Whether the last screen to stop is being recreated for a configuration change, e.g. a rotation. */
    private static boolean sChangingConfigurations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sLiveActivities.add(this);
        ActivityStack.push(this);
        changeStatusBar();
        registerUpdateReceiver();
    }

    @Override
    protected void onDestroy() {
        sLiveActivities.remove(this);
        ActivityStack.remove(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (sStartedApp != getApplication()) {
            sStartedApp = getApplication();
            sStartedCount = 0;
            sChangingConfigurations = false;
        }
        if (0 == sStartedCount++ && !sChangingConfigurations) {
            BiometricAuthenticationRouter.INSTANCE.checkBioAuthLockActivate();
        }
        sChangingConfigurations = false;
    }

    @Override
    protected void onStop() {
        sStartedCount--;
        sChangingConfigurations = isChangingConfigurations();
        super.onStop();
    }

    public void setFinishChainTag(String tag) {
        mFinishChainTag = tag;
    }

    /**
     * Finishes, with the given result, every live screen tagged with {@code tag}.
     */
    public static void triggerFinishChain(String tag, int resultCode) {
        for (BaseActivity activity : new ArrayList<>(sLiveActivities)) {
            if (null != tag && tag.equals(activity.mFinishChainTag)) {
                activity.setResult(resultCode);
                activity.finish();
            }
        }
    }

    /** Where a screen colours its status bar; the default leaves the theme's. */
    public void changeStatusBar() {
    }

    /** Where a screen registers for app-wide notices it reacts to; none by default. */
    public void registerUpdateReceiver() {
    }

    /** Whether this screen checks the domain settings for an update when it opens; none by default. */
    public boolean checkDomainSettingUpdate() {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

}
