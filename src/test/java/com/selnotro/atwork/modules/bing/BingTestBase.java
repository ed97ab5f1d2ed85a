package com.selnotro.atwork.modules.bing;

import android.content.Context;

import com.google.gson.JsonObject;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.bing.requestJson.PostBingBody;
import com.selnotro.atwork.api.sdk.bing.requestJson.PostBingRequest;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.utils.CommonUtil;
import com.selnotro.atwork.infrastructure.utils.ContactHelper;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.chat.service.ChatService;
import com.selnotro.atwork.runner.AppTestBase;

import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.velbevan.threadGear.DbThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * What the bing tests share: bings posted through the app, syncs, views shown.
 */
public abstract class BingTestBase extends AppTestBase {

    protected final Context context = RuntimeEnvironment.getApplication();

    /** The clock starts again with each test; a tap time kept from an earlier test would read as a double tap. */
    @Before
    public void forgetLastTap() throws Exception {
        java.lang.reflect.Field last = CommonUtil.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    /** Logs the sponsor in and posts a text bing to the users given through BingManager; the bing's id. */
    protected String post(String sponsor, String text, String... memberIds) throws Exception {
        runner.login(sponsor, sponsor + "123");
        List<ShowListItem> members = new ArrayList<>();
        for (String id : memberIds) {
            User user = new User();
            user.mUserId = id;
            user.mDomainId = "atwork";
            user.mName = id;
            members.add(user);
        }
        PostBingRequest request = PostBingRequest.newPostBingRequest().setFromUserId("u-" + sponsor).setFromDomainId("atwork").setFromType("USER")
                .setBingMembers(ContactHelper.transferBingMemberList(members)).setLinks(new ArrayList<>()).setAttachs(new ArrayList<>())
                .setTextInputMode(true).setBingType("BING_TEXT").setToType("USER")
                .setBody(PostBingBody.newPostBingBody().setTextContent(text).setMyName(sponsor));
        int before = server.store.all("bings").size();
        boolean[] done = {false};
        BingManager.getInstance().postBing(context, request, new BaseCallBackNetWorkListener() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                throw new AssertionError("post failed: " + errorCode + " " + errorMsg);
            }
        });
        waitUntil(() -> done[0]);
        return server.store.all("bings").get(before).get("bing_id").getAsString();
    }

    /** Closes the open screens (the user changes), logs the user in and fetches what came. */
    protected void sync(String user) throws Exception {
        closeScreens();
        runner.login(user, user + "123");
        ChatService.syncMessages(context);
        settleAll();
    }

    /** Open screens keep their broadcast receivers, which outlive a test: they are closed at its end. */
    @After
    public void closeScreens() throws Exception {
        for (int i = 0; i < 10 && null != runner.current(); i++) {
            runner.current().finish();
            runner.settle();
        }
        settleAll();
    }

    /** Waits until the main thread and the app's pools have nothing left to do. */
    private void settleAll() throws Exception {
        for (int i = 0; i < 2; i++) {
            runner.settle();
            waitUntil(() -> idle(AsyncTaskThreadPool.getInstance()) && idle(DbThreadPoolExecutor.getInstance()));
        }
    }

    private static boolean idle(ThreadPoolExecutor pool) {
        return 0 == pool.getActiveCount() && pool.getQueue().isEmpty();
    }

    protected void waitUntil(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            runner.settle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** The visible views, as the start command prints them. */
    protected String screen() {
        try {
            return runner.show();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Whether a view with the id name or text shows (on the screen or a dialog). */
    protected boolean shows(String key) {
        try {
            return null != runner.find(key);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The last record of the collection (the seed's come first). */
    protected JsonObject last(String collection) {
        List<JsonObject> all = server.store.all(collection);
        return all.get(all.size() - 1);
    }

    protected JsonObject bing(String bingId) {
        return server.store.find("bings", "bing_id", bingId);
    }

    /** The messages to the bing kept by the backend. */
    protected List<JsonObject> messagesTo(String bingId) {
        return server.store.where("messages", m -> m.has("to") && bingId.equals(m.get("to").getAsString()));
    }
}
