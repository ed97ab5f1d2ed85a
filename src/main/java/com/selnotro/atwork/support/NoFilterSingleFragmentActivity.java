package com.selnotro.atwork.support;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A screen that is one fragment, as {@link SingleFragmentActivity}, that opens without the app's start checks
 * (the splash and the lock screens themselves).
 */
public abstract class NoFilterSingleFragmentActivity extends BaseActivity {

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentHost.host(this, savedInstanceState, createFragment());
    }

    @Override
    public void onBackPressed() {
        if (!FragmentHost.onBackPressed(this)) {
            super.onBackPressed();
        }
    }
}
