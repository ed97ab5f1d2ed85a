/*
 * Handles the local employee search for the robot's global search. Results for a stale key are
 * ignored. Otherwise the employees are copied into a ShowListItem list, filtered, and shown as the
 * user section. If nothing is left, the section is cleared instead. Afterwards the flow branches
 * on the friend-relationship setting. When it is off, the filtered list goes to
 * handleAfterLocalUserSearch. When it is on, a friends search runs using the user ids of the
 * unfiltered employeeList.
 */
package com.selnotro.atwork.modules.robot.fragment

import android.os.Handler

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.manager.EmployeeManager
import com.selnotro.atwork.modules.robot.fragment.RobotFragment.GlobalSearchRunnable
import com.selnotro.atwork.modules.search.model.SearchContent
import com.selnotro.atwork.utils.AtworkToast

import java.util.ArrayList

/**
 * 搜索本地用户的Listener
 */
internal class LocalEmployeeSearchListener(private val runnable: GlobalSearchRunnable) : EmployeeManager.LocalSearchEmployeeListListener {

    override fun onSuccess(searchKeyCallBack: String, employeeList: List<Employee>) {
        if (runnable.fragment.mSearchKey != searchKeyCallBack) return

        val itemList = ArrayList<ShowListItem>()
        itemList.addAll(employeeList)

        runnable.filterResult(itemList )


        if (itemList.isNotEmpty()) {
            runnable.fragment.getMSearchResultPagerAdapter().addResultData(SearchContent.SEARCH_USER)
            // The last argument is the inverse of the friend-relationship setting, so it is false
            // whenever that feature is on.
            runnable.refreshResultData(SearchContent.SEARCH_USER, itemList, !DomainSettingsManager.getInstance().handleFriendsRelationshipsFeature())
        } else {
            // The retry tip appears only if resultList is still empty 300 ms later, leaving time
            // for other sections to fill.
            Handler().postDelayed({
                if (runnable.fragment.resultList.isEmpty()) {
                    runnable.fragment.tipShow("听不懂你在说什么，请再说一次", false)
                }
            }, 300)

            runnable.fragment.getMSearchResultPagerAdapter().clearTargetData(SearchContent.SEARCH_USER)
        }


        // This branch runs for both empty and non-empty results, so an empty list still reaches
        // handleAfterLocalUserSearch or searchFriends.
        if (!DomainSettingsManager.getInstance().handleFriendsRelationshipsFeature()) {
            //本地查找时, 针对本地的用户的处理
            runnable.handleAfterLocalUserSearch(itemList)
            return
        }


        //如果建立好友关系, 则直接抽取employeeList的userId, 然后去 查找本地 双方好友列表内的数据
        runnable.searchFriends(Employee.toUserIdList(employeeList))
    }

    /**
     * A failure only shows a toast; the result sections and tips stay as they were.
     */
    override fun onFail() {
        AtworkToast.showToast(runnable.fragment.resources.getString(R.string.contact_search_fail))
    }
}
