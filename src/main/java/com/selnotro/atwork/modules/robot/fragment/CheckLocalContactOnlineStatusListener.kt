/*
 * When online status for local contacts arrives, this redraws the search result pager; the
 * returned id list itself is not read.
 */
package com.selnotro.atwork.modules.robot.fragment

import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.modules.robot.fragment.RobotFragment.GlobalSearchRunnable

/**
 * 校验本地用户在线状态
 */
internal class CheckLocalContactOnlineStatusListener(private val runnable: GlobalSearchRunnable) : UserAsyncNetService.OnUserOnlineListener {

    override fun onOnlineList(it: List<String>) {
        runnable.fragment.getMSearchResultPagerAdapter().notifyDataSetChanged()
    }
}
