/*
 * Stand-in for the app's fork of the emojicon library: the emoji panel (a row of common emoji; sticker
 * packs, shown when the argument SHOW_STICKER is true, come from the sticker part and are not in this
 * build), and typing an emoji into a text box.
 */
package com.rockerhieu.emojicon;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconsFragment extends Fragment {

    private static final String[] EMOJI = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE0E", "\uD83D\uDE22",
            "\uD83D\uDE21", "\uD83D\uDC4D", "\uD83D\uDC4C", "\uD83D\uDE4F", "\uD83C\uDF89", "\u2764\uFE0F"};

    private EmojiconGridFragment.OnEmojiconClickedListener mListener;

    public void setOnEmojiconClickedListener(EmojiconGridFragment.OnEmojiconClickedListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridLayout grid = new GridLayout(inflater.getContext());
        grid.setColumnCount(6);
        for (String emoji : EMOJI) {
            TextView item = new TextView(inflater.getContext());
            item.setText(emoji);
            item.setTextSize(24);
            item.setGravity(Gravity.CENTER);
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(v -> {
                if (null != mListener) {
                    mListener.onEmojiconClicked(new Emojicon(emoji));
                }
            });
            grid.addView(item);
        }
        return grid;
    }

    /** Types the emoji where the cursor is (in place of the selection). */
    public static void input(EditText editText, Emojicon emojicon) {
        if (null == editText || null == emojicon) {
            return;
        }
        int start = Math.max(0, editText.getSelectionStart());
        int end = Math.max(0, editText.getSelectionEnd());
        editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
    }
}
