package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

/**
 * The "more" panel under a chat's input bar: what else can be sent (camera, album, file, dropbox, the
 * document center...), as the chat configures it.
 */
public class ChatMoreView extends LinearLayout {

    public interface ChatMoreViewListener {
        void cameraClick();

        void photoClick();

        void fileClick();

        void microVideoClick();

        void voipConfClick();

        void meetingClick();

        void cardClick();

        void dropboxClick();

        void docCenterClick();

        void bingClick();

        void giveRedEnvelope();
    }

    private ChatMoreViewListener mListener;

    public ChatMoreView(Context context) {
        this(context, null);
    }

    public ChatMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setChatMoreViewListener(ChatMoreViewListener listener) {
        mListener = listener;
    }

    /** A bing's replies: camera, album, file, and the dropbox and document center when they are on. */
    public void configBingMoreItem() {
        removeAllViews();
        addItem(R.string.label_camera_chat_pop, () -> mListener.cameraClick());
        addItem(R.string.label_image_chat_pop, () -> mListener.photoClick());
        addItem(R.string.label_file_chat_pop, () -> mListener.fileClick());
        if (AtworkConfig.OPEN_DROPBOX) {
            addItem(R.string.dropbox, () -> mListener.dropboxClick());
        }
        if (!DomainSettingsManager.getInstance().disableVolume()) {
            addItem(R.string.docs_center, () -> mListener.docCenterClick());
        }
    }

    private void addItem(int label, Runnable action) {
        TextView item = new TextView(getContext());
        item.setText(label);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(getResources().getColor(R.color.light_black));
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(v -> {
            if (null != mListener) {
                action.run();
            }
        });
        addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
}
