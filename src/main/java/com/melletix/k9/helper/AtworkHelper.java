/*
 * Decides, from a saved home-button flag, login state, lock setting and lock timing, whether to
 * show the gesture lock screen, and starts the lock activity named by K9's static fields when it
 * should.
 */
package com.melletix.k9.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.selnotro.atwork.infrastructure.shared.CommonShareInfo;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.InterceptHelper;
import com.melletix.k9.K9;

public class AtworkHelper {


    public static void handleGestureLock(Context ctx) {
        boolean isHomePressed =
                CommonShareInfo.getKeyHomeBtnStatusForGesture(ctx);
        // The flag is cleared straight after reading and before any early return, so one home
        // press leads to at most one lock check.
        CommonShareInfo.setKeyHomeBtnStatusForGesture(ctx, false);

        // user no login or do not set lock code,
        if (!LoginUserInfo.getInstance().isLogin(ctx)
                || !PersonalShareInfo.getInstance().getLockCodeSetting(ctx)) {
            return;
        }

        // Skips when a lock screen is already marked as showing, so a second one is not stacked on
        // it.
        if (InterceptHelper.sIsLocking) {
            return;
        }
        if (true == isHomePressed) {
            if (InterceptHelper.isTimeToLock()) {
                sherlock(ctx);
            }
        }
    }

    private static void sherlock(Context ctx) {
        Intent intent = new Intent();

        ComponentName componetName = new ComponentName(K9.sPackageName, K9.sLockActivity);
        intent.setComponent(componetName);
        // CLEAR_TOP brings an existing instance of the lock activity forward by closing the
        // activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("action_locking", true);
        ctx.startActivity(intent);
    }




}
