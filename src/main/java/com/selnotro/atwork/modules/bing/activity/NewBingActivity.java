package com.selnotro.atwork.modules.bing.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.bing.BingSourceInfo;
import com.selnotro.atwork.modules.bing.fragment.NewBingFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

import java.util.ArrayList;

/**
 * Writes a new bing from a source (a user's screen or a discussion), with receivers picked already or not.
 */
public class NewBingActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new NewBingFragment();
    }

    public static Intent getIntent(Context context, BingSourceInfo sourceInfo, ArrayList<ShowListItem> selectMembers) {
        Intent intent = new Intent(context, NewBingActivity.class);
        intent.putExtra("DATA_BING_SOURCE_INFO", sourceInfo);
        if (null != selectMembers) {
            intent.putParcelableArrayListExtra("DATA_BING_SELECT_MEMBERS", selectMembers);
        }
        return intent;
    }
}
