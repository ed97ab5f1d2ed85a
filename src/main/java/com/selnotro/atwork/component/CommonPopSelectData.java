package com.selnotro.atwork.component;

import java.util.List;

/**
 * The choices of a CommonPopSelectListDialogFragment and the one currently chosen.
 */
public class CommonPopSelectData {

    final List<String> mItemList;
    final String mItemSelected;

    public CommonPopSelectData(List<String> itemList, String itemSelected) {
        mItemList = itemList;
        mItemSelected = itemSelected;
    }
}
