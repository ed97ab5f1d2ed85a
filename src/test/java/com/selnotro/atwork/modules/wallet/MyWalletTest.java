package com.selnotro.atwork.modules.wallet;

import static org.junit.Assert.assertEquals;

import com.selnotro.atwork.modules.wallet.activity.ChangeWalletPayPasswordActivity;
import com.selnotro.atwork.modules.wallet.activity.MyWalletActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletBindMobileActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletForcedSetPayPasswordActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletPayManagerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyWalletTest extends WalletTestBase {

    @Test
    public void theWalletShowsTheBalanceAndAFirstPayPasswordIsSetOnABoundMobile() throws Exception {
        runner.login("alice", "alice123");
        account("u-alice", 12345, "", "");
        runner.launch(MyWalletActivity.class.getName(), null);
        assertEquals("123.45", text("tv_coin_balance"));
        runner.find("Give a red envelope");
        runner.find("My red envelopes");
        runner.find("Income and expenses");

        runner.step("click=Pay password");
        assertEquals(WalletBindMobileActivity.class, runner.current().getClass());
        runner.step("type=et_input_mobile:13800000001");
        runner.step("click=tv_send_secure_code");
        assertEquals("Secure code sent", ShadowToast.getTextOfLatestToast());
        // the code is the mobile's last four digits, as the login's
        runner.step("type=et_input_secure_code:0001");
        runner.step("click=title_bar_common_right_text");
        assertEquals(WalletForcedSetPayPasswordActivity.class, runner.current().getClass());
        runner.step("type=et_input_password:123456");
        runner.step("type=et_input_password_again:123456");
        runner.step("click=title_bar_common_right_text");
        assertEquals("13800000001", server.store.find("wallet_accounts", "user_id", "u-alice").get("mobile").getAsString());
        assertEquals("123456", server.store.find("wallet_accounts", "user_id", "u-alice").get("pay_password").getAsString());
        assertEquals(MyWalletActivity.class, runner.current().getClass());
    }

    @Test
    public void thePayPasswordIsChangedResetWithACodeAndTheMobileChanged() throws Exception {
        runner.login("alice", "alice123");
        account("u-alice", 0, "13800000001", "123456");
        runner.launch(MyWalletActivity.class.getName(), null);
        runner.step("click=Pay password");
        assertEquals(WalletPayManagerActivity.class, runner.current().getClass());
        assertEquals("13800000001", text("tv_mobile"));

        runner.step("click=rl_modify_pay_password");
        assertEquals(ChangeWalletPayPasswordActivity.class, runner.current().getClass());
        runner.step("type=et_input_original_password:654321");
        runner.step("type=et_input_password:111111");
        runner.step("type=et_input_password_again:111111");
        runner.step("click=title_bar_common_right_text");
        assertEquals("wrong pay password", ShadowToast.getTextOfLatestToast());
        runner.step("type=et_input_original_password:123456");
        runner.step("click=title_bar_common_right_text");
        assertEquals("Pay password changed", ShadowToast.getTextOfLatestToast());
        assertEquals("111111", payPassword());
        assertEquals(WalletPayManagerActivity.class, runner.current().getClass());

        runner.step("click=rl_find_pay_password");
        assertEquals("13800000001", text("et_input_info"));
        runner.step("click=tv_send_secure_code");
        runner.step("type=et_input_secure_code:0002");
        runner.step("type=et_input_password:222222");
        runner.step("type=et_input_password_again:222222");
        runner.step("click=title_bar_common_right_text");
        assertEquals("wrong or expired secure code", ShadowToast.getTextOfLatestToast());
        runner.step("type=et_input_secure_code:0001");
        runner.step("click=title_bar_common_right_text");
        assertEquals("222222", payPassword());
        assertEquals(WalletPayManagerActivity.class, runner.current().getClass());

        runner.step("click=rl_modify_mobile");
        runner.step("type=et_input_mobile:13900000009");
        runner.step("click=tv_send_secure_code");
        runner.step("type=et_input_secure_code:0009");
        runner.step("click=title_bar_common_right_text");
        runner.step("type=v_input_pay:222222");
        assertEquals("Mobile number changed", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000009", server.store.find("wallet_accounts", "user_id", "u-alice").get("mobile").getAsString());
    }

    private String payPassword() {
        return server.store.find("wallet_accounts", "user_id", "u-alice").get("pay_password").getAsString();
    }
}
