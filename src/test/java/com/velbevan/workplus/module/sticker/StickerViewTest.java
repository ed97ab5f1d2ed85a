package com.velbevan.workplus.module.sticker;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage;
import com.selnotro.atwork.runner.AppTestBase;
import com.velbevan.workplus.module.sticker.activity.StickerViewActivity;

import org.junit.Test;

public class StickerViewTest extends AppTestBase {

    @Test
    public void aStickerIsShownBigWithItsName() throws Exception {
        runner.login("alice", "alice123");
        StickerChatMessage sticker = new StickerChatMessage();
        sticker.categoryId = "default";
        sticker.originName = "smile.png";
        sticker.showName = "Smile";
        Bundle extras = new Bundle();
        extras.putSerializable(StickerViewActivity.Companion.getSTICKER_MESSAGE(), sticker);
        runner.launch(StickerViewActivity.class.getName(), extras);
        runner.step("wait=200");
        assertEquals("Smile", ((TextView) runner.current().findViewById(R.id.sticker_view_name)).getText().toString());
        ImageView image = runner.current().findViewById(R.id.sticker_view_image);
        assertEquals(32, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }
}
