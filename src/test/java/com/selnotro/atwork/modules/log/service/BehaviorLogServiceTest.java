package com.selnotro.atwork.modules.log.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.selnotro.atwork.cordova.plugin.eventLog.EventLogPlugin;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.log.behavior.LogItem;
import com.selnotro.atwork.infrastructure.model.log.behavior.Type;
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.runner.AppTestBase;
import com.velbevan.db.service.repository.BehaviorLogRepository;

import org.junit.Before;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

/** Usage logs as the app writes them: visits (the app, an app, a tab) entered and left, instant logs, their upload and the install report. */
public class BehaviorLogServiceTest extends AppTestBase {

    private static final String VISIT = "KEY_VISIT_WORKPLUS";
    private BehaviorLogService service;
    private Context context;

    @Before
    public void freshService() throws Exception {
        // the service is a process-wide singleton: each test starts one of its own, as a new process would
        java.lang.reflect.Field instance = BehaviorLogService.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        service = BehaviorLogService.getInstance();
        context = RuntimeEnvironment.getApplication();
        runner.login("alice", "alice123");
    }

    private void until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) runner.settle();
        assertTrue(done.getAsBoolean());
    }

    private List<LogItem> visits() {
        return BehaviorLogRepository.queryLogItems(Type.CLIENT_VISIT.toString(), 0, 0);
    }

    @Test
    public void visitsAndInstantLogsAreKeptAndUploadedOnTheNextEnter() throws Exception {
        service.logEnterWorkplus("org-east", true);
        until(() -> 1 == visits().size());
        App app = new App();
        app.mAppId = "app-news";
        app.mOrgId = "org-east";
        app.mTitle = "News";
        BeeWorksTab tab = new BeeWorksTab();
        tab.tabId = "Contact";
        service.logVisitAppActivity(app);
        service.logVisitTab(tab);
        service.logVisitEmail();
        service.logIBeacon();
        service.logLocalEmailWrite();
        service.clear();
        until(() -> 6 == BehaviorLogRepository.queryCount() && visits().get(0).mEnd < visits().get(0).mBegin + 60_000);
        assertFalse(service.isLogRecording(VISIT) || service.isLogRecording("Contact"));

        service.logEnterWorkplus("org-east", true);
        until(() -> 5 == server.store.all("behavior_logs").size() && 2 == visits().size());
        TreeSet<String> sent = new TreeSet<>();
        for (JsonObject log : server.store.all("behavior_logs")) {
            sent.add(log.get("type").getAsString() + ":" + log.get("client_id").getAsString() + ":" + log.get("client_name").getAsString());
            assertEquals(LoginUserInfo.getInstance().getLoginUserId(context), log.get("user_id").getAsString());
        }
        assertEquals("[APP_VISIT:BLUETOOTH_IBEACON:" + context.getString(com.selnotro.atwork.R.string.log_bluetooth_ibeacon)
                + ", APP_VISIT:app-news:News, CLIENT_VISIT:" + visits().get(1).mClientId + ":" + visits().get(1).mClientName
                + ", TAB_VISIT:TAB_CONTACT:通讯录, VISIT:email:" + context.getString(com.selnotro.atwork.R.string.my_email) + "]", sent.toString());
        until(() -> 1 == BehaviorLogRepository.queryRecentUnUploadLogs(context, Long.MAX_VALUE).size());

        service.installLog(context);
        until(() -> CommonShareInfo.isRequestSuccessfullyInstallLog(context));
        service.installLog(context);
        runner.settle();
        assertEquals(1, server.store.all("client_release_logs").size());
    }

    @Test
    public void anUploadTheServerRefusesLeavesTheLogsForLater() throws Exception {
        service.logVisitMoments();
        until(() -> 1 == BehaviorLogRepository.queryCount());
        LoginUserInfo.getInstance().setLoginToken(context, "expired", "", "");
        service.logEnterWorkplus("org-east", true);
        until(() -> !LoginUserInfo.getInstance().isLogin(context));
        assertTrue(server.store.all("behavior_logs").isEmpty());
        // the refused token logged the user out: the logs wait in the user's database for the next log-in
        runner.login("alice", "alice123");
        assertEquals(2, BehaviorLogRepository.queryRecentUnUploadLogs(context, Long.MAX_VALUE).size());
    }

    @Test
    public void switchingOrgEndsTheVisitAndStartsOneInTheNewOrg() throws Exception {
        service.logEnterWorkplus("org-east", false);
        until(() -> 1 == visits().size());
        service.logWorkplusSwitchOrg("org-west");
        until(() -> 2 == visits().size());
        assertTrue(service.isLogRecording(VISIT));
        assertEquals("org-west", visits().get(0).mClientOrgCode);
        assertEquals("org-east", visits().get(1).mClientOrgCode);
    }

    @Test
    public void theAppInFrontIsAVisitEndedWhenItLeavesThatThePlugInCountsAndTheInstallIsReportedOnce() throws Exception {
        runner.launch(MainActivity.class.getName(), null);
        until(() -> 1 == visits().size() && service.isLogRecording(VISIT));
        runner.current().finish();
        runner.settle();
        until(() -> !service.isLogRecording(VISIT) && visits().get(0).mEnd < visits().get(0).mBegin + 60_000);
        long visit = visits().get(0).mEnd - visits().get(0).mBegin;

        String got = runner.callPlugin(EventLogPlugin.class.getName(), "getTodayUseDuration", null);
        assertTrue(got, visit <= new JSONObject(got.substring(got.indexOf("OK: ") + 4)).getLong("duration"));
        runner.login("alice", "alice123");
        until(() -> CommonShareInfo.isRequestSuccessfullyInstallLog(context));
        assertEquals(1, server.store.all("client_release_logs").size());
    }
}
