package com.selnotro.atwork.modules.chat.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * A conversation: its messages, and a box to send text.
 */
public class ChatDetailActivity extends SingleFragmentActivity {

    /** identifier: the session's id (a user's, or a discussion's). */
    public static Intent getIntent(Context context, String identifier) {
        return new Intent(context, ChatDetailActivity.class).putExtra(ChatDetailFragment.DATA_IDENTIFIER, identifier);
    }

    @Override
    protected Fragment createFragment() {
        return new ChatDetailFragment();
    }
}
