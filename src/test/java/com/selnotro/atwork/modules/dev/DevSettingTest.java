package com.selnotro.atwork.modules.dev;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Checkable;

import com.selnotro.atwork.infrastructure.shared.dev.DevCommonShareInfo;
import com.selnotro.atwork.modules.dev.activity.DevSettingActivity;
import com.selnotro.atwork.runner.AppTestBase;
import com.selnotro.atwork.runner.Runner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class DevSettingTest extends AppTestBase {

    @Test
    public void aToggledSwitchIsKeptAfterARestart() throws Exception {
        runner.launch(DevSettingActivity.class.getName(), null);
        assertFalse(((Checkable) runner.find("sw_common_item_switch")).isChecked());
        runner.step("click=sw_common_item_switch");
        assertTrue(DevCommonShareInfo.INSTANCE.isOpenWangsuSce(RuntimeEnvironment.getApplication()));

        Runner again = new Runner(new File("target/screens"));
        again.launch(DevSettingActivity.class.getName(), null);
        assertTrue(((Checkable) again.find("sw_common_item_switch")).isChecked());
    }
}
