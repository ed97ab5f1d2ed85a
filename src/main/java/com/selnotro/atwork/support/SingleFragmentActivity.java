package com.selnotro.atwork.support;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A screen that is one fragment: the subclass gives it, and gets the intent's extras as its arguments.
 */
public abstract class SingleFragmentActivity extends AtworkBaseActivity {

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
