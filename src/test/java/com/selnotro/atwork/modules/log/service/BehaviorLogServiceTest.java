package com.selnotro.atwork.modules.log.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.selnotro.atwork.infrastructure.model.log.behavior.LogItem;
import com.selnotro.atwork.infrastructure.model.log.behavior.Type;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.runner.AppTestBase;
import com.velbevan.db.service.repository.BehaviorLogRepository;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

/** Usage logs as the app writes them: visits entered and left, instant logs, their upload and the install report. */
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
        service.logVisitEmail();
        service.logIBeacon();
        service.logLocalEmailWrite();
        service.logLeaveWorkplus();
        until(() -> 4 == BehaviorLogRepository.queryCount() && visits().get(0).mEnd < visits().get(0).mBegin + 60_000);
        assertFalse(service.isLogRecording(VISIT));

        service.logEnterWorkplus("org-east", true);
        until(() -> 3 == server.store.all("behavior_logs").size() && 2 == visits().size());
        TreeSet<String> sent = new TreeSet<>();
        for (JsonObject log : server.store.all("behavior_logs")) {
            sent.add(log.get("type").getAsString() + ":" + log.get("client_id").getAsString());
            assertEquals(LoginUserInfo.getInstance().getLoginUserId(context), log.get("user_id").getAsString());
        }
        assertEquals("[APP_VISIT:BLUETOOTH_IBEACON, CLIENT_VISIT:" + visits().get(1).mClientId + ", VISIT:email]", sent.toString());
        until(() -> 1 == BehaviorLogRepository.queryRecentUnUploadLogs(context, Long.MAX_VALUE).size());

        service.installLog(context);
        until(() -> 1 == server.store.all("client_release_logs").size());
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
        until(() -> 2 == BehaviorLogRepository.queryCount());
        runner.settle();
        assertTrue(server.store.all("behavior_logs").isEmpty());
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
}
