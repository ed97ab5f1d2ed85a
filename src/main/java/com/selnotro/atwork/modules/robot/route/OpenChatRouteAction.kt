/*
 * Turns a robot instruction and the user's typed text into an open chat. action first trims the
 * text with the robot's prefix and suffix, then branches on the "type" query parameter of the
 * instruction URI. For "user" it looks the person up by name and opens a one-to-one chat. For
 * "discussion" it searches discussions stored locally: several matches go back through CallBack,
 * and a single match is fetched again through queryDiscussion, which opens it only if the login
 * user is a member. Any other type does nothing, and because mSearchValue is overwritten, a second
 * call trims text that was already trimmed.
 */
package com.selnotro.atwork.modules.robot.route

import android.content.Context
import android.net.Uri
import android.text.TextUtils

import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.db.daoService.DiscussionDaoService
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.robot.RobotData
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.manager.DiscussionManager
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest
import com.selnotro.atwork.utils.AtworkToast
import com.selnotro.atwork.utils.ErrorHandleUtil

import java.util.ArrayList

class OpenChatRouteAction(private val mRobotData: RobotData,
                          private var mSearchValue: String, private val mCallBack: OpenChatRouteAction.CallBack) {

    fun action(context: Context) {
        val uri = Uri.parse(mRobotData.instruction)
        val prefix = mRobotData.prefix
        val suffix = mRobotData.suffix
        if (!TextUtils.isEmpty(prefix)) {
            // Keeps the part after the first prefix; for example, prefix "find " and text "find
            // Alice now" give "Alice now".
            mSearchValue = mSearchValue.split(prefix)[1]
        }
        if (!TextUtils.isEmpty(suffix)) {
            // Keeps the part before the first suffix; for example, "Alice now" with suffix " now"
            // splits into ["Alice", ""] and leaves "Alice".
            mSearchValue = mSearchValue.split(suffix)[0]
        }

        val type = uri.getQueryParameter("type")
        when(type) {
            "user" -> {
                // The user lookup is limited to AtworkConfig.DOMAIN_ID and is given the trimmed
                // name.
                UserManager.getInstance().queryUserByUserName(context, mSearchValue, AtworkConfig.DOMAIN_ID, object : UserAsyncNetService.OnQueryUserListener {
                    override fun onSuccess(user: User) {
                        val request = EntrySessionRequest.newRequest(SessionType.User, user)
                        // The session is added to ChatSessionDataWrap before the chat screen is
                        // launched for this user id.
                        ChatSessionDataWrap.getInstance().entrySessionSafely(request)
                        val intent = ChatDetailActivity.getIntent(context, user.mUserId)
                        // The extra "return_back" is set to true only on this user path and not on
                        // the discussion path.
                        intent.putExtra("return_back", true)
                        context.startActivity(intent)
                    }

                    override fun networkFail(errorCode: Int, errorMsg: String) {
                        ErrorHandleUtil.handleBaseError(errorCode, errorMsg)
                    }

                })
            }

            "discussion" -> {

                // The literal "searchKey" is passed as the key and comes back to the listener as
                // its first argument.
                DiscussionDaoService.getInstance().searchDiscussion("searchKey", mSearchValue, object : DiscussionDaoService.SearchDiscussionListener {
                    override fun searchDiscussionSuccess(searchKey: String, discussionList: MutableList<Discussion>) {
                        val showListItemList = ArrayList<ShowListItem>()
                        showListItemList.addAll(discussionList)
                        // Two or more matches are handed to the caller so that it can show a list,
                        // and no chat is opened.
                        if(showListItemList.size > 1) {
                            // 仅有一个群组, 才进入chat detail
                            mCallBack.onResult(showListItemList)
                            return
                        }

                        // With no match at all the search ends with no feedback.
                        if (showListItemList.size <= 0) {
                            return
                        }

                        // Exactly one match is left at this point, so it is queried again through
                        // queryDiscussion.
                        queryDiscussion(context, discussionList[0])
                    }

                })
            }
        }
    }

    /**
     * The discussion is fetched again through DiscussionManager, and membership is checked on that
     * result rather than on the local search hit.
     */
    private fun queryDiscussion(context: Context, discussion: Discussion) {
        val discussionId = discussion.mDiscussionId

        DiscussionManager.getInstance().queryDiscussion(context, discussionId, object : DiscussionAsyncNetService.OnQueryDiscussionListener {
            override fun onSuccess(discussion: Discussion) {
                val myUserId = LoginUserInfo.getInstance().getLoginUserId(context)
                var isMyInContacts = false
                if (!ListUtil.isEmpty(discussion.mMemberList)) {
                    // Each member's mDiscussionId is set to the fetched discussion's id, and the
                    // login user id is compared ignoring case.
                    for (discussionMember in discussion.mMemberList) {
                        discussionMember.mDiscussionId = discussion.mDiscussionId
                        if (discussionMember.mUserId.equals(myUserId, true)) {
                            isMyInContacts = true
                        }
                    }
                }

                // With an empty or missing member list the flag stays false and the not-found
                // toast is shown.
                if (isMyInContacts) {
                    val request = EntrySessionRequest.newRequest(SessionType.Discussion, discussion)
                    ChatSessionDataWrap.getInstance().entrySessionSafely(request)

                    val intent = ChatDetailActivity.getIntent(context, discussion.mDiscussionId)
                    context.startActivity(intent)
                } else {
                    AtworkToast.showResToast(R.string.discussion_not_found)
                }
            }

            // A network failure shows the same not-found toast as a discussion the user does not
            // belong to.
            override fun networkFail(errorCode: Int, errorMsg: String) {
                AtworkToast.showResToast(R.string.discussion_not_found)
            }

        })

    }

    /**
     * Called only when more than one discussion matches the search text.
     */
    interface CallBack {
        fun onResult(results: ArrayList<ShowListItem>)
    }
}
