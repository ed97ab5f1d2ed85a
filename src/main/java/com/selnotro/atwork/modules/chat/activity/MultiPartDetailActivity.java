package com.selnotro.atwork.modules.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage;
import com.selnotro.atwork.support.AtworkBaseActivity;

/**
 * A merged chat record: its title, the lines it holds and who took part.
 */
public class MultiPartDetailActivity extends AtworkBaseActivity {

    public static final String DATA_MULTIPART_MESSAGE = "DATA_MULTIPART_MESSAGE";

    public static Intent getIntent(Context context, MultipartChatMessage message) {
        return new Intent(context, MultiPartDetailActivity.class).putExtra(DATA_MULTIPART_MESSAGE, message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multipart_detail);
        MultipartChatMessage message = (MultipartChatMessage) getIntent().getSerializableExtra(DATA_MULTIPART_MESSAGE);
        findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_bar_common_title)).setText(message.mTitle);
        ((TextView) findViewById(R.id.multipart_content)).setText(message.mContent);
        ((TextView) findViewById(R.id.multipart_participators)).setText(getString(R.string.multipart_participators,
                null == message.mParticipators ? "" : TextUtils.join(", ", message.mParticipators)));
    }
}
