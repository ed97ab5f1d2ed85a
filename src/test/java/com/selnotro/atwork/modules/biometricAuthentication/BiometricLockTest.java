package com.selnotro.atwork.modules.biometricAuthentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType;
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationFallbackLoginActivity;
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationFingerPrintLockActivity;
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationSettingsActivity;
import com.selnotro.atwork.modules.biometricAuthentication.activity.FaceBioValidPasswordActivity;
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouteAction;
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter;
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeInputActivity;
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeLockActivity;
import com.selnotro.atwork.modules.login.activity.LoginWithAccountActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.route.model.ActivityInfo;

import org.junit.Test;

import java.util.Collections;

public class BiometricLockTest extends BioTestSupport {

    /** Protection on app start, the given locks on, and the main screen open (the app has come to the front). */
    private void lockOn(boolean gesture, boolean finger) throws Exception {
        prefs().setBiometricAuthenticationProtectSetting(context, 1);
        prefs().setLockCodeSetting(context, gesture);
        prefs().setFingerPrintSetting(context, finger);
        GestureCodeInputActivity.saveGestureCode(context, "1235");
        runner.launch(MainActivity.class.getName(), null);
    }

    /** Opens a screen of the dropbox part through the lock gate. */
    private void openDropboxPart() throws Exception {
        ActivityInfo next = new ActivityInfo(null, FaceBioValidPasswordActivity.class.getName(),
                Collections.singletonList(BiometricAuthenticationProtectItemType.DROPBOX.transferToActivityTag()));
        Intent intent = new Intent(context, FaceBioValidPasswordActivity.class);
        BiometricAuthenticationRouter.INSTANCE.route(runner.current(), new BiometricAuthenticationRouteAction(next, intent, null, false));
        runner.settle();
    }

    @Test
    public void aProtectedPartOpensOnlyAfterTheGestureCode() throws Exception {
        lockOn(true, false);
        openDropboxPart();
        assertTrue(runner.current() instanceof GestureCodeLockActivity);
        runner.step("type=et_gesture_code:5321");
        runner.step("click=btn_gesture_done");
        assertTrue(runner.show().contains("Wrong gesture code, 2 tries left"));
        runner.step("type=et_gesture_code:1235");
        runner.step("click=btn_gesture_done");
        assertTrue(runner.current() instanceof FaceBioValidPasswordActivity);

        openDropboxPart();
        assertTrue("unlocked until the app leaves the front", runner.current() instanceof FaceBioValidPasswordActivity);
    }

    @Test
    public void turningTheScreenKeepsAnUnlockedPartOpen() throws Exception {
        lockOn(true, false);
        openDropboxPart();
        runner.step("type=et_gesture_code:1235");
        runner.step("click=btn_gesture_done");
        runner.step("rotate");
        runner.settle();
        openDropboxPart();
        assertTrue(runner.current() instanceof FaceBioValidPasswordActivity);
    }

    @Test
    public void theFingerprintLockOpensThePartOnAMatchAndOffersThePassword() throws Exception {
        fingerprint(true);
        lockOn(false, true);
        openDropboxPart();
        assertTrue(runner.current() instanceof BiometricAuthenticationFingerPrintLockActivity);
        runner.step("click=ivFingerPrintAuth");
        fingerprint(true).authenticationSucceeds();
        runner.settle();
        assertTrue(runner.current() instanceof FaceBioValidPasswordActivity);
    }

    @Test
    public void afterThreeWrongGestureCodesThePasswordUnlocksWithTheSecureCodeOnceAsked() throws Exception {
        lockOn(true, false);
        openDropboxPart();
        for (int i = 0; i < 3; i++) {
            runner.step("type=et_gesture_code:9876");
            runner.step("click=btn_gesture_done");
        }
        assertTrue(runner.current() instanceof BiometricAuthenticationFallbackLoginActivity);
        assertTrue(runner.show().contains("\"Log out\""));
        for (int i = 0; i < 3; i++) {
            runner.step("type=et_input_info:wrong");
            runner.step("click=btnLogin");
        }
        assertTrue(runner.show().contains("Wrong password"));
        runner.step("type=et_input_info:alice123");
        runner.step("click=btnLogin");
        assertTrue(runner.show().contains("etSecureCode"));
        assertNotNull(((ImageView) runner.find("ivLoginSecureCode")).getDrawable());
        runner.step("type=etSecureCode:0001");
        runner.step("click=btnLogin");
        assertTrue(runner.current() instanceof FaceBioValidPasswordActivity);
    }

    @Test
    public void whereTheGestureCodeIsForbiddenTheUserMayLogOut() throws Exception {
        lockOn(true, false);
        prefs().setGestureCodeLockFailContinuousCount(context, 3);
        openDropboxPart();
        assertTrue(runner.current() instanceof BiometricAuthenticationFallbackLoginActivity);
        runner.step("click=tvLogout");
        runner.step("click=tv_alert_bright");
        assertTrue(runner.current() instanceof LoginWithAccountActivity);
    }

    @Test
    public void anOrganizationForcingTheLockAsksToSetItUp() throws Exception {
        server.store.find("domain_settings", "domain_id", "atwork").addProperty("biometric_authentication", "force");
        DomainSettingsManager.getInstance().syncDomainSettings(context);
        runner.launch(MainActivity.class.getName(), null);
        assertTrue(runner.show().contains("Your organization requires a biometric lock"));
        runner.step("click=Set up");
        assertTrue(runner.current() instanceof BiometricAuthenticationSettingsActivity);
        runner.step("back");
        assertTrue(runner.show().contains("Log out?"));
    }

    @Test
    public void anAppThatCannotBeLookedUpStillOpensAndAProtectedAppIsLocked() throws Exception {
        lockOn(true, false);
        BiometricAuthenticationRouter.INSTANCE.clear(System.currentTimeMillis());
        Session session = new Session();
        session.type = SessionType.App;
        session.orgId = "org-east";
        session.identifier = "app-gone";
        Intent intent = new Intent(context, FaceBioValidPasswordActivity.class);
        BiometricAuthenticationRouter.INSTANCE.route(runner.current(), new BiometricAuthenticationRouteAction(null, intent, session, false));
        runner.step("wait=300");
        assertTrue(runner.current() instanceof FaceBioValidPasswordActivity);

        runner.step("back");
        session.identifier = "app-payroll";
        BiometricAuthenticationRouter.INSTANCE.route(runner.current(), new BiometricAuthenticationRouteAction(null, intent, session, false));
        runner.step("wait=300");
        assertTrue(runner.current() instanceof GestureCodeLockActivity);
        assertTrue(BiometricAuthenticationRouter.INSTANCE.isBioAuthContactProtecting("app-payroll"));
    }
}
