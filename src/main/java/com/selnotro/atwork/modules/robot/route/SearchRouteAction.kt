/*
 * Turns a robot search command into list results. action strips the command's prefix and suffix
 * from the typed text, reads the category query parameter from the instruction URI and runs the
 * matching local search for apps, users, discussions or the file helper. Each search reports
 * through its own listener, which wraps its hits in a new ArrayList of ShowListItem and hands it
 * to the CallBack; a missing or unknown category produces no callback.
 */
package com.selnotro.atwork.modules.robot.route

import android.content.Context
import android.net.Uri
import android.text.TextUtils

import com.selnotro.atwork.db.daoService.DiscussionDaoService
import com.selnotro.atwork.db.daoService.UserDaoService
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.robot.RobotData
import com.selnotro.atwork.modules.app.dao.AppDaoService
import com.selnotro.atwork.modules.file.service.FileTransferService
import com.selnotro.atwork.modules.file.service.OnSearchListener

class SearchRouteAction(private val mRobotData: RobotData, private var mSearchValue: String, private val mCallBack: CallBack) {

    /**
     * Receives each batch of results; it may never be called, e.g. for an unknown category, a null
     * file-helper match or a disabled friends feature.
     */
    interface CallBack {
        fun onResult(results: ArrayList<ShowListItem>)
    }

    fun action(context: Context) {
        val uri = Uri.parse(mRobotData.instruction)

        val prefix = mRobotData.prefix
        val suffix = mRobotData.suffix

        // 去掉指令的前缀和后缀, 只保留搜索内容
        if (!TextUtils.isEmpty(prefix)) {
            // Keeps the piece after the first prefix occurrence and before any second one, e.g.
            // prefix "find " and input "find Alice" gives "Alice".
            mSearchValue = mSearchValue.split(prefix!!)[1]
        }

        if (!TextUtils.isEmpty(suffix)) {
            // Runs on the already prefix-stripped value and keeps the text before the first
            // suffix, e.g. "Alice please" with suffix " please" becomes "Alice".
            mSearchValue = mSearchValue.split(suffix!!)[0]
        }

        // The category comes from the instruction URI, not the typed text, e.g. an instruction
        // ending in ?category=app selects the app search.
        val category = uri.getQueryParameter("category")
        category?.let {
            when(category){
                "app" -> {
                    AppDaoService.getInstance().searchApps("searchKey", mSearchValue, object : AppDaoService.SearchAppListener {
                        override fun searchSuccess(searchKeyCallBack: String, appList: MutableList<App>) {

                            val itemList = ArrayList<ShowListItem>()
                            // App items are added directly to the ShowListItem list, so each
                            // result keeps its own App type.
                            itemList.addAll(appList)
                            mCallBack.onResult(itemList);

                        }
                    })
                }

                "user" -> {
                    // Users go through searchFriends, which may return without any callback.
                    searchFriends(mSearchValue)
                }

                "discussion" -> {
                    DiscussionDaoService.getInstance().searchDiscussion("searchKey", mSearchValue, object : DiscussionDaoService.SearchDiscussionListener {
                        override fun searchDiscussionSuccess(searchKeyCallBack: String, discussionList: MutableList<Discussion>) {

                            val itemList = ArrayList<ShowListItem>()
                            itemList.addAll(discussionList)
                            mCallBack.onResult(itemList)
                        }
                    })
                }

                "fileHelper" -> {
                    FileTransferService.search("searchKey", mSearchValue, object : OnSearchListener{
                        override fun onResult(searchKey: String, fileTransfer: ShowListItem?) {
                            // A null match returns early, so the file helper never delivers an
                            // empty list.
                            fileTransfer ?: return

                            val itemList = ArrayList<ShowListItem>()
                            itemList.add(fileTransfer)
                            mCallBack.onResult(itemList)
                        }
                    })
                }
            }
        }
    }

    fun searchFriends(searchValue: String) {
        // When the domain's friends-relationships feature check returns false, the user search is
        // skipped and the CallBack never fires.
        if (!DomainSettingsManager.getInstance().handleFriendsRelationshipsFeature()) {
            return
        }

        // Results are wrapped into a new ShowListItem list the same way as the other categories.
        UserDaoService.getInstance().searchUsers("searchKey", searchValue, 1, UserDaoService.SearchLocalUsersListener{ searchKeyCallBack, userList ->

            val itemList = ArrayList<ShowListItem>()
            itemList.addAll(userList)
            mCallBack.onResult(itemList);

        })

    }


}
