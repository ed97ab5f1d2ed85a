package com.velbevan.workplus.module.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.shared.FavoriteShareInfo;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.chat.activity.MultiPartDetailActivity;
import com.selnotro.atwork.runner.AppTestBase;
import com.selnotro.atwork.utils.FileHelper;
import com.velbevan.db.service.repository.FavoriteRepository;
import com.velbevan.workplus.module.favorite.activity.FavoriteActivity;
import com.velbevan.workplus.module.favorite.activity.FavoriteDetailActivity;
import com.velbevan.workplus.module.favorite.activity.FavoriteSearchByTypeActivity;
import com.velbevan.workplus.module.favorite.component.FavoriteLinkItem;
import com.velbevan.workplus.module.favorite.fragment.FavoriteFragment;
import com.w6s.model.favorite.Favorite;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/** The favorites list, its footer and header, and each kind of favorite opened from it. */
@Config(qualifiers = "w400dp-h1600dp")
public class FavoriteListTest extends AppTestBase {

    static final String TEXT = "Meeting at 10 in room 3, agenda at https://intranet.example/agenda";

    private final Context context = RuntimeEnvironment.getApplication();

    static <T> T fragment(Activity activity) {
        return (T) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private FavoriteFragment openList() throws Exception {
        runner.launch(FavoriteActivity.class.getName(), null);
        runner.step("wait=300");
        return fragment(runner.current());
    }

    @Test
    public void theListShowsTheLocalFavoritesAndThoseSyncedWithTheQuotaAndItsTypeShortcuts() throws Exception {
        runner.login("alice", "alice123");
        Favorite localOnly = new Favorite("fav-local", "msg-local", "TEXT", System.currentTimeMillis(), "u-alice", "atwork", "Alice Zhang", "USER",
                "{\"content\":\"kept on this phone\"}", new ArrayList<>(), "", "kept on this phone", true, 10, new ArrayList<>(), "");
        FavoriteRepository.getInstance().batchInsertFavorites(Collections.singletonList(localOnly));

        FavoriteFragment list = openList();
        assertEquals(8, list.getFavoriteAdapter().getCount());
        assertEquals("fav-local", list.getFavoriteAdapter().getItem(0).getFavoriteId());
        assertEquals("fav-record", list.getFavoriteAdapter().getItem(1).getFavoriteId());
        assertEquals("fav-text", list.getFavoriteAdapter().getItem(7).getFavoriteId());
        runner.find("kept on this phone");
        runner.find(TEXT);
        assertEquals(8, FavoriteRepository.getInstance().queryFavorites().size());
        assertTrue(FavoriteRepository.getInstance().queryFavorite("fav-local").getDisabled());
        assertEquals(server.store.find("favorites", "id", "fav-record").get("modify_time").getAsLong(), FavoriteShareInfo.getInstance().getFavRefreshTime(context));

        long used = 0;
        for (com.google.gson.JsonObject f : server.store.all("favorites")) {
            used += f.get("cost").getAsLong();
        }
        assertEquals("Used " + FileHelper.getFileSizeStr(used) + ", " + FileHelper.getFileSizeStr(10485760 - used) + " left",
                list.getFooterView().getFooterText().getText().toString());

        runner.step("click=tv_link");
        assertTrue(runner.current() instanceof FavoriteSearchByTypeActivity);
        assertEquals("Links", text(runner.current(), R.id.title_bar_common_title));
        runner.find("Quarterly report");
        runner.find("Figures for the first quarter");
    }

    @Test
    public void eachKindOfFavoriteOpensInItsScreen() throws Exception {
        runner.login("alice", "alice123");
        openList();

        runner.step("click=" + TEXT);
        assertTrue(runner.current() instanceof FavoriteDetailActivity);
        assertEquals(TEXT, text(runner.current(), R.id.favorite_detail_text));
        assertEquals("Bob Li", text(runner.current(), R.id.favorite_srouce));
        assertEquals(View.VISIBLE, runner.current().findViewById(R.id.favorite_tag_icon).getVisibility());
        runner.step("back");

        runner.step("click=favorite_img");
        ImageView image = runner.current().findViewById(R.id.favorite_detail_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(32, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        runner.step("back");

        runner.step("click=favorite_video_img");
        ImageView thumbnail = runner.current().findViewById(R.id.favorite_video_thumbnail);
        assertEquals(16, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        runner.step("back");

        runner.step("click=5\"");
        assertEquals("00:05", text(runner.current(), R.id.favorite_voice_time));
        runner.step("click=favorite_detail_voice");
        assertTrue(new File(VoiceChatMessage.getAudioPath(context, "msg-fav-voice")).exists());
        runner.step("back");

        runner.step("click=Quarterly report");
        assertTrue(runner.current() instanceof WebViewActivity);
        assertEquals("Quarterly report", text(runner.current(), R.id.title_bar_common_title));
        runner.step("back");

        runner.step("click=Bob Li: the plan is ready\nAlice Zhang: thanks, I will read it");
        assertTrue(runner.current() instanceof MultiPartDetailActivity);
        assertEquals("Chat with Bob", text(runner.current(), R.id.title_bar_common_title));
        assertEquals("Taking part: Bob Li, Alice Zhang", text(runner.current(), R.id.multipart_participators));
    }

    private static Favorite link(String avatar) {
        return new Favorite("fav-link", "msg-fav-link", "SHARE", System.currentTimeMillis(), "u-bob", "atwork", "Bob Li", "USER",
                "{\"share_type\":\"Link\",\"share_message\":{\"title\":\"Quarterly report\",\"avatar\":\"" + avatar + "\"}}",
                new ArrayList<>(), "", "", false, 0, new ArrayList<>(), "");
    }

    @Test
    public void aLinkRowReusedForALinkWithoutPictureKeepsItsPlaceholder() throws Exception {
        runner.login("alice", "alice123");
        openList();
        FavoriteLinkItem row = new FavoriteLinkItem(runner.current());
        String photo = String.format(UrlConstantManager.getInstance().V2_getDownloadUrl(), "m-fav-photo",
                LoginUserInfo.getInstance().getLoginUserAccessToken(context)) + "&row=" + System.nanoTime();
        row.setFavorite(context, link(photo));
        row.setFavorite(context, link(""));
        runner.step("wait=1000");
        assertEquals(R.mipmap.default_link, shadowOf(row.getIvLinkImg().getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aFileFavoriteDownloadsToItsPathAndKeepsIt() throws Exception {
        runner.login("alice", "alice123");
        openList();
        runner.step("click=title_bar_common_right_img");
        runner.step("type=title_bar_chat_search_key:plan");
        runner.step("wait=300");
        runner.step("click=plan.txt");
        runner.find("Not downloaded");
        runner.step("click=Download");
        runner.find("Downloaded");
        runner.step("back");
        runner.step("click=plan.txt");
        runner.find("Downloaded");
        String path = new JSONObject(FavoriteRepository.getInstance().queryFavorite("fav-file").getExtension()).getString("local_file_path");
        assertEquals("Plan for the year\n", new String(java.nio.file.Files.readAllBytes(new File(path).toPath())));
        assertFalse(path.isEmpty());
        assertEquals("DOWNLOADED", new JSONObject(FavoriteRepository.getInstance().queryFavorite("fav-file").getExtension()).getString("local_file_status"));
    }
}
