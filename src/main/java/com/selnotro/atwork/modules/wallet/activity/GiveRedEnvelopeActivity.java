package com.selnotro.atwork.modules.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.infrastructure.model.SourceInfo;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.modules.wallet.fragment.GiveRedEnvelopeFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/** Gives a red envelope: to the user or discussion of a chat, or to several discussions at once. */
public class GiveRedEnvelopeActivity extends SingleFragmentActivity {

    public static final String DATA_SOURCE_INFO = "DATA_SOURCE_INFO";
    public static final String DATA_MODE = "DATA_MODE";
    public static final String DATA_DISCUSSION_LIST = "DATA_DISCUSSION_LIST";

    public enum Mode {
        NORMAL, MULTI_DISCUSSIONS
    }

    /** To the user or the discussion of a chat. */
    public static Intent getIntent(Context context, SourceInfo sourceInfo) {
        return new Intent(context, GiveRedEnvelopeActivity.class).putExtra(DATA_SOURCE_INFO, sourceInfo).putExtra(DATA_MODE, Mode.NORMAL);
    }

    public static Intent getMultiDiscussionsIntent(Context context, List<Discussion> discussionList) {
        return new Intent(context, GiveRedEnvelopeActivity.class).putExtra(DATA_MODE, Mode.MULTI_DISCUSSIONS)
                .putParcelableArrayListExtra(DATA_DISCUSSION_LIST, new ArrayList<>(discussionList));
    }

    @Override
    protected Fragment createFragment() {
        return new GiveRedEnvelopeFragment();
    }
}
