package com.selnotro.atwork.modules.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.modules.wallet.fragment.RedEnvelopeDetailFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/** A red envelope's detail: its giver, greeting and who grabbed how much; by its chat message or its id. */
public class RedEnvelopeDetailActivity extends SingleFragmentActivity {

    public static final String DATA_RED_ENVELOPE_MESSAGE = "DATA_RED_ENVELOPE_MESSAGE";
    public static final String DATA_RED_ENVELOPE_ID = "DATA_RED_ENVELOPE_ID";

    public static Intent getIntent(Context context, RedEnvelopeChatMessage message) {
        return new Intent(context, RedEnvelopeDetailActivity.class).putExtra(DATA_RED_ENVELOPE_MESSAGE, message);
    }

    public static Intent getIntent(Context context, String transactionId) {
        return new Intent(context, RedEnvelopeDetailActivity.class).putExtra(DATA_RED_ENVELOPE_ID, transactionId);
    }

    @Override
    protected Fragment createFragment() {
        return new RedEnvelopeDetailFragment();
    }
}
