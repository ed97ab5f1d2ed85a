package com.selnotro.atwork.modules.bing.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.modules.bing.fragment.ContactCommonListFragment;
import com.selnotro.atwork.modules.bing.model.ContactCommonListViewMode;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * The members of a bing (keyId): shown, or picked for an @ mention.
 */
public class ContactCommonListActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new ContactCommonListFragment();
    }

    public static Intent getIntent(Context context, ContactCommonListViewMode mode, ParticipantType type, String keyId, String orgCode) {
        Intent intent = new Intent(context, ContactCommonListActivity.class);
        intent.putExtra("DATA_MODE", mode);
        intent.putExtra("DATA_TYPE", type);
        intent.putExtra("DATA_KEY_ID", keyId);
        intent.putExtra("DATA_ORG_CODE", orgCode);
        return intent;
    }
}
