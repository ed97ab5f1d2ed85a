package com.selnotro.atwork.modules.image.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper;
import com.selnotro.atwork.support.AtworkBaseActivity;
import com.selnotro.atwork.utils.ImageCacheHelper;
import com.selnotro.atwork.utils.ImageChatHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pictures of a chat (sImageChatMessageList), from the one at image_count; taps on the title's
 * right go to the next.
 */
public class ImageSwitchInChatActivity extends AtworkBaseActivity {

    public static List<ChatPostMessage> sImageChatMessageList = new ArrayList<>();

    private int mIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_show);
        mIndex = getIntent().getIntExtra("image_count", 0);
        findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
        TextView next = findViewById(R.id.title_bar_common_right_text);
        next.setText(R.string.image_next);
        next.setOnClickListener(v -> {
            mIndex++;
            show();
        });
        show();
    }

    private void show() {
        int count = sImageChatMessageList.size();
        if (0 == count) {
            return;
        }
        mIndex = Math.max(0, Math.min(mIndex, count - 1));
        ((TextView) findViewById(R.id.title_bar_common_title)).setText((mIndex + 1) + "/" + count);
        findViewById(R.id.title_bar_common_right_text).setVisibility(mIndex < count - 1 ? TextView.VISIBLE : TextView.GONE);
        ImageView imageView = findViewById(R.id.iv_image_show);
        ChatPostMessage message = sImageChatMessageList.get(mIndex);
        if (message instanceof ImageChatMessage) {
            ImageChatHelper.initImageContent((ImageChatMessage) message, imageView);
        } else if (message instanceof FileTransferChatMessage) {
            FileTransferChatMessage file = (FileTransferChatMessage) message;
            if (!TextUtils.isEmpty(file.filePath) && new File(file.filePath).exists()) {
                imageView.setImageBitmap(ImageShowHelper.getRotateImageBitmap(file.filePath, false));
            } else {
                ImageCacheHelper.displayImageByMediaId(file.mediaId, imageView, ImageCacheHelper.getRectOptions(-1));
            }
        }
    }
}
