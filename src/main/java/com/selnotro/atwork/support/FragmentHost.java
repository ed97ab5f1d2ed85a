package com.selnotro.atwork.support;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selnotro.atwork.R;

/**
 * Shows one fragment as a screen's whole content, with the screen's intent extras as its arguments, and hands
 * the back key to it.
 */
final class FragmentHost {

    private FragmentHost() {
    }

    static void host(FragmentActivity activity, Bundle savedInstanceState, Fragment newFragment) {
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.fragment_container);
        activity.setContentView(container);
        if (null == savedInstanceState) {
            newFragment.setArguments(activity.getIntent().getExtras());
            activity.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, newFragment).commitNow();
        }
    }

    /** False when the screen has no fragment that handles back itself. */
    static boolean onBackPressed(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof BackHandledFragment) {
            ((BackHandledFragment) fragment).onBackPressed();
            return true;
        }
        return false;
    }
}
