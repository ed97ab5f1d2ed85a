package com.selnotro.atwork.modules.bing.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.modules.bing.fragment.BingListFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * The list of bings; opens on the "new" tab when there is something new.
 */
public class BingListActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new BingListFragment();
    }

    public static Intent getIntent(Context context, boolean hasUnread) {
        Intent intent = new Intent(context, BingListActivity.class);
        intent.putExtra(BingListFragment.DATA_BING_HAS_UNREAD, hasUnread);
        return intent;
    }
}
