package com.selnotro.atwork.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.auth.LoginAsyncNetService;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.modules.login.activity.LoginWithAccountActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.runner.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aSeededUserLogsInAndTheLoginIsKept() throws Exception {
        assertEquals(0, runner.login("alice", "alice123"));
        LoginUserInfo info = LoginUserInfo.getInstance();
        assertTrue(info.isLogin(context));
        assertEquals("u-alice", info.getLoginUserId(context));
        assertEquals("Alice Zhang", info.getLoginUserName(context));
        assertEquals("org-east", PersonalShareInfo.getInstance().getCurrentOrg(context));
    }

    @Test
    public void aWrongPasswordIsRefusedAndRepeatedOnesAskForASecureCode() throws Exception {
        assertEquals(LoginAsyncNetService.CODE_PASSWORD_WRONG, runner.login("bob", "nope"));
        assertFalse(LoginUserInfo.getInstance().isLogin(context));
        runner.login("bob", "nope");
        runner.login("bob", "nope");
        assertEquals(LoginAsyncNetService.CODE_SECURE_CODE_NEEDED, runner.login("bob", "bob123"));
    }

    @Test
    public void theLoginScreenShowsTheSecureCodeOnceAskedForAndSendsIt() throws Exception {
        for (int i = 0; i < 3; i++) runner.login("bob", "nope");
        runner.launch(LoginWithAccountActivity.class.getName(), null);
        runner.step("type=et_login_account:bob");
        runner.step("type=et_login_password:bob123");
        runner.step("click=btn_login");
        View code = runner.current().findViewById(R.id.etSecureCode);
        for (int i = 0; i < 20 && !code.isShown(); i++) runner.settle();
        runner.step("type=etSecureCode:0002");
        runner.step("click=btn_login");
        for (int i = 0; i < 20 && !(runner.current() instanceof MainActivity); i++) runner.settle();
        assertTrue(runner.current() instanceof MainActivity);
    }

    @Test
    public void aNewDeviceOfAnAccountThatAuthorizesDevicesIsAskedToAuthorize() throws Exception {
        assertEquals(LoginAsyncNetService.CODE_DEVICE_NEED_AUTH, runner.login("dave", "dave123"));
        assertFalse(LoginUserInfo.getInstance().isLogin(context));
    }
}
