package com.selnotro.atwork.modules.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melletix.k9.MailTestBase;
import com.melletix.k9.activity.Accounts;
import com.melletix.k9.activity.MessageCompose;
import com.melletix.k9.activity.setup.AccountSetupBasics;
import com.melletix.k9.activity.setup.AccountSetupOptions;
import com.selnotro.atwork.cordova.plugin.email.EmailCordovaPlugin;
import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.modules.email.route.W6sEmailRouteAction;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MailRoutesTest extends MailTestBase {

    private Application app;

    @Before
    public void mailForTheOrganization() throws Exception {
        app = RuntimeEnvironment.getApplication();
        JsonObject setting = new JsonObject();
        setting.addProperty("suffix", "east.example");
        setting.addProperty("exchange", ews.url());
        JsonArray settings = new JsonArray();
        settings.add(setting);
        server.store.find("organization_settings", "org_code", "org-east").add("email_settings", settings);
        OrganizationSettingsManager.getInstance().syncOrganizationSettings(app, "org-east");
        PersonalShareInfo.getInstance().setCurrentOrg(app, "org-east");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        runner.launch("androidx.appcompat.app.AppCompatActivity", null);
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void emailRouteOpensMailAfterThePermissionAndVpnChecks() throws Exception {
        new W6sEmailRouteAction(Uri.parse("w6s://email")).action(runner.current());
        runner.settle();
        assertTrue(runner.current() instanceof AccountSetupBasics);
        runner.current().finish();
        runner.settle();

        AccountSetupOptions.actionOptions(runner.current(), account("alice@east.example", "alice", "alice123", ews.url()), true, null);
        runner.settle();
        runner.current().finish();
        runner.settle();
        new W6sEmailRouteAction(Uri.parse("w6s://email")).action(runner.current());
        runner.settle();
        assertTrue(runner.current() instanceof Accounts);
        runner.current().finish();
        runner.settle();

        // another path, or an organization without mail: nothing opens
        new W6sEmailRouteAction(Uri.parse("w6s://email/compose")).action(runner.current());
        PersonalShareInfo.getInstance().setCurrentOrg(app, "org-west");
        new W6sEmailRouteAction(Uri.parse("w6s://email")).action(runner.current());
        runner.settle();
        assertNull(started());
    }

    @Test
    public void mailPluginOpensMailAndWritesToGivenAddresses() throws Exception {
        String plugin = EmailCordovaPlugin.class.getName();
        assertEquals("execute(writeEmail) returned true\nError: {\"code\":10001}\n", runner.callPlugin(plugin, "writeEmail", "[{\"emails\":\"bob@east.example\"}]"));
        assertNull(started());
        assertTrue(runner.callPlugin(plugin, "writeEmail", "[{\"emails\":\"bob@east.example,not-an-address\"}]").contains("{\"code\":-1}"));

        AccountSetupOptions.actionOptions(runner.current(), account("alice@east.example", "alice", "alice123", ews.url()), true, null);
        runner.settle();
        runner.callPlugin(plugin, "writeEmail", "[{\"emails\":\"bob@east.example,carol@west.example\"}]");
        assertTrue(runner.current() instanceof MessageCompose);
        assertEquals("bob@east.example, carol@west.example", ((TextView) runner.find("to")).getText().toString());
        runner.callPlugin(plugin, "openEmail", "[]");
        assertTrue(runner.current() instanceof Accounts);

        PersonalShareInfo.getInstance().setCurrentOrg(app, "org-west");
        assertTrue(runner.callPlugin(plugin, "openEmail", "[]").contains("域设置邮件已关闭"));
    }
}
