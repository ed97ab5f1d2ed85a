package com.selnotro.atwork.modules.biometricAuthentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType;
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationGroupSettingActivity;
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationProtectSettingActivity;
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationSettingsActivity;
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeInputActivity;

import org.junit.Test;

public class BiometricSettingsTest extends BioTestSupport {

    @Test
    public void theHubOpensTheGestureSettingsWhereAGestureCodeIsSetChangedAndTheDurationChosen() throws Exception {
        runner.launch(BiometricAuthenticationGroupSettingActivity.class.getName(), null);
        clickRow("Fingerprint and gesture code");
        assertTrue(runner.current() instanceof BiometricAuthenticationSettingsActivity);

        clickSwitchOf("Gesture code");
        runner.step("wait=600");
        assertTrue(runner.current() instanceof GestureCodeInputActivity);
        runner.step("type=et_gesture_code:1235");
        runner.step("click=btn_gesture_done");
        runner.step("type=et_gesture_code:1235");
        runner.step("click=btn_gesture_done");
        assertTrue(runner.current() instanceof BiometricAuthenticationSettingsActivity);
        assertTrue(prefs().getLockCodeSetting(context));

        prefs().setBiometricAuthenticationProtectSetting(context, 1);
        runner.step("back");
        clickRow("Fingerprint and gesture code");
        clickRow("Unlock valid for");
        runner.step("click=5 minutes");
        assertEquals(5 * 60 * 1000L, prefs().getBiometricAuthenticationDuration(context));
        assertTrue(runner.show().contains("\"5 minutes\""));

        clickRow("Change gesture code");
        runner.step("type=et_gesture_code:1235");
        runner.step("click=btn_gesture_done");
        assertTrue(runner.current() instanceof GestureCodeInputActivity);
    }

    @Test
    public void aFingerprintIsTurnedOnOnlyWithAMatchingFinger() throws Exception {
        runner.launch(BiometricAuthenticationSettingsActivity.class.getName(), null);
        assertFalse(runner.show().contains("\"Fingerprint\""));
        runner.step("back");

        fingerprint(false);
        runner.launch(BiometricAuthenticationSettingsActivity.class.getName(), null);
        clickSwitchOf("Fingerprint");
        assertTrue(runner.show().contains("Add a fingerprint in the system settings first"));

        fingerprint(true);
        clickSwitchOf("Fingerprint");
        runner.step("wait=600");
        assertTrue(runner.show().contains("Touch the fingerprint sensor"));
        fingerprint(true).authenticationFails();
        runner.settle();
        assertFalse(prefs().getFingerPrintSetting(context));
        fingerprint(true).authenticationSucceeds();
        runner.settle();
        assertTrue(prefs().getFingerPrintSetting(context));
    }

    @Test
    public void protectedContentIsChosenPerPart() throws Exception {
        runner.launch(BiometricAuthenticationProtectSettingActivity.class.getName(), null);
        assertFalse(runner.show().contains("Messages"));
        runner.step("click=llNeedProtect");
        assertEquals(1, prefs().getBiometricAuthenticationProtectSetting(context));
        clickSwitchOf("Messages");
        assertFalse(BiometricAuthentication.havingBiometricAuthenticationProtectContent(BiometricAuthenticationProtectItemType.IM));
        assertTrue(BiometricAuthentication.havingBiometricAuthenticationProtectContent(BiometricAuthenticationProtectItemType.DROPBOX));
        clickSwitchOf("Messages");
        assertTrue(BiometricAuthentication.havingBiometricAuthenticationProtectContent(BiometricAuthenticationProtectItemType.IM));
    }
}
