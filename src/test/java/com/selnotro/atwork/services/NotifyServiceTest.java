package com.selnotro.atwork.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.selnotro.atwork.broadcast.WXRegister;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.manager.UMengAnalyticManager;
import com.selnotro.atwork.runner.AppTestBase;
import com.selnotro.atwork.services.support.KeepAliveActivity;
import com.selnotro.atwork.utils.W6sVersionInfo;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

/** The keep-alive service, the WeChat registration, the analytics calls and the version text. */
public class NotifyServiceTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    private int screenReceivers() {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction(Intent.ACTION_SCREEN_OFF) && w.getIntentFilter().hasAction(Intent.ACTION_USER_PRESENT)) n++;
        }
        return n;
    }

    @Test
    public void theServiceWatchesTheScreenToKeepTheAppAliveUntilItStops() throws Exception {
        runner.startService(NotifyService.class.getName(), null);
        assertEquals(1, screenReceivers());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        runner.settle();
        assertEquals(KeepAliveActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        app.stopService(new Intent(app, NotifyService.class));
        runner.settle();
        assertEquals(0, screenReceivers());
    }

    @Test
    public void theWeChatBroadcastRegistersTheAppsWeChatId() {
        AtworkConfig.WX_APP_ID = "wx-test-app";
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP").setPackage(app.getPackageName()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("wx-test-app", WXAPIFactory.registeredAppId);
    }

    @Test
    public void analyticsCallsReachTheSdkOnlyWhenConfigured() {
        UMengAnalyticManager.sInstance = null;
        UMengAnalyticManager.getInstance().onUMengEvent(app, "open_chat");
        AtworkConfig.UMENG_ANALITICS = true;
        try {
            UMengAnalyticManager.sInstance = null;
            UMengAnalyticManager.getInstance().init("key", "default");
            UMengAnalyticManager.getInstance().onUMengEventValue(app, "open_app", new HashMap<>(), 3);
        } finally {
            AtworkConfig.UMENG_ANALITICS = false;
            UMengAnalyticManager.sInstance = null;
        }
        StringBuilder calls = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) calls.append(item.msg).append('\n');
        assertEquals("start key default\nactivity duration track false\ncatch uncaught exceptions true\nevent open_app {} = 3\n", calls.toString());
    }

    @Test
    public void theVersionTextNamesTheBuildThePackageAndTheMeetingSdk() {
        String info = W6sVersionInfo.getVersionInfo(app);
        Log.i("version", info);
        assertTrue(info, info.contains("[package_name]  " + app.getPackageName() + "\n") && info.endsWith("[zoom_version]  stand-in 1.0\n"));
    }
}
