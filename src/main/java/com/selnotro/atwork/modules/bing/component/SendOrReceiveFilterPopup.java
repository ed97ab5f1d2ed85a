/*
 * Bing list filter popup with three rows (all, sent by me, received by me). It inflates its layout
 * into itself, wraps itself in a focusable PopupWindow and shows it below an anchor view. A row
 * tap reports the row's label and index (0 all, 1 sent, 2 received) to the item listener, marks
 * that row and closes the popup. Closing for any reason goes through the PopupWindow dismiss
 * callback to the optional OnPopupDismissListener. setFilterMode only updates the marks and does
 * not call the item listener.
 */
package com.selnotro.atwork.modules.bing.component;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.popview.PopUpView;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.utils.PopupWindowCompat;
import com.selnotro.atwork.infrastructure.utils.ScreenUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.modules.bing.model.BingSecondFilter;

/**
 * Bing 列表页面过滤弹框
 */
public class SendOrReceiveFilterPopup extends RelativeLayout {

    /**
     * Kept so the row click handlers can resolve the label strings passed to the item listener.
     */
    private Context mContext;
    private PopupWindow popupWindow;

    private TextView mTvAllItem;
    private View mRlAllItem;
    private ImageView mIvAllSelected;

    private TextView mTvSendItem;
    private View mRlSendItem;
    private ImageView mIvSendSelected;

    private TextView mTvReceiveItem;
    private View mRlReceiveItem;
    private ImageView mIvReceiveSelected;

    private PopUpView.PopItemOnClickListener mPopItemOnClickListener;

    /**
     * Root of the inflated layout; pop() sizes it to fill the screen below the anchor, and a tap
     * on it dismisses the popup.
     */
    private View mLayout;

    private OnPopupDismissListener mDismissListener;

    public SendOrReceiveFilterPopup(Context context) {
        super(context);
        this.mContext = context;
        // initView inflates the rows into this view first, so the PopupWindow built next wraps
        // content that already exists.
        initView();
        initPopView();
    }

    private void initPopView() {
        popupWindow = new PopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); // 设置弹窗容器LayoutParams
        // A non-null background lets setOutsideTouchable close the window on outside taps on older
        // Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);

        // Every dismissal, whether from a row, the backdrop or an outside tap, ends here, so the
        // external listener sees all of them.
        popupWindow.setOnDismissListener(() -> {
            if (mDismissListener != null) {
                mDismissListener.onPopupDismiss();
            }
        });
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    private void initView() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.component_filter_send_or_received_popup, this);

        mLayout = view.findViewById(R.id.view_layout);
        // Taps on the empty area around the rows close the popup; the rows have their own click
        // listeners.
        mLayout.setOnClickListener(v -> dismiss());

        mRlAllItem = mLayout.findViewById(R.id.rl_all_item);
        mTvAllItem = mRlAllItem.findViewById(R.id.tv_all_item);
        mIvAllSelected = mRlAllItem.findViewById(R.id.iv_all_selected_icon);

        mRlSendItem = mLayout.findViewById(R.id.rl_send_item);
        mTvSendItem = mRlSendItem.findViewById(R.id.tv_send_item);
        mIvSendSelected = mRlSendItem.findViewById(R.id.iv_send_selected_icon);

        mRlReceiveItem = mLayout.findViewById(R.id.rl_receive_item);
        mTvReceiveItem = mRlReceiveItem.findViewById(R.id.tv_receive_item);
        mIvReceiveSelected = mRlReceiveItem.findViewById(R.id.iv_receive_selected_icon);

        registerListener();
    }

    public void setPopItemOnClickListener(PopUpView.PopItemOnClickListener popItemOnClickListener) {
        mPopItemOnClickListener = popItemOnClickListener;
    }

    /**
     * 设置过滤的模式，并刷新View
     *
     * @param filterMode
     */
    public void setFilterMode(BingSecondFilter filterMode) {
        // Maps the filter to a row index: ALL gives 0, SEND gives 1, and any other value, null
        // included, gives 2 (received).
        int mode = 0;

        if (BingSecondFilter.ALL == filterMode) {
            // 全部
            mode = 0;
        } else if (BingSecondFilter.SEND == filterMode) {
            // 我发送的
            mode = 1;
        } else {
            // 我接收的
            mode = 2;
        }
        onItemSelected(mode);
    }


    /**
     * Toggles the popup: a second call while it is showing just closes it.
     */
    public void pop(View popView) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            int[] location = new int[2];
            popView.getLocationInWindow(location);

            // yoff is the anchor's bottom edge in window coordinates, e.g. top 200 plus height 100
            // gives 300.
            int yoff = location[1] + popView.getHeight();

            // Makes the layout span from the anchor's bottom to the screen's bottom, e.g. 1920 -
            // 300 = 1620.
            ViewUtil.setHeight(mLayout, (ScreenUtils.getScreenHeight(BaseApplicationLike.baseContext) - yoff));

            PopupWindowCompat.showAsDropDown(popupWindow, popView, 0, 0, 0);
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * The item listener must be set before the user can tap a row, because each handler calls it
     * directly. Order per tap: report to the caller, update the marks, then dismiss, which also
     * fires the dismiss listener.
     */
    private void registerListener() {
        mRlAllItem.setOnClickListener(v -> {
            mPopItemOnClickListener.click(mContext.getString(R.string.all), 0);
            onItemSelected(0);
            dismiss();
        });

        mRlSendItem.setOnClickListener(v -> {
            mPopItemOnClickListener.click(mContext.getString(R.string.from_sending), 1);
            onItemSelected(1);
            dismiss();
        });

        mRlReceiveItem.setOnClickListener(v -> {
            mPopItemOnClickListener.click(mContext.getString(R.string.from_receiving), 2);
            onItemSelected(2);
            dismiss();
        });
    }

    /**
     * Highlights one row and shows only its check icon; 0 is all, 1 is sent, and any other value
     * is received. Every call resets all three rows, so exactly one row is marked.
     */
    private void onItemSelected(int position) {

        int primaryColor = ContextCompat.getColor(getContext(), R.color.common_blue_bg);
        int normalColor = ContextCompat.getColor(getContext(), R.color.dropbox_common_text_color);


        if (position == 0) {
            mTvAllItem.setTextColor(primaryColor);
            mTvSendItem.setTextColor(normalColor);
            mTvReceiveItem.setTextColor(normalColor);

            mIvAllSelected.setVisibility(View.VISIBLE);
            mIvSendSelected.setVisibility(View.GONE);
            mIvReceiveSelected.setVisibility(View.GONE);
        } else if (1 == position) {
            mTvAllItem.setTextColor(normalColor);
            mTvSendItem.setTextColor(primaryColor);
            mTvReceiveItem.setTextColor(normalColor);

            mIvAllSelected.setVisibility(View.GONE);
            mIvSendSelected.setVisibility(View.VISIBLE);
            mIvReceiveSelected.setVisibility(View.GONE);
        } else {
            mTvAllItem.setTextColor(normalColor);
            mTvSendItem.setTextColor(normalColor);
            mTvReceiveItem.setTextColor(primaryColor);

            mIvAllSelected.setVisibility(View.GONE);
            mIvSendSelected.setVisibility(View.GONE);
            mIvReceiveSelected.setVisibility(View.VISIBLE);
        }
    }

    public void setOnPopupDismissListener(OnPopupDismissListener listener) {
        mDismissListener = listener;
    }

    public interface OnPopupDismissListener {
        void onPopupDismiss();
    }
}
