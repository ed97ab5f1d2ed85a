/*
 * Hosts a single BingDetailFragment for the room id passed in the intent, and publishes that id in
 * a public static field while the screen exists. Each created instance takes a sequence number
 * from a static counter, and only the most recently created instance clears the id when destroyed.
 * On creation it also resets CallActivity's opening flag and calls its finishRemote.
 */
package com.selnotro.atwork.modules.bing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.modules.bing.fragment.BingDetailFragment;
import com.selnotro.atwork.modules.voip.activity.CallActivity;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class BingDetailActivity extends SingleFragmentActivity {

    public static final String DATA_BING_ROOM_ID = "DATA_BING_ROOM_ID";
    public static String sBingIdShowing;
    private static int sShowingSeq;
    private int mSeq;


    @Override
    protected Fragment createFragment() {
        return new BingDetailFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sBingIdShowing = getIntent().getStringExtra(DATA_BING_ROOM_ID);
        // Example: screen A gets seq 1, then screen B gets seq 2; destroying A leaves B's room id
        // in place, and destroying B clears it.
        mSeq = ++sShowingSeq;
        super.onCreate(savedInstanceState);

        CallActivity.sIsOpening = false;
        CallActivity.finishRemote();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cleared so the static id names no room once the most recently created screen is gone.
        if (mSeq == sShowingSeq) {
            sBingIdShowing = null;
        }
    }

    public static Intent getIntent(Context context, String bingRoomId) {
        Intent intent = new Intent(context, BingDetailActivity.class);
        intent.putExtra(DATA_BING_ROOM_ID, bingRoomId);
        // NEW_TASK lets a non-activity context start this screen, and CLEAR_TOP removes activities
        // above an existing instance in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
}
