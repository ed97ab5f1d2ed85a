/*
 * Handles remote employee search in two passes that share hzDataList and pyDataList on the
 * fragment. The first pass, with pySearch false, stores its employees in hzDataList and starts
 * searchEmployeesRemote with true. The second pass stores pyDataList and merges the two lists
 * without repeated ids. It then puts localResultList first, filters the whole list, and either
 * shows the user section or clears it and shows the retry tip after 300 ms.
 */
package com.selnotro.atwork.modules.robot.fragment

import android.os.Handler

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.manager.EmployeeManager
import com.selnotro.atwork.modules.robot.fragment.RobotFragment.GlobalSearchRunnable
import com.selnotro.atwork.modules.search.model.SearchContent
import com.selnotro.atwork.utils.ErrorHandleUtil

import java.util.ArrayList

/**
 * 远程查询用户搜索结果Listener
 */
internal class RemoteEmployeeSearchListener(private val runnable: GlobalSearchRunnable, private val localResultList: List<ShowListItem>, private val pySearch: Boolean) : EmployeeManager.RemoteSearchEmployeeListListener {

    override fun networkFail(errorCode: Int, errorMsg: String) {
        if (!ErrorHandleUtil.handleBaseError(errorCode, errorMsg)) {
            // The network toast shows only when localResultList is empty and the base handler did
            // not consume the error, since any local results are still there to show.
            if (ListUtil.isEmpty(localResultList)) {
                runnable.fragment.toast(R.string.network_not_avaluable)
            }
        }
    }

    override fun onSuccess(searchKeyCallBack: String, employeeList: List<Employee>) {
        if (runnable.fragment.mSearchKey != searchKeyCallBack) return

        // The first pass ends here; the second pass merges against hzDataList, so hzDataList must
        // be filled before that search starts.
        if (!pySearch) {
            runnable.fragment.hzDataList.clear()
            runnable.fragment.hzDataList.addAll(employeeList)
            runnable.searchEmployeesRemote(localResultList, true)
            return
        }

        runnable.fragment.pyDataList.clear()
        runnable.fragment.pyDataList.addAll(employeeList)

        val list = ArrayList<ShowListItem>()
        list.addAll(runnable.fragment.hzDataList)
        //去掉拼音搜索中，有重复的数据
        for (pyListItem in runnable.fragment.pyDataList) {
            var isDuplicated = false
            for (hzListItem in runnable.fragment.hzDataList) {
                if (pyListItem.getId() == hzListItem.getId()) {
                    isDuplicated = true
                    break
                }
            }
            if (!isDuplicated) {
                list.add(pyListItem)
            }
        }
        val itemList = ArrayList<ShowListItem>()
        // Local results precede the merged remote ones, and filterResult then sees the combined
        // list.
        itemList.addAll(localResultList)
        itemList.addAll(list)
        runnable.filterResult(itemList)
        if (itemList.isNotEmpty()) {
            runnable.fragment.getMSearchResultPagerAdapter().addResultData(SearchContent.SEARCH_USER)
            runnable.refreshResultData(SearchContent.SEARCH_USER, itemList, true)

            runnable.fragment.tipShow("为你找到", true)
            return
        }

        Handler().postDelayed(
                Runnable {
                    if (runnable.fragment.resultList.isEmpty()) {
                        runnable.fragment.tipShow("听不懂你在说什么，请再说一次", false)
                    }
                }, 300)
        runnable.fragment.getMSearchResultPagerAdapter().clearTargetData(SearchContent.SEARCH_USER)
    }


}
