package com.melletix.k9.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melletix.k9.Account;
import com.melletix.k9.MailTestBase;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.Accounts;
import com.melletix.k9.mail.Store;
import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager;
import com.selnotro.atwork.infrastructure.model.email.K9Account;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.modules.chat.dao.K9DaoService;
import com.selnotro.atwork.utils.K9MailHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AccountEwsSetupTest extends MailTestBase {

    /** Waits for the setup's login thread to finish, following the screens it opens. */
    private void waitForLogin() throws Exception {
        for (int i = 0; i < 30 && !(runner.current() instanceof Accounts && ((ListView) runner.find("message_list")).getCount() > 0)
                && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); i++) {
            runner.settle();
        }
        runner.show();
    }

    private String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void newAccountIsCheckedAgainstTheServerAndOpensTheMailbox() throws Exception {
        runner.launch(AccountSetupBasics.class.getName(), null);
        runner.step("type=account_email:alice@east.example");
        runner.step("type=account_password:alice123");
        runner.step("click=next");
        assertTrue(runner.current() instanceof AccountEwsSetup);
        assertEquals("alice", ((TextView) runner.find("account_username")).getText().toString());
        assertEquals("https://mail.east.example/ews/exchange.asmx", ((TextView) runner.find("account_server")).getText().toString());
        runner.step("type=account_server:" + ews.url());
        runner.step("click=next");
        waitForLogin();

        assertTrue(runner.current() instanceof Accounts);
        assertEquals(2, ((ListView) runner.find("message_list")).getCount());
        Account account = Preferences.getPreferences(RuntimeEnvironment.getApplication()).getAccounts().get(0);
        assertTrue(K9MailHelper.isMailLogin(RuntimeEnvironment.getApplication()));
        K9Account[] row = {null};
        K9DaoService.getInstance().getK9AccountByAccountUUID(account.getUuid(), new K9DaoService.onK9AccountListener() {
            @Override
            public void onK9AccountSuccess(K9Account k9Account) {
                row[0] = k9Account;
            }

            @Override
            public void onK9AccountFail() {
            }
        });
        runner.step("wait=200");
        assertNotNull(row[0]);
        assertEquals("alice@east.example", row[0].identifier);
    }

    @Test
    public void badPasswordOrServerIsRefused() throws Exception {
        Account account = account("alice@east.example", "alice", "wrong", "");
        Bundle extras = new Bundle();
        extras.putString("account", account.getUuid());
        runner.launch(AccountEwsSetup.class.getName(), extras);
        runner.step("type=account_server:" + ews.url());
        runner.step("click=next");
        waitForLogin();
        assertEquals("用户名或密码不正确", dialogText());
        runner.step("click=修改设置");

        runner.step("type=account_password:alice123");
        runner.step("type=account_server:http://127.0.0.1:1/ews/exchange.asmx");
        runner.step("click=next");
        waitForLogin();
        assertEquals("无法连接服务器, 请检查服务器地址", dialogText());
        assertTrue(runner.current() instanceof AccountEwsSetup);
    }

    @Test
    public void organizationMailSettingsConfigureAndLogInAtOnce() throws Exception {
        JsonObject setting = new JsonObject();
        setting.addProperty("suffix", "east.example");
        setting.addProperty("suffix_enable", true);
        setting.addProperty("exchange", ews.url());
        JsonArray settings = new JsonArray();
        settings.add(setting);
        server.store.find("organization_settings", "org_code", "org-east").add("email_settings", settings);
        OrganizationSettingsManager.getInstance().syncOrganizationSettings(RuntimeEnvironment.getApplication(), "org-east");
        PersonalShareInfo.getInstance().setCurrentOrg(RuntimeEnvironment.getApplication(), "org-east");
        assertTrue(K9MailHelper.hasEmailScope(RuntimeEnvironment.getApplication()));

        runner.launch(AccountSetupBasics.class.getName(), null);
        K9MailHelper.onK9AccountOpen(runner.current(), true, null);
        runner.settle();
        runner.step("type=account_email:alice@east.example");
        runner.step("type=account_password:alice123");
        runner.step("click=next");
        waitForLogin();
        assertTrue(runner.current() instanceof Accounts);
        // the organization asks for the whole address as the user name
        assertEquals("alice@east.example", Store.decodeStoreUri(Preferences.getPreferences(RuntimeEnvironment.getApplication()).getAccounts().get(0).getStoreUri()).username);
    }
}
