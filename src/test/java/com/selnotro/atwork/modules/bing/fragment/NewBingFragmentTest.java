package com.selnotro.atwork.modules.bing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.google.gson.JsonObject;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.SourceType;
import com.selnotro.atwork.infrastructure.model.bing.BingSourceInfo;
import com.selnotro.atwork.modules.bing.BingTestBase;
import com.selnotro.atwork.modules.bing.activity.BingListActivity;
import com.selnotro.atwork.modules.bing.activity.NewBingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class NewBingFragmentTest extends BingTestBase {

    private void openNewBing() throws Exception {
        runner.login("alice", "alice123");
        Bundle extras = new Bundle();
        extras.putParcelable("DATA_BING_SOURCE_INFO", new BingSourceInfo(SourceType.USER));
        runner.launch(NewBingActivity.class.getName(), extras);
    }

    private void pickReceiver(String name) throws Exception {
        runner.step("click=rl_receiver");
        runner.step("click=" + name);
        runner.step("click=title_bar_common_right_text");
    }

    @Test
    public void aTextBingGoesToThePickedReceiverAndTheListShowsIt() throws Exception {
        openNewBing();
        runner.step("type=et_input:Fire drill at 3");
        pickReceiver("Bob Li");
        assertTrue(shows("Bob Li"));
        runner.step("click=title_bar_common_right_text");
        waitUntil(() -> runner.current() instanceof BingListActivity);

        JsonObject message = last("messages");
        assertEquals("BING_TEXT", message.get("body_type").getAsString());
        assertEquals("Fire drill at 3", message.getAsJsonObject("body").get("content").getAsString());
        assertEquals("u-bob", message.getAsJsonObject("body").getAsJsonArray("members").get(0).getAsJsonObject().get("user_id").getAsString());
        // the list opens on the new tab: the seed's bing from bob is not confirmed yet
        runner.step("click=tv_select_all");
        assertTrue(shows("Fire drill at 3"));
    }

    @Test
    public void nothingIsSentWithoutContentOrReceiver() throws Exception {
        openNewBing();
        pickReceiver("Bob Li");
        runner.step("click=title_bar_common_right_text");
        assertTrue(runner.current() instanceof NewBingActivity);
        runner.step("click=tv_audio_input_mode");
        runner.step("click=title_bar_common_right_text");
        closeScreens();

        openNewBing();
        runner.step("type=et_input:Who gets this?");
        runner.step("click=title_bar_common_right_text");
        assertEquals("成员不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store.all("bings").size()); // the seed's
    }

    @Test
    public void aVoiceBingWithALinkAndAnAttachmentIsSentWithItsMedia() throws Exception {
        Application app = (Application) context;
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        Files.write(new File(downloads, "plan.pdf").toPath(), "the plan".getBytes());
        openNewBing();

        runner.step("click=iv_link");
        runner.step("type=et_input_url:http://127.0.0.1:9/unreachable");
        runner.step("click=tv_submit");
        runner.step("wait=500");
        runner.step("click=iv_attachment");
        runner.step("click=File");
        runner.step("click=plan.pdf  8B");
        runner.step("click=title_bar_common_right_text");
        waitUntil(() -> shows("plan.pdf") && !shows("pb_progress"));
        assertFalse(shows("popup_list"));

        runner.step("click=tv_audio_input_mode");
        runner.step("click=iv_record_status");
        runner.step("wait=2200");
        runner.step("click=iv_record_status");
        assertTrue(shows("2\""));
        pickReceiver("Carol Wang");
        runner.step("click=title_bar_common_right_text");
        waitUntil(() -> runner.current() instanceof BingListActivity);

        JsonObject message = last("messages");
        JsonObject body = message.getAsJsonObject("body");
        assertEquals("BING_VOICE", message.get("body_type").getAsString());
        assertEquals(2, body.get("duration").getAsInt());
        assertTrue(null != server.store.media(body.get("media_id").getAsString()));
        assertEquals("http://127.0.0.1:9/unreachable", body.getAsJsonArray("hyperlinks").get(0).getAsJsonObject().get("url").getAsString());
        JsonObject attachment = body.getAsJsonArray("attachments").get(0).getAsJsonObject();
        assertEquals("plan.pdf", attachment.get("name").getAsString());
        assertEquals("the plan", new String(server.store.media(attachment.get("media_id").getAsString()).bytes));
    }

    @Test
    public void aQuickSecondTapOnALinksDeleteRemovesOnlyThatLink() throws Exception {
        openNewBing();
        for (String url : new String[]{"http://127.0.0.1:9/one", "http://127.0.0.1:9/two"}) {
            runner.step("click=iv_link");
            runner.step("type=et_input_url:" + url);
            runner.step("click=tv_submit");
            runner.step("wait=500");
        }
        View row = (View) runner.find("http://127.0.0.1:9/one").getParent().getParent();
        View delete = row.findViewById(R.id.iv_delete);
        delete.performClick();
        delete.performClick(); // before the list is laid out again
        runner.settle();
        assertFalse(shows("http://127.0.0.1:9/one"));
        assertTrue(shows("http://127.0.0.1:9/two"));
    }
}
