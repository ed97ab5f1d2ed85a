/*
 * Continues VoIP contact selection after a user lookup: on success it adds the fetched user to the
 * caller's contact list, then opens UserSelectActivity in select mode for a VoIP action with that
 * list preselected, waiting for its result under request code 2. A network failure goes to the
 * common error handler and opens nothing.
 */
package com.selnotro.atwork.modules.robot.route

import android.app.Activity

import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.utils.ErrorHandleUtil

internal class VoipUserQueryListener(private val notAllowContactList: ArrayList<User>, private val activity: Activity)
    : UserAsyncNetService.OnQueryUserListener {

    override fun onSuccess(user: User) {
        // The list is the caller's own ArrayList and is changed in place, so the caller also sees
        // the added user.
        notAllowContactList.add(user)

        val userSelectControlAction = UserSelectControlAction()
        userSelectControlAction.selectMode = UserSelectActivity.SelectMode.SELECT
        userSelectControlAction.selectAction = UserSelectActivity.SelectAction.VOIP
        userSelectControlAction.selectedContacts = notAllowContactList
        // The selection screen receives MainActivity's tag as the origin of the request.
        userSelectControlAction.fromTag = MainActivity.TAG
        val intent = UserSelectActivity.getIntent(activity, userSelectControlAction)
        activity.startActivityForResult(intent, 2)
    }

    override fun networkFail(errorCode: Int, errorMsg: String) {
        ErrorHandleUtil.handleBaseError(errorCode, errorMsg)
    }
}
