package com.selnotro.atwork.modules.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.shared.VpnSettingPersonalShareInfo;
import com.selnotro.atwork.modules.vpn.activity.ModifyVpnSettingActivity;
import com.selnotro.atwork.modules.vpn.activity.VpnListActivity;
import com.selnotro.atwork.modules.vpn.service.CommonOnVpnCheckOpenListenerImpl;
import com.selnotro.atwork.modules.vpn.service.WorkplusVpnManager;
import com.selnotro.atwork.runner.AppTestBase;
import com.sangfor.ssl.SangforAuth;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Carol works in org-west, whose VPNs (a Sangfor gateway and an OpenVPN server) are the backend stand-in. */
public class VpnTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();
    private int opened;

    private final CommonOnVpnCheckOpenListenerImpl openMail = new CommonOnVpnCheckOpenListenerImpl() {
        @Override
        public void ojbk() {
            opened++;
        }
    };

    private void openMail(Activity host, int openedAfter) throws Exception {
        WorkplusVpnManager.handleVpnConnect(host, "mail", openMail);
        for (int i = 0; i < 10 && opened < openedAfter && WorkplusVpnManager.sIsHandlingVpn; i++) {
            runner.settle();
        }
    }

    private void typeVpnLogin(String password) {
        VpnSettingPersonalShareInfo.getInstance().setManualVpnInfo(app, "org-west", "vpn-west-ssl",
                VpnSettingPersonalShareInfo.VpnLoginInfo.newInstance().setUsername("carol").setPassword(password));
    }

    @Test
    public void aVpnIsPickedFromTheListAndItsLoginEdited() throws Exception {
        runner.login("carol", "carol123");
        runner.launch(VpnListActivity.class.getName(), null);
        String list = runner.show();
        assertTrue(list, list.contains("West SSL VPN") && list.contains("West OpenVPN") && !list.contains("IPsec"));
        assertEquals("vpn-west-ssl", WorkplusVpnManager.getSelectedVpnId());

        ((View) runner.find("West OpenVPN").getParent()).performClick();
        assertEquals("vpn-west-open", WorkplusVpnManager.getSelectedVpnId());
        assertThrows(IllegalArgumentException.class, () -> runner.find("iv_vpn_setting"));
        runner.step("click=Edit");
        assertEquals("Edit VPNs", ((TextView) runner.find("title_bar_common_title")).getText().toString());
        runner.step("click=iv_vpn_setting");
        assertTrue(runner.current() instanceof ModifyVpnSettingActivity);
        String edit = runner.show();
        assertTrue(edit, edit.contains("modify_vpn_host_edit AppCompatEditText \"127.0.0.1\" disabled"));
        runner.step("type=modify_vpn_username_edit:");
        runner.step("type=modify_vpn_password_edit:carol123");
        runner.step("click=Save");
        assertTrue("no empty user name is saved", runner.current() instanceof ModifyVpnSettingActivity);
        runner.step("type=modify_vpn_username_edit:carol");
        runner.step("click=Save");
        assertTrue(runner.current() instanceof VpnListActivity);
        assertEquals("carol123", VpnSettingPersonalShareInfo.getInstance().getManualVpnInfo(app, "org-west", "vpn-west-ssl").mPassword);
    }

    @Test
    public void mailOpensOnceTheSangforVpnIsUpAndTheVpnClosesOnAnOrgSwitch() throws Exception {
        runner.login("carol", "carol123");
        typeVpnLogin("carol123");
        Activity host = runner.launch(VpnListActivity.class.getName(), null);
        openMail(host, 1);
        assertEquals(1, opened);
        assertEquals(5, SangforAuth.getInstance().vpnQueryStatus());

        boolean[] switched = {false};
        WorkplusVpnManager.switchOrgAndCloseLastVpn("org-east", () -> switched[0] = true);
        for (int i = 0; i < 5 && !switched[0]; i++) {
            runner.settle();
        }
        assertTrue(switched[0]);
        assertEquals(4, SangforAuth.getInstance().vpnQueryStatus());
        assertEquals("org-east", PersonalShareInfo.getInstance().getCurrentOrg(app));

        openMail(host, 2);
        assertEquals("no VPN in org-east: mail opens at once", 2, opened);
    }

    @Test
    public void aWrongVpnPasswordOrAGatewayThatCantStartKeepsMailClosed() throws Exception {
        runner.login("carol", "carol123");
        typeVpnLogin("wrong");
        Activity host = runner.launch(VpnListActivity.class.getName(), null);
        openMail(host, 1);
        assertEquals(0, opened);
        assertTrue(runner.show().contains("The VPN account or password is wrong."));

        JsonObject ssl = server.store.find("vpn_settings", "id", "vpn-west-ssl");
        ssl.addProperty("port", 0);
        OrganizationSettingsManager.getInstance().syncOrganizationSettings(app, "org-west");
        typeVpnLogin("carol123");
        openMail(host, 1);
        assertEquals(0, opened);
        assertFalse(WorkplusVpnManager.sIsHandlingVpn);
        assertTrue(runner.show().contains("needs the phone permission"));
        assertSame(host, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void mailOpensOnceTheOpenVpnTunnelIsUp() throws Exception {
        runner.login("carol", "carol123");
        WorkplusVpnManager.selectVpn("vpn-west-open");
        Activity host = runner.launch(VpnListActivity.class.getName(), null);
        openMail(host, 1);
        assertEquals(1, opened);
        assertTrue(VpnStatus.isConnected());
        OpenVPNService.stopTunnel();
    }

    @Test
    public void aSecondRowTapBeforeTheListIsRedrawnIsIgnored() throws Exception {
        runner.login("carol", "carol123");
        runner.launch(VpnListActivity.class.getName(), null);
        View open = (View) runner.find("West OpenVPN").getParent();
        View ssl = (View) runner.find("West SSL VPN").getParent();
        open.performClick();
        ssl.performClick(); // before the list is laid out again
        assertEquals("vpn-west-open", WorkplusVpnManager.getSelectedVpnId());
    }
}
