package com.selnotro.atwork.modules.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.support.VoiceTypeSdk;
import com.selnotro.atwork.modules.aboutatwork.activity.AboutAtWorkActivity;
import com.selnotro.atwork.modules.aboutatwork.activity.FeedbackActivity;
import com.selnotro.atwork.modules.aboutme.activity.MyAccountActivity;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.qrcode.activity.QrcodeScanActivity;
import com.selnotro.atwork.modules.robot.activity.RobotActivity;
import com.selnotro.atwork.modules.robot.activity.RobotSwitchActivity;
import com.selnotro.atwork.modules.voip.activity.VoipHistoryActivity;
import com.selnotro.atwork.runner.AppTestBase;
import com.velbevan.voice.aliyun.AliyunTalkingRecognizerHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class RobotActivityTest extends AppTestBase {

    private static final String NOT_UNDERSTOOD = "听不懂你在说什么，请再说一次";

    @Before
    public void logIn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        runner.login("alice", "alice123");
    }

    /** Says it into the microphone; the text comes back, and its instruction runs a second later. */
    private void speak(String text) throws Exception {
        runner.say(text);
        runner.step("click=ivRobotAudio");
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        runner.settle();
    }

    private String text(String id) {
        return ((TextView) runner.find(id)).getText().toString();
    }

    @Test
    public void aliyunSpeechRunsTheMatchingInstruction() throws Exception {
        runner.launch(RobotActivity.class.getName(), null);
        assertEquals("你可以问我：", text("你可以问我："));
        speak("扫一扫");
        assertEquals(QrcodeScanActivity.class, runner.current().getClass());
    }

    @Test
    public void iflytekSpeechRunsTheInstructionOfTheWholeText() throws Exception {
        AtworkConfig.VOICE_CONFIG.setSdk(VoiceTypeSdk.XUNFEI);
        runner.launch(RobotActivity.class.getName(), null);
        speak("我的账号");
        assertEquals(MyAccountActivity.class, runner.current().getClass());
        assertEquals("Alice Zhang", text("tv_my_account_name"));
    }

    @Test
    public void aSearchInstructionShowsTheResultsAndOpensTheChat() throws Exception {
        runner.launch(RobotActivity.class.getName(), null);
        speak("找Bob");
        assertEquals("为你找到", text("tvRobotTip"));
        runner.find("联系人");
        View row = (View) runner.find("Bob Li").getParent();
        row.performClick();
        runner.settle();
        assertEquals(ChatDetailActivity.class, runner.current().getClass());
        assertEquals("u-bob", runner.current().getIntent().getStringExtra(ChatDetailFragment.DATA_IDENTIFIER));
    }

    @Test
    public void aDiscussionIsCreatedWithTheContactsPicked() throws Exception {
        runner.launch(RobotActivity.class.getName(), null);
        speak("发起群聊");
        assertEquals(UserSelectActivity.class, runner.current().getClass());
        runner.step("click=Bob Li");
        runner.step("click=title_bar_common_right_text");
        List<JsonObject> discussions = server.store.all("discussions");
        assertEquals(2, discussions.size()); // the seed's and this one
        assertEquals(2, discussions.get(1).getAsJsonArray("members").size());
        assertEquals(ChatDetailActivity.class, runner.current().getClass());
        assertEquals(discussions.get(1).get("discussion_id").getAsString(), runner.current().getIntent().getStringExtra(ChatDetailFragment.DATA_IDENTIFIER));
    }

    @Test
    public void theOtherInstructionsOpenTheirScreens() throws Exception {
        runner.launch(RobotActivity.class.getName(), null);
        Object[][] routes = {{"关于我们", AboutAtWorkActivity.class}, {"通话记录", VoipHistoryActivity.class}, {"机器人设置", RobotSwitchActivity.class}, {"打开新闻", WebViewActivity.class}};
        for (Object[] route : routes) {
            speak((String) route[0]);
            assertEquals(route[1], runner.current().getClass());
            runner.step("back");
            assertEquals(RobotActivity.class, runner.current().getClass());
        }
        speak("意见反馈");
        assertEquals(FeedbackActivity.class, runner.current().getClass());
        runner.step("type=et_feedback_content:The robot works");
        runner.step("click=title_bar_common_right_text");
        assertEquals("The robot works", server.store.all("feedbacks").get(0).get("content").getAsString());
        assertEquals(RobotActivity.class, runner.current().getClass());
        speak("回到首页");
        assertNull(runner.current());
    }

    @Test
    public void whatMatchesNoInstructionOrIsNoSpeechIsNotUnderstood() throws Exception {
        JsonObject anything = new JsonObject();
        anything.addProperty("id", "r-anything");
        anything.addProperty("key", "{任意}");
        anything.addProperty("instruction", "robot://qrcode");
        anything.addProperty("update_time", 1);
        server.store.add("robot_instructions", anything);
        runner.launch(RobotActivity.class.getName(), null);
        speak("今天天气怎么样");
        assertEquals(NOT_UNDERSTOOD, text("tvRobotTip"));
        assertEquals(RobotActivity.class, runner.current().getClass());
        speak("");
        assertEquals(NOT_UNDERSTOOD, text("tvRobotTip"));
        assertTrue(runner.find("ivRobotAudio").isShown());

        runner.step("back");
        AtworkConfig.VOICE_CONFIG.setSdk(VoiceTypeSdk.XUNFEI);
        runner.launch(RobotActivity.class.getName(), null);
        speak("");
        assertEquals(NOT_UNDERSTOOD, text("tvRobotTip"));
        assertTrue(runner.find("ivRobotAudio").isShown());
    }

    @Test
    public void withoutAnAliyunTokenRecognitionFails() throws Exception {
        AtworkConfig.VOICE_CONFIG.setAliyunSdk(null);
        AliyunTalkingRecognizerHelper.INSTANCE.refreshAccessToken();
        runner.launch(RobotActivity.class.getName(), null);
        speak("扫一扫");
        assertEquals(NOT_UNDERSTOOD, text("tvRobotTip"));
        assertEquals(RobotActivity.class, runner.current().getClass());
    }
}
