/*
 * Handles a local discussion-group search for GlobalSearchRunnable. Results for a stale search key
 * are ignored. A non-empty list fills the discussion section and shows the found tip. An empty
 * list clears that section.
 */
package com.selnotro.atwork.modules.robot.fragment

import android.os.Handler

import com.selnotro.atwork.db.daoService.DiscussionDaoService
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.modules.robot.fragment.RobotFragment.GlobalSearchRunnable
import com.selnotro.atwork.modules.search.model.SearchContent

/**
 * 本地久查找讨论组listener
 */
internal class DiscussionSearchListener(private val runnable: GlobalSearchRunnable) : DiscussionDaoService.SearchDiscussionListener {

    override fun searchDiscussionSuccess(searchKey: String?, discussionList: List<Discussion>?) {
        if (searchKey != runnable.fragment.mSearchKey) return

        if (discussionList!!.isNotEmpty()) {
            runnable.fragment.getMSearchResultPagerAdapter().addResultData(SearchContent.SEARCH_DISCUSSION)
            runnable.refreshResultData(SearchContent.SEARCH_DISCUSSION, discussionList, true)

            runnable.fragment.tipShow("为你找到", true)
            return
        }

        // The check waits 300 ms rather than running now, so results that other listeners add to
        // resultList in the meantime stop the retry tip from showing.
        Handler().postDelayed({
            if (runnable.fragment.resultList.isEmpty()) {
                runnable.fragment.tipShow("听不懂你在说什么，请再说一次", false)
            }
        }, 300)

        runnable.fragment.getMSearchResultPagerAdapter().clearTargetData(SearchContent.SEARCH_DISCUSSION)

    }
}
