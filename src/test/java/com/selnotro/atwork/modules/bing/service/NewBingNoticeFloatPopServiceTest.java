package com.selnotro.atwork.modules.bing.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.bing.BingTestBase;
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

public class NewBingNoticeFloatPopServiceTest extends BingTestBase {

    private List<View> floating() {
        ShadowWindowManagerImpl wm = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    @Test
    public void aNewBingFloatsOverTheAppAndATapOpensIt() throws Exception {
        String bingId = post("alice", "Fire drill at 3", "u-bob");
        ShadowSettings.setCanDrawOverlays(true);
        sync("bob");
        waitUntil(NewBingNoticeFloatPopService::isPopFloating);
        View notice = floating().get(floating().size() - 1);
        assertEquals("Fire drill at 3", ((TextView) notice.findViewById(R.id.tv_content)).getText().toString());
        // alice's login notified her of the seed's bing
        assertEquals(2, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());

        long now = SystemClock.uptimeMillis();
        notice.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        notice.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        runner.settle();
        Intent opened = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(BingDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(bingId, opened.getStringExtra(BingDetailActivity.DATA_BING_ROOM_ID));
        assertFalse(NewBingNoticeFloatPopService.isPopFloating());
    }

    @Test
    public void withoutTheOverlayPermissionNothingFloats() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        post("alice", "Fire drill at 3", "u-bob");
        sync("bob");
        assertFalse(NewBingNoticeFloatPopService.isPopFloating());
        assertTrue(floating().isEmpty());
    }
}
