/*
 * Holds one wallet menu entry as a function type plus icon and title resource ids, filled in by
 * chained setters on an instance from newInstance(). Equality and hashing use only the function
 * type.
 */
package com.selnotro.atwork.modules.wallet.model;

public class MyWalletFunctionItem {

    public MyWalletFunctionType mMyWalletFunctionType;

    public int mIconId;

    public int mTitleResId;

    public static MyWalletFunctionItem newInstance() {
        return new MyWalletFunctionItem();
    }

    public MyWalletFunctionItem setMyWalletFunctionType(MyWalletFunctionType myWalletFunctionType) {
        mMyWalletFunctionType = myWalletFunctionType;
        return this;
    }

    public MyWalletFunctionItem setIconId(int iconId) {
        mIconId = iconId;
        return this;
    }

    public MyWalletFunctionItem setTitleResId(int titleResId) {
        mTitleResId = titleResId;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final MyWalletFunctionItem that = (MyWalletFunctionItem) o;
        // Icon and title are ignored, so two items with the same type are equal even if their
        // resources differ.
        return mMyWalletFunctionType == that.mMyWalletFunctionType;
    }

    @Override
    public int hashCode() {
        // The function type must be set before hashing, since a null type throws
        // NullPointerException here.
        return mMyWalletFunctionType.hashCode();
    }
}
