package com.selnotro.atwork.modules.image.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.support.AtworkBaseActivity;
import com.selnotro.atwork.utils.ImageCacheHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture (or a video's first frame) of one of the messages in sImageChatMessageList, the one at
 * "image_count"; the full picture comes from the media server.
 */
public class ImageSwitchInChatActivity extends AtworkBaseActivity {

    /** The messages to show, put here by the screen opening this one. */
    public static List<ChatPostMessage> sImageChatMessageList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_switch);
        findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
        int index = getIntent().getIntExtra("image_count", 0);
        if (index < 0 || index >= sImageChatMessageList.size()) {
            finish();
            return;
        }
        ChatPostMessage message = sImageChatMessageList.get(index);
        ImageView imageView = findViewById(R.id.image_switch_image);
        ((TextView) findViewById(R.id.title_bar_common_title)).setText((index + 1) + "/" + sImageChatMessageList.size());
        if (message instanceof ImageChatMessage) {
            ImageChatMessage image = (ImageChatMessage) message;
            showThumbnail(imageView, image.thumbnails);
            ImageCacheHelper.displayImageByMediaId(image.mediaId, imageView, ImageCacheHelper.getImageOptions(), null);
        } else if (message instanceof MicroVideoChatMessage) {
            showThumbnail(imageView, ((MicroVideoChatMessage) message).thumbnails);
        }
    }

    private static void showThumbnail(ImageView imageView, byte[] thumbnail) {
        Bitmap bitmap = null == thumbnail || 0 == thumbnail.length ? null : BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);
        if (null != bitmap) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
