package com.selnotro.atwork.modules.search.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnotro.atwork.R;

/**
 * A search box with a clear button.
 */
public class SearchHeadView extends LinearLayout {

    private final EditText mEtSearch;
    private final ImageView mIvClear;

    public SearchHeadView(Context context) {
        this(context, null);
    }

    public SearchHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.component_search_head, this);
        mEtSearch = findViewById(R.id.et_search_head);
        mIvClear = findViewById(R.id.iv_search_head_clear);
        mIvClear.setOnClickListener(v -> mEtSearch.setText(""));
    }

    /** The box takes focus only when tapped. */
    public void clearFocusableInTouchMode() {
        mEtSearch.clearFocus();
    }

    public void setHint(int resId) {
        mEtSearch.setHint(resId);
    }

    public EditText getEditTextSearch() {
        return mEtSearch;
    }

    public ImageView getImageViewClearSearch() {
        return mIvClear;
    }
}
