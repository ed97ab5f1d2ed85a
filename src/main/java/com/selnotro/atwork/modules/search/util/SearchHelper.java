package com.selnotro.atwork.modules.search.util;

import android.app.Activity;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.app.LightApp;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest;
import com.selnotro.atwork.modules.search.model.SearchAction;

/**
 * What picking a search result does.
 */
public class SearchHelper {

    /**
     * Opens the result: the chat with a contact or discussion, a web app's page (its route when given). Other apps
     * have nothing to open here.
     */
    public static void handleSearchResultCommonClick(Activity activity, ShowListItem item, String searchKey, SearchAction searchAction) {
        if (item instanceof LightApp) {
            LightApp app = (LightApp) item;
            String url = TextUtils.isEmpty(app.mRouteUrl) ? app.mUrl : app.mRouteUrl;
            if (!TextUtils.isEmpty(url)) {
                activity.startActivity(WebViewActivity.getIntent(activity, WebViewControlAction.newAction().setUrl(url).setTitle(app.getTitle())));
            }
            return;
        }
        if (item instanceof com.selnotro.atwork.infrastructure.model.app.App) {
            return;
        }
        SessionType type = item instanceof Discussion ? SessionType.Discussion : SessionType.User;
        ChatSessionDataWrap.getInstance().entrySession(EntrySessionRequest.newRequest(type, item));
        activity.startActivity(ChatDetailActivity.getIntent(activity, item.getId()));
    }
}
