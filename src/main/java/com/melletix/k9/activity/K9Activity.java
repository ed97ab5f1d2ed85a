/*
 * Base activity that hands touch events and swipe-gesture setup to a per-activity K9ActivityCommon
 * helper and tracks the foreground activity in static fields on K9. When CustomerHelper reports
 * high security, it also lays a watermark for the current user over the content area. onCreate
 * must run before dispatchTouchEvent or setupGestureDetector, since both use the helper it
 * creates. For biometric protection it reports the EMAIL item type and an empty tag array.
 */
package com.melletix.k9.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType;
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.IBiometricAuthenticationProtected;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.utils.CustomerHelper;
import com.selnotro.watermark.core.WaterMarkUtil;
import com.melletix.k9.K9;
import com.melletix.k9.activity.misc.SwipeGestureDetector;
import com.melletix.k9.helper.AtworkHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * K9Activity class provide common method with {@link K9ActivityCommon}
 *
 */
public class K9Activity extends Activity implements K9ActivityCommon.K9ActivityMagic, IBiometricAuthenticationProtected {

    private K9ActivityCommon mBase;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        mBase = K9ActivityCommon.newInstance(this);
        super.onCreate(savedInstanceState);
        Log.v("test", "K9Activity");
        if (CustomerHelper.isHighSecurity(this)) {
            highSecurity();
        }
    }

    private void highSecurity() {
        // With no current user, nothing is drawn and the screen stays unwatermarked.
        User user = Accounts.sCurrentUser;
        if (user == null) {
            return;
        }

        //"用户水印"
        View watermarkView = WaterMarkUtil.drawTextToBitmap(this, -1, -1, user, "");
        // The watermark becomes another child of the window's content frame, so it is layered over
        // the children already there.
        ViewGroup contentView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        contentView.addView(watermarkView);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On a switch, the next activity's onResume runs before this one's onStop, so the check in
        // onStop keeps the flag the new activity has just set to true.
        K9.sSessionOpen = true;
        AtworkHelper.handleGestureLock(this);
        K9.mCurrentActivity = this;
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (K9.mCurrentActivity == this) {
            K9.sSessionOpen = false;
        }
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        mBase.preDispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void setupGestureDetector(SwipeGestureDetector.OnSwipeGestureListener listener) {
        mBase.setupGestureDetector(listener);
    }

    @Nullable
    @Override
    public BiometricAuthenticationProtectItemType getBiometricAuthenticationProtectItemTag() {
        return BiometricAuthenticationProtectItemType.EMAIL;
    }

    @Nullable
    @Override
    public BiometricAuthenticationProtectItemType[] getBiometricAuthenticationProtectTags() {
        // An empty array, not null, so callers can iterate it without a null check.
        return new BiometricAuthenticationProtectItemType[0];
    }

    @Override
    public boolean commandProtected(@NotNull Function2<? super String, ? super Boolean, Unit> getResult) {
        return false;
    }
}
