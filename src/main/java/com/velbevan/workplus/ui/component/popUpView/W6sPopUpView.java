package com.velbevan.workplus.ui.component.popUpView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnotro.atwork.R;

/**
 * A drop-down menu shown under an anchor view, right edges aligned. Each item has an optional
 * icon, a title and an optional red dot or count badge; a tap reports the item's title and id.
 */
public class W6sPopUpView extends FrameLayout {

    public interface PopItemOnClickListener {
        void click(String title, int pos);
    }

    private final LinearLayout mLlItems;
    private final PopupWindow mPopupWindow;
    private PopItemOnClickListener mPopItemOnClickListener;

    public W6sPopUpView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.popup_w6s_pop_up_view, this);
        mLlItems = findViewById(R.id.ll_pop_up_items);

        mPopupWindow = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background is needed for outside taps and the back key to close the window.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
    }

    /**
     * @param iconRes  the icon, or -1 for none
     * @param titleRes the title
     * @param id       reported to the listener as pos
     */
    public void addPopItem(int iconRes, int titleRes, int id) {
        addPopItem(iconRes, titleRes, id, false, 0);
    }

    /**
     * @param showDot     shows a red dot after the title
     * @param unreadCount shows a red count badge when above 0
     */
    public void addPopItem(int iconRes, int titleRes, int id, boolean showDot, int unreadCount) {
        View item = LayoutInflater.from(getContext()).inflate(R.layout.item_w6s_pop_up, mLlItems, false);
        ImageView ivIcon = item.findViewById(R.id.iv_pop_item_icon);
        TextView tvTitle = item.findViewById(R.id.tv_pop_item_title);
        TextView tvCount = item.findViewById(R.id.tv_pop_item_count);

        if (-1 != iconRes) {
            ivIcon.setImageResource(iconRes);
            ivIcon.setVisibility(VISIBLE);
        }
        final String title = getContext().getString(titleRes);
        tvTitle.setText(title);
        item.findViewById(R.id.v_pop_item_dot).setVisibility(showDot && 0 >= unreadCount ? VISIBLE : GONE);
        if (0 < unreadCount) {
            tvCount.setText(99 < unreadCount ? "99+" : String.valueOf(unreadCount));
            tvCount.setVisibility(VISIBLE);
        }

        item.setOnClickListener(v -> {
            if (null != mPopItemOnClickListener) {
                mPopItemOnClickListener.click(title, id);
            }
            mPopupWindow.dismiss();
        });
        mLlItems.addView(item);
    }

    public void setPopItemOnClickListener(PopItemOnClickListener listener) {
        mPopItemOnClickListener = listener;
    }

    /**
     * Shows the menu under the anchor, or closes it when it is already showing.
     */
    public void pop(View anchor) {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            return;
        }
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int xOff = anchor.getWidth() - getMeasuredWidth();
        mPopupWindow.showAsDropDown(anchor, xOff, 0);
    }
}
