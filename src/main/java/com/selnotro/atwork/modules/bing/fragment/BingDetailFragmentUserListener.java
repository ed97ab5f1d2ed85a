/*
 * User lookup callback for the Bing detail screen. On success it opens the personal info screen
 * for the returned user, but only while the fragment is still attached. Network errors go to the
 * shared error handler.
 */
package com.selnotro.atwork.modules.bing.fragment;

import androidx.fragment.app.FragmentActivity;

import com.selnotro.atwork.api.sdk.users.UserAsyncNetService;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.utils.ErrorHandleUtil;

class BingDetailFragmentUserListener implements UserAsyncNetService.OnQueryUserListener {
    final BingDetailFragment bingDetailFragment;

    BingDetailFragmentUserListener(BingDetailFragment bingDetailFragment) {
        this.bingDetailFragment = bingDetailFragment;
    }

    @Override
    public void onSuccess(User user) {
        // The reply can arrive after the fragment has been detached; isAdded guards the
        // getActivity call so it is not used without an activity.
        if (bingDetailFragment.isAdded()) {
            FragmentActivity activity = bingDetailFragment.getActivity();
            activity.startActivity(PersonalInfoActivity.getIntent(activity, user));
        }
    }

    @Override
    public void networkFail(int errorCode, String errorMsg) {
        ErrorHandleUtil.handleError(errorCode,errorMsg);
    }
}
