/*
 * Hosts a BingReadUnreadFragment; getIntent packs a bing id and a read-or-unread mode under the
 * BING_ID and READ_OR_UNREAD extra keys.
 */
package com.selnotro.atwork.modules.bing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.modules.bing.fragment.BingReadUnreadFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class BingReadUnreadActivity extends SingleFragmentActivity {

    public static final String BING_ID = "bing_id";
    public static final String READ_OR_UNREAD = "read_or_unread";


    @Override
    protected Fragment createFragment() {
        return new BingReadUnreadFragment();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    public static Intent getIntent(Context context, String bingId, BingReadUnreadFragment.ReadOrUnread mode) {
        Intent intent = new Intent();
        intent.putExtra(BING_ID, bingId);
        // An enum is Serializable, so this picks the Serializable overload and the mode must be
        // read back with getSerializableExtra.
        intent.putExtra(READ_OR_UNREAD, mode);
        intent.setClass(context, BingReadUnreadActivity.class);
        return intent;
    }
}
