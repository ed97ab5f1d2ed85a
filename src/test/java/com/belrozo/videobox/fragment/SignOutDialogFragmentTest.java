package com.belrozo.videobox.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.LoginActivity;
import com.selnotro.atwork.runner.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/** The meeting SDK's sign-out dialog: OK closes it (and its screen when asked), sign-out leaves for the sign-in. */
public class SignOutDialogFragmentTest extends AppTestBase {

    private AlertDialog show(ZMActivity host, boolean finish) throws Exception {
        SignOutDialogFragment.newMessageIdDialogWithFinish(R.string.zm_btn_signout, finish).show(host.getSupportFragmentManager(), "signout");
        runner.settle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void okClosesTheDialogAndItsScreenWhenAsked() throws Exception {
        ZMActivity host = (ZMActivity) runner.launch(ZMActivity.class.getName(), null);
        AlertDialog dialog = show(host, false);
        assertTrue(runner.show().contains("message MaterialTextView \"退出登录\""));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        runner.settle();
        assertFalse(dialog.isShowing());
        assertFalse(host.isFinishing());

        show(host, true).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        runner.settle();
        assertTrue(host.isFinishing());
    }

    @Test
    public void signingOutClosesTheSdksScreensButTheMeetingAndOpensTheSignIn() throws Exception {
        ConfActivityNormal meeting = Robolectric.buildActivity(ConfActivityNormal.class).setup().get();
        ZMActivity other = Robolectric.buildActivity(ZMActivity.class).setup().get();
        ZMActivity host = Robolectric.buildActivity(ZMActivity.class).setup().get();
        show(host, false).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runner.settle();
        assertTrue(host.isFinishing() && other.isFinishing());
        assertFalse(meeting.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
