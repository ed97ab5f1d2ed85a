package com.selnotro.atwork.modules.workbench.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchBannerCard;
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard;
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchListTypeCard;
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchBannerCardContent;
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchShortcutCardContent;
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchCardDetailData;
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchDefinitionData;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.workbench.adapter.WorkbenchShortCut1PerPageAdapter;
import com.selnotro.atwork.runner.AppTestBase;
import com.selnotro.atwork.services.support.KeepAliveActivity;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;

/** The workbench's cards drawn from their card data: list rows from the widget, banner pictures, shortcut entries. */
public class WorkbenchCardsTest extends AppTestBase {

    private Activity host;

    @Before
    public void loggedIn() throws Exception {
        runner.login("alice", "alice123");
        host = runner.launch(KeepAliveActivity.class.getName(), null);
        PersonalShareInfo.getInstance().setCurrentOrg(host, "org-east");
    }

    private static WorkbenchCard card(String org, String detail) {
        WorkbenchDefinitionData definition = new WorkbenchDefinitionData();
        definition.orgCode = org;
        return WorkbenchCard.newCard(definition, new Gson().fromJson(detail, WorkbenchCardDetailData.class));
    }

    private WorkbenchListCard0View listCard(String org, long widget) throws Exception {
        WorkbenchListCard0View view = new WorkbenchListCard0View(host);
        host.setContentView(view);
        view.refresh((WorkbenchListTypeCard) card(org, "{id:1, name:'Notices', type:'LIST_0', widgets_id:" + widget + ", display_definitions:{list_count:2}}"));
        runner.settle();
        return view;
    }

    private String tapRow(String title) throws Exception {
        View v = runner.find(title);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.performClick();
        runner.settle();
        Activity top = runner.current();
        assertTrue(top instanceof WebViewActivity);
        top.finish();
        runner.settle();
        return ((WebViewControlAction) top.getIntent().getSerializableExtra(WebViewActivity.DATA_WEBVIEW_CONTROL_ACTION)).mUrl;
    }

    @Test
    public void aListCardShowsItsWidgetsRowsUpToItsCountAndATapFollowsTheRow() throws Exception {
        listCard("org-east", 11);
        String shown = runner.show();
        assertTrue(shown, shown.contains("\"Notices\"") && shown.contains("\"Quarterly meeting moved to Friday\"") && shown.contains("\"Admin\"")
                && shown.contains("\"2024-05-10 09:30\"") && shown.contains("\"Open the schedule app\""));
        assertFalse(shown, shown.contains("Canteen menu"));

        assertEquals("http://127.0.0.1/news/1", tapRow("Quarterly meeting moved to Friday"));
        assertEquals("http://127.0.0.1/schedule?day=today", tapRow("Open the schedule app"));
    }

    @Test
    public void aWidgetWithoutRowsShowsEmptyAndAFailedRequestShowsFailure() throws Exception {
        listCard("org-east", 99);
        assertTrue(runner.show().contains("\"暂无内容\""));
        listCard("org-gone", 11);
        String shown = runner.show();
        assertTrue(shown, shown.contains("\"加载失败\"") && !shown.contains("Quarterly"));
    }

    @Test
    public void aBannerShowsItsCurrentPicturesOnceTheyAreOnTheDevice() throws Exception {
        String m1 = server.store.putMedia("b1.png", new byte[]{1, 2, 3});
        String m2 = server.store.putMedia("b2.png", new byte[]{4, 5});
        String m3 = server.store.putMedia("b3.png", new byte[]{6});
        WorkbenchBannerCard card = (WorkbenchBannerCard) card("org-east", "{id:2, name:'Banner', type:'BANNER', widgets_id:12,"
                + " display_definitions:{interval_seconds:4}, banners:[{id:'b1', media_id:'" + m1 + "', sort:2},"
                + " {id:'b2', media_id:'" + m2 + "', sort:1}, {id:'b3', media_id:'" + m3 + "', end_time:1}]}");
        WorkbenchBannerCardView view = new WorkbenchBannerCardView(host);
        host.setContentView(view);

        view.refresh(card);
        assertEquals(View.GONE, view.getVisibility());
        File last = new File(((WorkbenchBannerCardContent) card.getCardContent()).getRecords().get(2).getLocalBannerPath(host, "org-east"));
        for (int i = 0; i < 40 && last.length() != 1; i++) runner.settle();
        assertEquals(1, last.length());

        view.refresh(card);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(2, view.getAppToAdapter().getRealCount());
        assertEquals(4000L, view.getVpAutoScroll().getInterval());
    }

    @Test
    public void aShortcutCardShowsAnEntryPerPageWithItsIconOrNumber() throws Exception {
        WorkbenchCard card = card("org-east", "{id:3, name:'Shortcuts', type:'SHORTCUT_1', widgets_id:13, shortcuts:["
                + "{title:'To-dos', show_type:'NUMBER', number:'7'}, {title:'Schedule', show_type:'ICON', icon_type:'INNER', icon_value:''}]}");
        RecyclerView pages = new RecyclerView(host);
        pages.setLayoutManager(new LinearLayoutManager(host, LinearLayoutManager.HORIZONTAL, false));
        pages.setAdapter(new WorkbenchShortCut1PerPageAdapter(new ArrayList<>(((WorkbenchShortcutCardContent) card.getCardContent()).getItemList())));
        host.setContentView(pages);
        runner.settle();
        String shown = runner.show();
        assertTrue(shown, shown.contains("\"7\"\n") && shown.contains("\"To-dos\"") && shown.contains("\"Schedule\""));
    }
}
