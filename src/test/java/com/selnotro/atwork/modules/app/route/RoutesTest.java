package com.selnotro.atwork.modules.app.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.app.util.AppHelper;
import com.selnotro.atwork.modules.chat.util.SchemaUrlJumpHelper;
import com.selnotro.atwork.runner.AppTestBase;
import com.selnotro.atwork.services.support.KeepAliveActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Links of the app's own scheme routed to their actions, others to the web page screen. */
public class RoutesTest extends AppTestBase {

    private Activity host;

    @Before
    public void loggedIn() throws Exception {
        runner.login("alice", "alice123");
        host = runner.launch(KeepAliveActivity.class.getName(), null);
    }

    private String openedPage() throws Exception {
        runner.settle();
        Activity top = runner.current();
        if (!(top instanceof WebViewActivity)) return null;
        String url = ((WebViewControlAction) top.getIntent().getSerializableExtra(WebViewActivity.DATA_WEBVIEW_CONTROL_ACTION)).mUrl;
        top.finish();
        runner.settle();
        return url;
    }

    @Test
    public void anAppOpensByRouteAtItsPageOrAtTheRouteGiven() throws Exception {
        new OpenAppRouteAction(Uri.parse("atwork://openApp?id=app-schedule")).action(host);
        assertEquals("http://127.0.0.1/schedule", openedPage());
        new OpenAppRouteAction(Uri.parse("atwork://openApp?id=app-schedule&orgCode=org-east&routeUrl=http://127.0.0.1/schedule?day=today")).action(host);
        assertEquals("http://127.0.0.1/schedule?day=today", openedPage());
        new OpenAppRouteAction(Uri.parse("atwork://openApp?id=app-gone")).action(host);
        runner.settle();
        assertEquals("应用不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aUrlGoesToItsRouteOrToTheWebPage() throws Exception {
        UrlRouteHelper.routeUrl(host, WebViewControlAction.newAction().setUrl("http://127.0.0.1/news/1"));
        assertEquals("http://127.0.0.1/news/1", openedPage());
        UrlRouteHelper.routeUrl(host, WebViewControlAction.newAction().setUrl("atwork://openApp?id=app-schedule"));
        assertEquals("http://127.0.0.1/schedule", openedPage());

        assertTrue(SchemaUrlJumpHelper.handleUrl(host, "atwork://openApp?id=app-schedule"));
        assertEquals("http://127.0.0.1/schedule", openedPage());
        assertFalse(SchemaUrlJumpHelper.handleUrl(host, "https://127.0.0.1/page"));
        assertFalse(SchemaUrlJumpHelper.handleUrl(host, "atwork://unknown"));
        assertFalse(SchemaUrlJumpHelper.handleUrl(host, null));
    }

    @Test
    public void onlyInstalledAppsCountAsInstalled() {
        assertTrue(AppHelper.isAppInstalled(host, host.getPackageName()));
        assertFalse(AppHelper.isAppInstalled(host, "com.example.not.installed"));
        assertFalse(AppHelper.isAppInstalled(host, ""));
    }
}
