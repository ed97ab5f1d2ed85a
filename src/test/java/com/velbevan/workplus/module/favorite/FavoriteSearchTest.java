package com.velbevan.workplus.module.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selnotro.atwork.R;
import com.selnotro.atwork.runner.AppTestBase;
import com.velbevan.workplus.module.favorite.activity.FavoriteActivity;
import com.velbevan.workplus.module.favorite.activity.FavoriteSearchDetailActivity;
import com.velbevan.workplus.module.favorite.fragment.FavoriteSearchByTypeFragment;
import com.velbevan.workplus.module.favorite.fragment.FavoriteSearchDetailFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Favorites found by type, by text and by tag. */
@Config(qualifiers = "w400dp-h1600dp")
public class FavoriteSearchTest extends AppTestBase {

    @Test
    public void favoritesAreFoundByTypeByTextAndByTag() throws Exception {
        runner.login("alice", "alice123");
        runner.launch(FavoriteActivity.class.getName(), null);
        runner.step("wait=300");
        runner.step("click=tv_iamge_and_video");
        assertEquals("Images and videos", FavoriteListTest.text(runner.current(), R.id.title_bar_common_title));
        FavoriteSearchByTypeFragment byType = FavoriteListTest.fragment(runner.current());
        assertEquals(2, byType.getFavoriteAdapter().getCount());
        assertEquals("fav-video", byType.getFavoriteAdapter().getItem(0).getFavoriteId());
        assertEquals("fav-image", byType.getFavoriteAdapter().getItem(1).getFavoriteId());
        runner.step("back");

        runner.step("click=title_bar_common_right_img");
        assertTrue(runner.current() instanceof FavoriteSearchDetailActivity);
        FavoriteSearchDetailFragment search = FavoriteListTest.fragment(runner.current());
        runner.step("type=title_bar_chat_search_key:room 3");
        runner.step("wait=300");
        assertEquals(1, search.getFavoriteAdapter().getCount());
        runner.find(FavoriteListTest.TEXT);

        runner.step("click=title_bar_chat_search_cancel");
        runner.step("click=report");
        assertEquals("report", FavoriteListTest.text(runner.current(), R.id.favorite_search_tag_tv));
        assertEquals(2, search.getFavoriteAdapter().getCount());
        runner.find("plan.txt");
        runner.step("type=title_bar_chat_search_key:read it");
        runner.step("wait=300");
        assertEquals(1, search.getFavoriteAdapter().getCount());
        assertEquals("fav-record", search.getFavoriteAdapter().getItem(0).getFavoriteId());

        runner.step("type=title_bar_chat_search_key:nothing like this");
        runner.step("wait=300");
        runner.find("No favorites found");
        assertEquals(View.GONE, runner.current().findViewById(R.id.searched_list).getVisibility());
    }
}
