package com.selnotro.atwork.modules.biometricAuthentication;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter;
import com.selnotro.atwork.runner.AppTestBase;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/** Logged in as alice, with the lock router's memory cleared. */
public abstract class BioTestSupport extends AppTestBase {

    protected final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void loginAlice() throws Exception {
        runner.login("alice", "alice123");
        BiometricAuthenticationRouter.INSTANCE.clear(-1L);
        BiometricAuthenticationRouter.INSTANCE.setRouteAction(null);
    }

    protected PersonalShareInfo prefs() {
        return PersonalShareInfo.getInstance();
    }

    /** Clicks the list row with this name. */
    protected void clickRow(String rowName) throws Exception {
        View row = runner.find(rowName);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        runner.settle();
    }

    /** Clicks the switch of the list row with this name. */
    protected void clickSwitchOf(String rowName) throws Exception {
        View row = runner.find(rowName);
        while (null == row.findViewById(R.id.sw_common_item_switch)) row = (View) row.getParent();
        row.findViewById(R.id.sw_common_item_switch).performClick();
        runner.settle();
    }

    /** The device's fingerprint sensor, with a finger enrolled or none. */
    protected ShadowFingerprintManager fingerprint(boolean enrolled) {
        ShadowFingerprintManager sensor = Shadow.extract(context.getSystemService(Context.FINGERPRINT_SERVICE));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(enrolled ? 1 : 0);
        return sensor;
    }
}
