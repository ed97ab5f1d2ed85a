package com.velbevan.workplus.module.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity;
import com.selnotro.atwork.runner.AppTestBase;
import com.velbevan.db.service.repository.FavoriteRepository;
import com.velbevan.workplus.module.favorite.activity.FavoriteActivity;
import com.velbevan.workplus.module.favorite.activity.FavoriteTagsActivity;
import com.velbevan.workplus.module.favorite.fragment.FavoriteFragment;
import com.velbevan.workplus.module.favorite.fragment.FavoriteTagFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The long-press menu and select mode: delete, forward as chat messages, tags. */
@Config(qualifiers = "w400dp-h1600dp")
public class FavoriteActionsTest extends AppTestBase {

    private FavoriteFragment openList(String user) throws Exception {
        runner.login(user, user + "123");
        runner.launch(FavoriteActivity.class.getName(), null);
        runner.step("wait=300");
        return FavoriteListTest.fragment(runner.current());
    }

    private List<JsonObject> messagesTo(String userId) {
        return server.store.where("messages", m -> userId.equals(m.get("to").getAsString()));
    }

    @Test
    public void aDeleteIsAskedAndRefusedWhenTheServerHasNoSuchFavoriteAndTheLastOneGoesFromTheList() throws Exception {
        JsonObject bobs = server.store.find("favorites", "id", "fav-text").deepCopy();
        bobs.addProperty("id", "fav-bob");
        bobs.addProperty("owner_id", "u-bob");
        server.store.add("favorites", bobs);
        FavoriteFragment list = openList("bob");
        assertEquals(1, list.getFavoriteAdapter().getCount());

        server.store.remove("favorites", "id", "fav-bob");
        runner.step("longclick=" + FavoriteListTest.TEXT);
        runner.step("click=Delete");
        runner.find("Delete the chosen favorites? This cannot be undone.");
        runner.step("click=tv_alert_bright");
        assertEquals("Could not delete, please try again", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getFavoriteAdapter().getCount());

        server.store.add("favorites", bobs);
        runner.step("longclick=" + FavoriteListTest.TEXT);
        runner.step("click=Delete");
        runner.step("click=tv_alert_bright");
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getFavoriteAdapter().getCount());
        runner.find("No favorites yet");
        assertNull(FavoriteRepository.getInstance().queryFavorite("fav-bob"));
        assertNull(server.store.find("favorites", "id", "fav-bob"));
    }

    @Test
    public void tickedFavoritesAreDeletedTogether() throws Exception {
        FavoriteFragment list = openList("alice");
        runner.step("longclick=" + FavoriteListTest.TEXT);
        runner.step("click=Select");
        runner.step("click=" + FavoriteListTest.TEXT);
        runner.step("click=plan.txt");
        assertEquals("2 selected", FavoriteListTest.text(runner.current(), R.id.title_bar_common_title));
        runner.step("click=delete_favorites");
        runner.step("click=tv_alert_bright");
        assertEquals(5, list.getFavoriteAdapter().getCount());
        assertNull(server.store.find("favorites", "id", "fav-text"));
        assertNull(server.store.find("favorites", "id", "fav-file"));
        assertEquals("Favorites", FavoriteListTest.text(runner.current(), R.id.title_bar_common_title));
        assertEquals(View.GONE, runner.current().findViewById(R.id.batch_opt_layout).getVisibility());
    }

    @Test
    public void forwardedFavoritesAreSentAsChatMessagesWithoutTheVoice() throws Exception {
        openList("alice");
        runner.step("longclick=" + FavoriteListTest.TEXT);
        runner.step("click=Forward");
        assertTrue(runner.current() instanceof TransferMessageActivity);
        runner.step("type=transfer_username:bob");
        runner.step("click=Find");
        runner.step("wait=300");
        assertEquals(1, messagesTo("u-bob").size());
        JsonObject text = messagesTo("u-bob").get(0);
        assertEquals("u-alice", text.get("from").getAsString());
        assertEquals("TEXT", text.get("body_type").getAsString());
        assertEquals(FavoriteListTest.TEXT, text.getAsJsonObject("body").get("content").getAsString());

        runner.step("longclick=" + FavoriteListTest.TEXT);
        runner.step("click=Select");
        runner.step("click=5\"");
        runner.step("click=Quarterly report");
        runner.step("click=share_favorites");
        runner.find("Voice favorites are not forwarded.");
        runner.step("click=OK");
        runner.step("click=Bob Li");
        runner.step("wait=300");
        assertEquals(2, messagesTo("u-bob").size());
        JsonObject link = messagesTo("u-bob").get(1);
        assertEquals("SHARE", link.get("body_type").getAsString());
        assertEquals("https://news.example/q1", link.getAsJsonObject("body").getAsJsonObject("share_message").get("url").getAsString());
    }

    @Test
    public void tagsAreAddedAndRemovedAndAMarkedTagIsKeptUnlessTheSaveIsRefused() throws Exception {
        openList("alice");
        runner.step("longclick=plan.txt");
        runner.step("click=Tag");
        assertTrue(runner.current() instanceof FavoriteTagsActivity);
        FavoriteTagFragment tags = FavoriteListTest.fragment(runner.current());
        tags.getEditTag().setText("urgent");
        tags.getEditTag().onEditorAction(EditorInfo.IME_ACTION_DONE);
        runner.step("click=report");
        runner.step("click=report x");
        runner.step("click=work");
        runner.find("work x");
        runner.step("click=Done");
        assertEquals("Tags saved", ShadowToast.getTextOfLatestToast());
        JsonArray saved = server.store.find("favorites", "id", "fav-file").getAsJsonArray("tags");
        assertEquals("[\"work\",\"urgent\"]", saved.toString());
        assertEquals(Arrays.asList("work", "urgent"), FavoriteRepository.getInstance().queryFavorite("fav-file").getTags());

        runner.step("longclick=plan.txt");
        runner.step("click=Tag");
        server.store.remove("favorites", "id", "fav-file");
        runner.step("click=Done");
        assertEquals("Could not save the tags", ShadowToast.getTextOfLatestToast());
        runner.step("back");
        runner.find("The tags you changed will not be saved.");
        runner.step("click=Give up");
        assertTrue(runner.current() instanceof FavoriteActivity);
    }

    @Test
    public void aTypedTagCommittedByATapBesideItLeavesWhenItsCloudTagIsTapped() throws Exception {
        openList("alice");
        runner.step("longclick=" + FavoriteListTest.TEXT);
        runner.step("click=Tag");
        FavoriteTagFragment tags = FavoriteListTest.fragment(runner.current());
        tags.getEditTag().setText("report");
        runner.step("click=edit_tag_layout");
        assertEquals(2, tags.getLabels().size());
        tags.getAllTagsFlowLayout().getChildAt(tags.getAllTagList().indexOf("report")).performClick();
        assertEquals(1, tags.getLabels().size());
        assertEquals("work", tags.getLabels().get(0).getText().toString());
        assertEquals(Arrays.asList("work"), tags.getLabelList());
    }
}
