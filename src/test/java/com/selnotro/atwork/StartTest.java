package com.selnotro.atwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.modules.ad.activity.StartAdActivity;
import com.selnotro.atwork.modules.dev.activity.DevSettingActivity;
import com.selnotro.atwork.modules.login.activity.LoginWithAccountActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.runner.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

    @Test
    public void startCommandCreatesTheApplicationAndOpensANamedActivity() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AtworkApplication);
        assertEquals(RuntimeEnvironment.getApplication(), BaseApplicationLike.baseContext);
        runner.launch(DevSettingActivity.class.getName(), null);
        assertTrue(runner.current() instanceof DevSettingActivity);
        assertTrue(runner.show().contains("title_bar_common_title MaterialTextView"));
    }

    @Test
    public void theLauncherLeadsAUserNotLoggedInToTheLoginScreen() throws Exception {
        runner.launch(null, null);
        assertTrue(runner.current() instanceof LoginWithAccountActivity);
    }

    @Test
    public void theLauncherOpensTheStartPageOverTheMainScreenForALoggedInUser() throws Exception {
        runner.login("carol", "carol123");
        runner.launch(null, null);
        assertTrue(runner.current() instanceof StartAdActivity);
        runner.step("click=tv_start_ad_skip");
        assertTrue(runner.current() instanceof MainActivity);
    }
}
