/*
 * Stand-in for the app's fork of the emojicon library: what a tap in the emoji panel picked (an emoji, or
 * a sticker of a pack).
 */
package com.rockerhieu.emojicon;

import androidx.fragment.app.Fragment;

import com.rockerhieu.emojicon.emoji.Emojicon;
import com.selnotro.atwork.api.sdk.sticker.responseJson.StickerData;

public class EmojiconGridFragment extends Fragment {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);

        void onStickerClicked(String categoryId, StickerData stickerData);
    }
}
