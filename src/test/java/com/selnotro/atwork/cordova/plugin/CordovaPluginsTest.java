package com.selnotro.atwork.cordova.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.selnotro.atwork.cordova.plugin.eventLog.EventLogPlugin;
import com.selnotro.atwork.infrastructure.model.log.behavior.LogItem;
import com.selnotro.atwork.infrastructure.model.log.behavior.Status;
import com.selnotro.atwork.infrastructure.model.log.behavior.Type;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.log.service.BehaviorLogService;
import com.selnotro.atwork.runner.AppTestBase;
import com.velbevan.db.service.repository.BehaviorLogRepository;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

/** The plug-ins' actions, each called through Cordova's own classes as a web page calls them. */
public class CordovaPluginsTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    private String call(Class<?> plugin, String action, String args) throws Exception {
        String got = runner.callPlugin(plugin.getName(), action, args);
        return got.substring(got.indexOf('\n') + 1);
    }

    @Test
    public void cedarOpensTheDoorAndReadsAndDeletesTheLocksRecords() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("DE:11:00:00:00:01")));
        String lock = "[{\"device_id\":\"DE:11:00:00:00:01\"}]";
        assertEquals("OK: {\"status\":0,\"message\":\"opened\"}\n", call(CedarPlugin.class, "openDoor", lock));
        assertEquals("OK: [\"DE:11:00:00:00:01\"]\n", call(CedarPlugin.class, "getDeviceIds", null));
        assertTrue(call(CedarPlugin.class, "getLockRecord", lock).matches("OK: \\{\"total_count\":1,\"records\":\"\\[\\{.*DE:11:00:00:00:01.*\\}\\]\"\\}\n"));
        assertEquals("OK: {\"result\":1}\n", call(CedarPlugin.class, "deleteLockRecord", lock));
        assertEquals("Error: \"Error\"\n", call(CedarPlugin.class, "openDoor", "[]"));
    }

    @Test
    public void environmentGivesTheScheduleAddressOfTheConfiguration() throws Exception {
        assertTrue(call(EnvironmentPlugin.class, "getScheduleUrl", null).startsWith("OK: \"http:\\/\\/127.0.0.1\\/schedule\"\n"));
    }

    @Test
    public void sharePreferenceKeepsValuesPerApp() throws Exception {
        assertEquals("OK: \"OK\"\n", call(SharePreferencePlugin.class, "putData", "[{\"app_id\":\"a1\",\"key\":\"k\",\"value\":\"v\"}]"));
        assertEquals("OK: {\"app_id\":\"a1\",\"key\":\"k\",\"value\":\"v\"}\n", call(SharePreferencePlugin.class, "getData", "[{\"app_id\":\"a1\",\"key\":\"k\"}]"));
        assertEquals("OK: {\"app_id\":\"a2\",\"key\":\"k\",\"value\":\"\"}\n", call(SharePreferencePlugin.class, "getData", "[{\"app_id\":\"a2\",\"key\":\"k\"}]"));
        assertEquals("Error: \"Error\"\n", call(SharePreferencePlugin.class, "putData", "[{\"key\":\"k\",\"value\":\"v\"}]"));
    }

    @Test
    public void theHandwritingPanelIsRefusedOnOtherDevicesAndSavesTheWritingOnInkDevices() throws Exception {
        call(ThirdPartyPlugin.class, "showPanel", null);
        assertEquals("设备不支持手写功能", ShadowToast.getTextOfLatestToast());

        ShadowBuild.setModel("EBEN T1");
        call(ThirdPartyPlugin.class, "showPanel", null);
        runner.step("click=OK");
        File[] saved = context.getCacheDir().listFiles((dir, name) -> name.startsWith("ink_") && name.endsWith(".png"));
        assertEquals(1, saved.length);
    }

    @Test
    public void oldUserAuthGivesTheUserTheirTokensAndTheServer() throws Exception {
        runner.login("alice", "alice123");
        JSONObject user = new JSONObject(new JSONObject("{\"m\":" + call(UserAuthPlugin_Old.class, "getUserInfo", null).split("\n")[0].substring(4) + "}").getString("m"));
        assertEquals("alice", user.getString("account_name"));

        String token = call(UserAuthPlugin_Old.class, "getUserToken", null);
        JsonObject issued = server.store.all("user_tokens").get(0);
        assertTrue(token, token.startsWith("OK: \"{\\\"result\\\":\\\"OK\\\",\\\"user_token\\\":\\\"" + issued.get("token").getAsString()));
        String ticket = call(UserAuthPlugin_Old.class, "getUserTicket", null);
        assertTrue(ticket, ticket.contains(server.store.all("user_tickets").get(0).get("ticket").getAsString()));
        assertTrue(call(UserAuthPlugin_Old.class, "getAccessToken", null).contains(LoginUserInfo.getInstance().getLoginUserAccessToken(context)));
        assertTrue(call(UserAuthPlugin_Old.class, "getServerInfo", null).contains("api_url\\\":\\\"http:\\/\\/127.0.0.1:" + server.port()));

        boolean[] expired = {false};
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                expired[0] = true;
            }
        }, new IntentFilter("TOKEN_EXPIRE"));
        call(UserAuthPlugin_Old.class, "onAccessTokenOverdue", null);
        assertTrue(expired[0]);

        LoginUserInfo.getInstance().setLoginToken(context, "expired", "", "");
        String refused = call(UserAuthPlugin_Old.class, "getUserTicket", null);
        assertTrue(refused, refused.startsWith("Error: \"{\\\"result\\\":\\\"FAIL\\\",\\\"msg\\\":\\\"201001:"));
    }

    @Test
    public void eventLogGivesTodaysUseAndTheLogsOfAType() throws Exception {
        java.lang.reflect.Field instance = BehaviorLogService.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        long now = System.currentTimeMillis();
        BehaviorLogRepository.insert(LogItem.newBuilder().setId("earlier").setType(Type.CLIENT_VISIT).setStatus(Status.NORMAL)
                .setBegin(now - 600_000).setEnd(now - 300_000).build());
        BehaviorLogService.getInstance().logEnterWorkplus("org-east", false);
        for (int i = 0; i < 40 && 2 > BehaviorLogRepository.queryCount(); i++) runner.settle();

        String duration = call(EventLogPlugin.class, "getTodayUseDuration", null);
        long ms = new JSONObject(duration.substring(4)).getLong("duration");
        assertTrue(duration, 300_000 <= ms && ms < 310_000);
        String logs = call(EventLogPlugin.class, "getEventLogs", "[{\"type\":\"CLIENT_VISIT\",\"from\":" + (now - 60_000) + "}]");
        assertEquals(1, new JSONObject(logs.substring(4)).getJSONArray("logs").length());
        assertEquals("Error: {\"code\":-1}\n", call(EventLogPlugin.class, "getEventLogs", "[{}]"));
    }
}
