package com.selnotro.atwork.modules.search.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.search.model.SearchAction;

/**
 * One search result: its name and, when asked for, its line of information.
 */
public class SearchListItemView extends LinearLayout {

    private final SearchAction mSearchAction;
    private final boolean mShowInfo;
    private final TextView mTvTitle;
    private final TextView mTvInfo;

    public SearchListItemView(Context context, SearchAction searchAction, boolean showInfo) {
        super(context);
        mSearchAction = searchAction;
        mShowInfo = showInfo;
        setId(R.id.search_list_item);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTvTitle = new TextView(context);
        mTvTitle.setId(R.id.tv_search_item_title);
        mTvTitle.setTextColor(getResources().getColor(R.color.white, null));
        mTvTitle.setTextSize(16);
        mTvInfo = new TextView(context);
        mTvInfo.setId(R.id.tv_search_item_info);
        mTvInfo.setTextColor(getResources().getColor(R.color.common_text_color_999, null));
        addView(mTvTitle);
        addView(mTvInfo);
    }

    public SearchAction getSearchAction() {
        return mSearchAction;
    }

    /** Shows the item; the key is the text searched for. */
    public void refreshView(ShowListItem item, String key) {
        mTvTitle.setText(item.getTitle());
        String info = item.getInfo();
        mTvInfo.setText(info);
        mTvInfo.setVisibility(mShowInfo && !TextUtils.isEmpty(info) ? VISIBLE : GONE);
    }
}
