/*
 * Star-toggle callback for the Bing detail screen. On success it flips the room's local star flag,
 * redraws the star and lightly refreshes the Bing list. Network errors go to the shared error
 * handler.
 */
package com.selnotro.atwork.modules.bing.fragment;

import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.bing.util.BingUIRefreshHelper;
import com.selnotro.atwork.utils.ErrorHandleUtil;

class BingDetailFragmentStarListener implements BingManager.OnHandleStarListener {
    final BingDetailFragment bingDetailFragment;

    BingDetailFragmentStarListener(BingDetailFragment bingDetailFragment) {
        this.bingDetailFragment = bingDetailFragment;
    }

    @Override
    public void onSuccess() {
        // Flipped locally only after the request succeeds, so the flag must hold the state before
        // the toggle when the request is made.
        bingDetailFragment.mBingRoom.mStar = !bingDetailFragment.mBingRoom.mStar;
        bingDetailFragment.refreshStarUI();
        BingUIRefreshHelper.refreshBingListLightly();
    }

    @Override
    public void networkFail(int errorCode, String errorMsg) {
        ErrorHandleUtil.handleError(errorCode, errorMsg);
    }
}
