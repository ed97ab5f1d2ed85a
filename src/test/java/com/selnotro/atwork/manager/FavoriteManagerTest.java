package com.selnotro.atwork.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.favorite.FavoritesAsyncNetService;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.shared.FavoriteShareInfo;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment;
import com.selnotro.atwork.runner.AppTestBase;
import com.velbevan.db.service.repository.FavoriteRepository;
import com.w6s.model.favorite.Favorite;

import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** Favoriting a chat message as the chat does, within the quota, and the sync's pages. */
public class FavoriteManagerTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Integer> handled = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper(), m -> handled.add(m.what));

    private void waitFor(int what) throws Exception {
        for (int i = 0; i < 300 && !handled.contains(what); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("message " + what, handled.contains(what));
    }

    private Activity chatWithBob() throws Exception {
        runner.login("alice", "alice123");
        Bundle extras = new Bundle();
        extras.putString(ChatDetailFragment.DATA_IDENTIFIER, "u-bob");
        return runner.launch(ChatDetailActivity.class.getName(), extras);
    }

    private static <T extends ChatPostMessage> T fromBob(T message) {
        message.deliveryId = UUID.randomUUID().toString();
        message.deliveryTime = System.currentTimeMillis();
        message.from = "u-bob";
        message.mFromDomain = "atwork";
        message.mFromType = ParticipantType.User;
        message.mMyName = "Bob Li";
        message.to = "u-alice";
        message.mToType = ParticipantType.User;
        return message;
    }

    private JsonObject favoriteOf(ChatPostMessage message) {
        return server.store.find("favorites", "delivery_id", message.deliveryId);
    }

    @Test
    public void aChatMessageIsFavoritedAndKeptWithAFilesLocalCopy() throws Exception {
        Activity chat = chatWithBob();
        Session session = ChatSessionDataWrap.getInstance().getSessionSafely("u-bob", SessionType.User);
        TextChatMessage text = fromBob(new TextChatMessage());
        text.text = "see you at noon";
        FavoriteManager.getInstance().addFavorite(chat, session, text, handler);
        waitFor(0);
        runner.settle();
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
        JsonObject stored = favoriteOf(text);
        assertEquals("u-alice", stored.get("owner_id").getAsString());
        assertEquals("Bob Li", stored.get("source_name").getAsString());
        assertEquals("see you at noon", stored.getAsJsonObject("body").get("content").getAsString());
        Favorite local = FavoriteRepository.getInstance().queryFavorite(stored.get("id").getAsString());
        assertEquals("TEXT", local.getType());
        assertTrue(local.getSearchable().contains("see you at noon"));

        FileTransferChatMessage file = fromBob(new FileTransferChatMessage());
        file.name = "notes.txt";
        file.size = 5;
        file.mediaId = "m-fav-plan";
        file.filePath = "/files/notes.txt";
        file.fileStatus = FileStatus.DOWNLOADED;
        handled.clear();
        FavoriteManager.getInstance().addFavorite(chat, session, file, handler);
        waitFor(0);
        runner.settle();
        String id = favoriteOf(file).get("id").getAsString();
        assertEquals(18 + favoriteOf(file).getAsJsonObject("body").toString().length(), favoriteOf(file).get("cost").getAsLong());
        JSONObject extension = new JSONObject(FavoriteRepository.getInstance().queryFavorite(id).getExtension());
        assertEquals("/files/notes.txt", extension.getString("local_file_path"));
        assertEquals("DOWNLOADED", extension.getString("local_file_status"));
    }

    @Test
    public void aFavoriteOverTheQuotaIsRefused() throws Exception {
        Activity chat = chatWithBob();
        long used = 0;
        for (JsonObject f : server.store.where("favorites", f -> "u-alice".equals(f.get("owner_id").getAsString()))) {
            used += f.get("cost").getAsLong();
        }
        server.store.find("domain_settings", "domain_id", "atwork").addProperty("user_favorite_limit", used + 20);
        TextChatMessage text = fromBob(new TextChatMessage());
        text.text = "a text longer than what is left of the quota";
        FavoriteManager.getInstance().addFavorite(chat, ChatSessionDataWrap.getInstance().getSessionSafely("u-bob", null), text, handler);
        for (int i = 0; i < 100 && null == ShadowToast.getLatestToast(); i++) {
            runner.settle();
        }
        assertEquals("Your favorites are full: delete some to make room", ShadowToast.getTextOfLatestToast());
        assertNull(favoriteOf(text));
        assertTrue(handled.isEmpty());
    }

    @Test
    public void theSyncPagesThroughChangesMadeOnlyOfDeletionsAndEnds() throws Exception {
        runner.login("alice", "alice123");
        FavoriteManager.getInstance().getFavoritesRemote(context, 0, 3, 0, new ArrayList<>(), handler);
        waitFor(1);
        assertEquals(7, FavoriteRepository.getInstance().queryFavorites().size());
        long refreshTime = FavoriteShareInfo.getInstance().getFavRefreshTime(context);

        boolean[] deleted = {false};
        FavoritesAsyncNetService.getInstance().deleteFavorite(context, Arrays.asList("fav-text", "fav-link", "fav-file"), new BaseCallBackNetWorkListener() {
            @Override
            public void onSuccess() {
                deleted[0] = true;
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
            }
        });
        for (int i = 0; i < 300 && !deleted[0]; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        handled.clear();
        FavoriteManager.getInstance().getFavoritesRemote(context, 0, 3, refreshTime, new ArrayList<>(), handler);
        waitFor(1);
        assertEquals(4, FavoriteRepository.getInstance().queryFavorites().size());
        assertNull(FavoriteRepository.getInstance().queryFavorite("fav-link"));
        assertTrue(FavoriteShareInfo.getInstance().getFavRefreshTime(context) > refreshTime);
    }

    @Test
    public void aFavoriteWhoseMediaIdHoldsASlashIsKeptAndListed() throws Exception {
        runner.login("alice", "alice123");
        JsonArray ids = new JsonArray();
        ids.add("m/fav=photo");
        server.store.find("favorites", "id", "fav-image").add("media_ids", ids);
        FavoriteManager.getInstance().getFavoritesRemote(context, 0, 100, 0, new ArrayList<>(), handler);
        waitFor(1);
        assertEquals(7, FavoriteRepository.getInstance().queryFavorites().size());
        assertEquals(Collections.singletonList("m/fav=photo"), FavoriteRepository.getInstance().queryFavorite("fav-image").getMediaIds());
    }
}
