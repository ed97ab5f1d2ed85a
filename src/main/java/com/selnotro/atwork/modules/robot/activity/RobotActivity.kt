/*
 * Hosts RobotFragment as the single fragment of a SingleFragmentActivity with a full-screen status
 * bar, and acts on the result of a contact-selection request. For request code 10001 with
 * RESULT_OK, it reads the picked contacts from the shared SelectedContactList. With exactly one
 * contact it opens a one-to-one chat; with any other count, including zero, it asks
 * DiscussionManager to create a discussion and opens that chat once the server answers. A progress
 * dialog covers both paths and is dismissed on every exit.
 */
package com.selnotro.atwork.modules.robot.activity

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.velbevan.workplus.ui.component.statusbar.WorkplusStatusBarHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService
import com.selnotro.atwork.component.ProgressDialogHelper
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.manager.DiscussionManager
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest
import com.selnotro.atwork.modules.robot.fragment.RobotFragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.selnotro.atwork.utils.ErrorHandleUtil

class RobotActivity : SingleFragmentActivity() {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, and cancelled results, fall through with nothing done beyond the
        // super call.
        if (10001 == requestCode && Activity.RESULT_OK == resultCode) {
            //创建讨论组
            val mProgressDialogHelper = ProgressDialogHelper(this)
            // The dialog is shown before branching so that both the direct-chat path and the
            // asynchronous discussion path can dismiss it.
            mProgressDialogHelper.show(resources.getString(R.string.create_group_ing))

            val contactList = SelectedContactList.getContactList()
            // A single contact skips discussion creation. The early return keeps createDiscussion
            // from also running.
            if (contactList.size == 1) {
                val contact = contactList[0]
                val entrySessionRequest = EntrySessionRequest.newRequest(SessionType.User, contact)
                // The user session entry is registered before ChatDetailActivity starts, keyed by
                // the same contact used for the intent.
                ChatSessionDataWrap.getInstance().entrySession(entrySessionRequest)

                startActivity(ChatDetailActivity.getIntent(this, contact.id))
                mProgressDialogHelper.dismiss()
                return
            }
            //进入聊天界面
            DiscussionManager.getInstance().createDiscussion(this, contactList, true, object : DiscussionAsyncNetService.OnCreateDiscussionListener {
                // The discussion is nullable. When it is null, the dialog closes but no chat
                // screen opens.
                override fun onDiscussionSuccess(discussion: Discussion?) {
                    mProgressDialogHelper.dismiss()
                    discussion?.let {
                        startActivity(ChatDetailActivity.getIntent(this@RobotActivity, it.mDiscussionId))
                    }

                }

                // 网络错误
                override fun networkFail(errorCode: Int, errorMsg: String) {
                    // Failures only close the dialog and pass the code and message to
                    // ErrorHandleUtil under the Group module; no chat opens.
                    mProgressDialogHelper.dismiss()
                    ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Group, errorCode, errorMsg)
                }
            })

        }
    }


    override fun createFragment(): androidx.fragment.app.Fragment = RobotFragment()

    override fun changeStatusBar() {
        WorkplusStatusBarHelper.setCommonFullScreenStatusBar(this, true)
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent {
            return Intent(context, RobotActivity::class.java)
        }
    }
}
