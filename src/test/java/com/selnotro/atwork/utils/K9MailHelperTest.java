package com.selnotro.atwork.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melletix.k9.MailTestBase;
import com.melletix.k9.activity.Accounts;
import com.melletix.k9.activity.MessageCompose;
import com.melletix.k9.activity.setup.AccountSetupBasics;
import com.melletix.k9.activity.setup.AccountSetupOptions;
import com.selnotro.atwork.infrastructure.model.email.K9Account;
import com.selnotro.atwork.modules.chat.dao.K9DaoService;
import com.selnotro.atwork.modules.email.route.SystemEmailRouteAction;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class K9MailHelperTest extends MailTestBase {

    private void openHost() throws Exception {
        runner.launch("androidx.appcompat.app.AppCompatActivity", null);
    }

    private void waitFor(Runnable check) throws Exception {
        for (int i = 0; ; i++) {
            runner.settle();
            try {
                check.run();
                return;
            } catch (AssertionError e) {
                if (i == 10) throw e;
            }
        }
    }

    /** An account set up as its setup ends (the host keeps its row and the mail login). */
    private void setUpAccount() throws Exception {
        openHost();
        AccountSetupOptions.actionOptions(runner.current(), account("alice@east.example", "alice", "alice123", ews.url()), true, null);
        runner.settle();
        runner.current().finish();
        runner.settle();
    }

    @Test
    public void openMailSetsUpAnAccountFirstThenShowsTheInbox() throws Exception {
        openHost();
        assertFalse(K9MailHelper.isMailLogin(RuntimeEnvironment.getApplication()));
        K9MailHelper.onK9AccountOpen(runner.current(), false, K9MailHelper.getEmailApp(RuntimeEnvironment.getApplication()));
        runner.settle();
        assertTrue(runner.current() instanceof AccountSetupBasics);
        runner.current().finish();
        runner.settle();

        setUpAccount();
        assertTrue(K9MailHelper.isMailLogin(RuntimeEnvironment.getApplication()));
        K9MailHelper.onK9AccountOpen(runner.current(), false, K9MailHelper.getEmailApp(RuntimeEnvironment.getApplication()));
        waitFor(() -> assertEquals(2, ((ListView) runner.find("message_list")).getCount()));
        assertTrue(runner.current() instanceof Accounts);
        assertEquals("邮箱 alice@east.example", ((TextView) runner.find("title")).getText().toString());

        String unread = ews.items("alice@east.example", "inbox").get(0).get("id").getAsString();
        runner.step("click=● Quarterly report — bob@east.example");
        waitFor(() -> assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(shown, shown.startsWith("The report is attached.") && shown.endsWith("report.txt"));
        assertTrue(ews.item(unread).get("isRead").getAsBoolean());
    }

    @Test
    public void writeMailToGivenAddresses() throws Exception {
        setUpAccount();
        K9MailHelper.sendEmailWithTo(runner.current(), List.of("bob@east.example"));
        runner.settle();
        assertTrue(runner.current() instanceof MessageCompose);
        assertEquals("bob@east.example", ((TextView) runner.find("to")).getText().toString());
        runner.step("type=subject:Hello Bob");
        runner.step("type=body:See you");
        runner.step("click=send");
        waitFor(() -> assertEquals(1, ews.items("bob@east.example", "inbox").size()));
        JsonObject received = ews.items("bob@east.example", "inbox").get(0);
        assertEquals("Hello Bob", received.get("subject").getAsString());
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());

        K9MailHelper.sendEmailWithTo(runner.current(), null);
        runner.settle();
        runner.step("click=send");
        assertEquals("请填写收件人", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountRowsAndTheSystemMailRoute() throws Exception {
        setUpAccount();
        List<K9Account> rows = com.velbevan.db.service.repository.K9Repository.getInstance().queryK9Accounts();
        assertEquals("alice@east.example", rows.get(0).identifier);
        boolean[] failed = {false};
        K9DaoService.getInstance().getK9AccountByAccountUUID("no-such-account", new K9DaoService.onK9AccountListener() {
            @Override
            public void onK9AccountSuccess(K9Account k9Account) {
            }

            @Override
            public void onK9AccountFail() {
                failed[0] = true;
            }
        });
        waitFor(() -> assertTrue(failed[0]));
        assertFalse(K9MailHelper.hasEmailScope(RuntimeEnvironment.getApplication()));

        new SystemEmailRouteAction(Uri.parse("mailto:bob@east.example")).action(runner.current());
        Intent started = shadowOf(runner.current()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, started.getAction());
        assertEquals("mailto:bob@east.example", started.getDataString());
    }
}
