/*
 * Handles a local app search made by GlobalSearchRunnable. A result whose key no longer matches
 * the fragment's current mSearchKey is dropped, so a slower, older search cannot overwrite a newer
 * one. A non-empty list becomes the app section of the result pager and shows the found tip. An
 * empty list clears that section and shows no tip.
 */
package com.selnotro.atwork.modules.robot.fragment

import android.os.Handler

import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.modules.app.dao.AppDaoService
import com.selnotro.atwork.modules.robot.fragment.RobotFragment.GlobalSearchRunnable
import com.selnotro.atwork.modules.search.model.SearchContent

/**
 * 本地应用查找Listener
 */
internal class AppSearchListener(private val runnable: GlobalSearchRunnable) : AppDaoService.SearchAppListener {

    override fun searchSuccess(searchKey: String?, appList: List<App>?) {
        if (searchKey != runnable.fragment.mSearchKey) return

        if (appList!!.isNotEmpty()) {
            runnable.fragment.getMSearchResultPagerAdapter().addResultData(SearchContent.SEARCH_APP)
            runnable.refreshResultData(SearchContent.SEARCH_APP, appList, true)

            runnable.fragment.tipShow("为你找到", true)
            return
        }

        runnable.fragment.getMSearchResultPagerAdapter().clearTargetData(SearchContent.SEARCH_APP)
        Handler().postDelayed({
            runnable.fragment.resultList.isEmpty()
        }, 300)
    }
}
