/*
 * Handles the local friends search that GlobalSearchRunnable starts. Results for a stale key are
 * ignored. A non-empty user list is added to the user section. That section's map is then passed
 * to handleAfterLocalUserSearch, and an online-status check is started before the found tip. An
 * empty list only clears the user section, with no retry tip.
 */
package com.selnotro.atwork.modules.robot.fragment

import com.selnotro.atwork.db.daoService.UserDaoService
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.robot.fragment.RobotFragment.GlobalSearchRunnable
import com.selnotro.atwork.modules.search.model.SearchContent

import java.util.ArrayList

/**
 * 搜索好友的Listener
 */
internal class FriendsSearchListener(private val runnable: GlobalSearchRunnable, private val needCheckEmpIdList: List<String>) : UserDaoService.SearchLocalUsersListener {
    override fun searchSuccess(searchKeyCallBack: String?, userList: List<User>?) {
        if (runnable.fragment.mSearchKey != searchKeyCallBack) return

        val dataList = ArrayList<ShowListItem>()
        dataList.addAll(userList!!)
        if (dataList.isNotEmpty()) {
            runnable.fragment.getMSearchResultPagerAdapter().addResultData(SearchContent.SEARCH_USER)
            runnable.addUserSearchResultData(dataList)

            // getResultMap is called twice, and the second call is made only after the first is
            // checked for null.
            if (runnable.fragment.getMSearchResultPagerAdapter().getResultMap(SearchContent.SEARCH_USER) != null) {
                runnable.handleAfterLocalUserSearch(runnable.fragment.getMSearchResultPagerAdapter().getResultMap(SearchContent.SEARCH_USER))
            }

            // needCheckEmpIdList is fixed when the listener is built, so the ids checked come from
            // the constructor, not from this result.
            runnable.checkLocalContactOnlineStatus(needCheckEmpIdList, userList)

            runnable.fragment.tipShow("为你找到", true)
            return
        }

        runnable.fragment.getMSearchResultPagerAdapter().clearTargetData(SearchContent.SEARCH_USER)
    }
}
