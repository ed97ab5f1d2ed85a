package com.selnotro.atwork.modules.bing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.bing.requestJson.PostBingBody;
import com.selnotro.atwork.api.sdk.bing.requestJson.PostBingRequest;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.utils.ContactHelper;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.bing.BingTestBase;
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity;
import com.selnotro.atwork.modules.bing.activity.ContactCommonListActivity;
import com.velbevan.db.service.repository.BingFavorRepository;
import com.velbevan.db.service.repository.BingReplyRepository;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BingDetailFragmentTest extends BingTestBase {

    private void open(String bingId) throws Exception {
        Bundle extras = new Bundle();
        extras.putString(BingDetailActivity.DATA_BING_ROOM_ID, bingId);
        runner.launch(BingDetailActivity.class.getName(), extras);
    }

    private void send(String text) throws Exception {
        runner.step("type=et_chat_input:" + text);
        runner.step("click=tv_chat_input_send");
    }

    @Test
    public void openingConfirmsTheStarIsKeptAndTheSponsorSeesTheConfirmation() throws Exception {
        String bingId = post("alice", "Fire drill at 3", "u-bob", "u-carol");
        sync("bob");
        open(bingId);
        waitUntil(() -> shows("1 not confirmed"));
        assertEquals("u-bob", bing(bingId).getAsJsonArray("confirmed").get(0).getAsJsonObject().get("user_id").getAsString());
        runner.step("click=iv_star");
        waitUntil(() -> BingFavorRepository.getInstance().queryList().contains(bingId));
        assertEquals("u-bob", bing(bingId).getAsJsonArray("starred").get(0).getAsString());

        sync("alice");
        open(bingId);
        waitUntil(() -> shows("Confirmed"));
        assertTrue(shows("1 not confirmed"));
        assertTrue(shows("Bob Li (2 people)"));
    }

    @Test
    public void repliesMentionAMemberAreResentAfterFailingAndOwnOnesAreDeleted() throws Exception {
        String bingId = post("alice", "Fire drill at 3", "u-bob", "u-carol");
        sync("bob");
        open(bingId);
        runner.step("type=et_chat_input:@");
        assertTrue(runner.current() instanceof ContactCommonListActivity);
        runner.step("click=Alice Zhang");
        runner.step("click=group_at_ok");
        EditText input = (EditText) runner.find("et_chat_input");
        assertEquals("@Alice Zhang ", input.getText().toString());
        input.append("see you");
        runner.step("click=tv_chat_input_send");
        waitUntil(() -> 2 == messagesTo(bingId).size());
        JsonObject reply = messagesTo(bingId).get(1).getAsJsonObject("body");
        assertEquals("@Alice Zhang see you", reply.get("content").getAsString());
        assertEquals("u-alice", reply.getAsJsonArray("at_contacts").get(0).getAsJsonObject().get("user_id").getAsString());

        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        LoginUserInfo.getInstance().setLoginToken(context, "not-a-token", "", "");
        send("ping");
        waitUntil(() -> shows("!"));
        LoginUserInfo.getInstance().setLoginToken(context, token, "", "");
        runner.step("click=!");
        waitUntil(() -> 3 == messagesTo(bingId).size() && !shows("!"));

        runner.step("longclick=ping");
        runner.step("click=Delete");
        waitUntil(() -> !shows("ping"));
        List<JsonObject> messages = messagesTo(bingId);
        assertEquals("EVENT", messages.get(3).get("type").getAsString());

        sync("alice");
        assertTrue(BingManager.getInstance().queryBingRoomSync(context, bingId).mAt);
        sync("carol");
        assertEquals(2, BingReplyRepository.getInstance().queryBingReplyList(context, bingId, -1).size());
    }

    private void touch(String key, int action) throws Exception {
        long now = android.os.SystemClock.uptimeMillis();
        runner.find(key).dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, 10, 10, 0));
        runner.settle();
    }

    @Test
    public void voiceImageAndFileRepliesAreSentWithTheirMedia() throws Exception {
        shadowOf((android.app.Application) context).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "shot.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        Files.write(new File(downloads, "notes.txt").toPath(), "notes".getBytes());
        String bingId = post("alice", "Send the drill photos", "u-bob");
        sync("bob");
        open(bingId);

        runner.step("click=iv_chat_input_switch_mode");
        touch("tv_chat_input_record", android.view.MotionEvent.ACTION_DOWN);
        runner.step("wait=1500");
        touch("tv_chat_input_record", android.view.MotionEvent.ACTION_UP);
        runner.step("wait=300");
        waitUntil(() -> 2 == messagesTo(bingId).size());

        runner.step("click=iv_chat_input_more");
        runner.step("wait=300");
        runner.step("click=Album");
        runner.step("click=shot.png");
        runner.step("click=title_bar_common_right_text");
        waitUntil(() -> 3 == messagesTo(bingId).size());

        runner.step("click=iv_chat_input_more");
        runner.step("wait=300");
        runner.step("click=File");
        runner.step("click=notes.txt  5B");
        runner.step("click=title_bar_common_right_text");
        waitUntil(() -> 4 == messagesTo(bingId).size());

        List<JsonObject> replies = messagesTo(bingId);
        assertEquals("VOICE", replies.get(1).get("body_type").getAsString());
        // held for the step's 1.5 s and the settling around it
        int duration = replies.get(1).getAsJsonObject("body").get("duration").getAsInt();
        assertTrue(String.valueOf(duration), 1 <= duration && duration <= 3);
        assertEquals("IMAGE", replies.get(2).get("body_type").getAsString());
        assertEquals("FILE", replies.get(3).get("body_type").getAsString());
        for (JsonObject reply : replies.subList(1, 4)) {
            assertTrue(null != server.store.media(reply.getAsJsonObject("body").get("media_id").getAsString()));
        }
        assertEquals("notes", new String(server.store.media(replies.get(3).getAsJsonObject("body").get("media_id").getAsString()).bytes));
    }

    @Test
    public void theAlbumListsPhotosOfTheCameraFolder() throws Exception {
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(camera, "IMG_0001.jpg"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        String bingId = post("alice", "Send the drill photos", "u-bob");
        open(bingId);
        runner.step("click=iv_chat_input_more");
        runner.step("wait=300");
        runner.step("click=Album");
        assertTrue(screen(), shows("IMG_0001.jpg"));
    }

    private BingAttachment upload(String name, byte[] bytes) throws Exception {
        File file = new File(context.getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        HttpResult result = MediaCenterNetManager.uploadFileSync(context, UploadFileParamsMaker.newRequest()
                .setType(MediaCenterNetManager.COMMON_FILE).setMsgId(name).setFilePath(file.getAbsolutePath()));
        BingAttachment attachment = BingAttachment.createBingUploadAttachment(file.getAbsolutePath());
        attachment.mMediaId = MediaCenterNetManager.parseMediaId(result);
        attachment.mFileStatus = FileStatus.SENDED;
        return attachment;
    }

    @Test
    public void aVoiceBingPlaysAndItsLinkImageAndFileOpen() throws Exception {
        runner.login("alice", "alice123");
        File voice = new File(context.getCacheDir(), "voice.amr");
        Files.write(voice.toPath(), "voice".getBytes());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        BingHyperlink link = new BingHyperlink();
        link.mUrl = "http://127.0.0.1:9/map";
        link.mTitle = "Drill map";
        User bob = new User();
        bob.mUserId = "u-bob";
        PostBingRequest request = PostBingRequest.newPostBingRequest().setFromUserId("u-alice").setFromDomainId("atwork").setFromType("USER")
                .setBingMembers(ContactHelper.transferBingMemberList(Collections.singletonList(bob))).setLinks(Collections.singletonList(link))
                .setAttachs(Arrays.asList(upload("map.png", png.toByteArray()), upload("plan.pdf", "the plan".getBytes())))
                .setTextInputMode(false).setBingType("BING_VOICE").setToType("USER")
                .setBody(PostBingBody.newPostBingBody().setVoicePath(voice.getAbsolutePath()).setVoiceDuration(3));
        boolean[] posted = {false};
        BingManager.getInstance().postBing(context, request, new BaseCallBackNetWorkListener() {
            @Override
            public void onSuccess() {
                posted[0] = true;
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
            }
        });
        waitUntil(() -> posted[0]);
        JsonObject bingMessage = last("messages");
        String bingId = bingMessage.getAsJsonObject("body").get("bing_id").getAsString();
        sync("bob");
        String voicePath = VoiceChatMessage.getAudioPath(context, bingMessage.get("id").getAsString());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voicePath), new ShadowMediaPlayer.MediaInfo(3000, 0));
        open(bingId);

        runner.step("click=3\"");
        waitUntil(() -> new File(voicePath).exists());
        runner.step("wait=200");
        TextView voiceView = (TextView) runner.find("tv_bing_voice");
        assertEquals(R.mipmap.icon_bing_voice_stop, shadowOf(voiceView.getCompoundDrawables()[0]).getCreatedFromResId());
        runner.step("wait=3200");
        assertEquals(R.mipmap.icon_bing_voice_play, shadowOf(voiceView.getCompoundDrawables()[0]).getCreatedFromResId());

        runner.step("click=Drill map");
        assertTrue(runner.current() instanceof WebViewActivity);
        runner.step("back");
        runner.step("click=map.png");
        assertTrue(runner.current() instanceof ImageSwitchInChatActivity);
        runner.step("back");
        runner.step("click=plan.pdf");
        runner.step("click=Download");
        waitUntil(() -> shows("Open"));
    }
}
