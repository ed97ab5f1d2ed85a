/*
 * Gets the login user asynchronously and then opens UserSelectActivity in select mode for a
 * discussion, with that user already selected. The activity is started for result with request
 * code 10001 and slides in from the right. A failure to get the user is passed to ErrorHandleUtil
 * and nothing opens.
 */
package com.selnotro.atwork.modules.robot.route

import android.app.Activity
import android.content.Intent
import android.net.Uri

import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.route.model.SchemaRouteAction
import com.selnotro.atwork.utils.ErrorHandleUtil

class OpenCreateDiscussionRouteAction(uri: Uri? = null) : SchemaRouteAction(uri) {

    /**
     * Takes an Activity because startActivityForResult and overridePendingTransition need one;
     * this overload does not override the base action(Context).
     */
    fun action(context: Activity) {

        AtworkApplicationLike.getLoginUser(object : UserAsyncNetService.OnQueryUserListener {
            override fun onSuccess(loginUser: User) {
                val currentMember = ArrayList<User>()
                currentMember.add(loginUser)

                val builderList = UserSelectControlAction()
                builderList.selectMode = UserSelectActivity.SelectMode.SELECT
                builderList.selectAction = UserSelectActivity.SelectAction.DISCUSSION
                // The selection starts holding only the login user.
                builderList.selectedContacts = currentMember
                builderList.fromTag = MainActivity.TAG

                val intent: Intent = UserSelectActivity.getIntent(context, builderList)

                // The caller's onActivityResult has to check request code 10001 to pick up the
                // selected users.
                context.startActivityForResult(intent, 10001)
                // The transition is set right after the launch so that it applies to this activity
                // start.
                context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            }

            override fun networkFail(errorCode: Int, errorMsg: String) {
                ErrorHandleUtil.handleBaseError(errorCode, errorMsg)
            }

        })
    }

}
