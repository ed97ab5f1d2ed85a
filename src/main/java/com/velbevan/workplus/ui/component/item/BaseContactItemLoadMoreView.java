package com.velbevan.workplus.ui.component.item;

import com.selnotro.atwork.R;
import com.velbevan.workplus.ui.component.recyclerview.loadmore.LoadMoreView;

/**
 * A load-more row as tall as a list item, on the item background.
 */
public class BaseContactItemLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.item_base_contact_load_more;
    }
}
