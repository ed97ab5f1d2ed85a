/*
 * Turns a name into a prefilled email draft. action checks the mail login state and hands off to
 * OpenEmailRouteAction when not logged in. Otherwise it looks up employees by name asynchronously,
 * reports through CallBack whether any match was found, and only then runs the permission and VPN
 * steps in checkPermissionAndOpenEmail before launching a send intent.
 */
package com.selnotro.atwork.modules.robot.route

import android.Manifest
import android.app.Activity
import android.content.Intent
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.db.daoService.EmployeeDaoService
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.modules.vpn.service.CommonOnVpnCheckOpenListenerImpl
import com.selnotro.atwork.modules.vpn.service.WorkplusVpnManager
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.K9MailHelper

class SendEmailRouteAction(searchValue: String, private val mCallBack:CallBack) {

    /**
     * Set by action and read later by the permission and VPN callbacks, so action must run before
     * checkPermissionAndOpenEmail or the uninitialized property throws.
     */
    private lateinit var mContext: Activity
    private var mSearchValue:String = searchValue

    interface CallBack{
        fun onResult(isSuccess:Boolean)
    }

    /**
     * 未登录邮箱时跳转到邮箱配置，否则按名称查询员工邮箱并发送邮件
     */
    fun action(context: Activity) {
        this.mContext = context

        if (!K9MailHelper.isMailLogin(AtworkApplicationLike.baseContext)) {
            // In this branch, and when the query returns null, mCallBack is never invoked.
            OpenEmailRouteAction().action(context)
            return
        }

        EmployeeDaoService.getInstance().queryEmployeeByEmployeeName(mSearchValue
                , object : EmployeeDaoService.OnQueryEmployeeListener {
            override fun onEmployeeDataCallback(objects: Array<Any?>?) {
                val dataList = ArrayList<String?>()

                if (objects == null) {
                    return
                }

                // Null slots are skipped, and each remaining entry is cast to Employee with its
                // email taken as is. An employee without an email still adds a null entry and
                // still counts toward the size test below. For example, [A, null, B] yields two
                // recipients.
                objects.indices
                        .asSequence()
                        .filter { objects[it] != null }
                        .mapTo(dataList) { (objects[it] as Employee).email }

                if (dataList.size > 0) {
                    // Success is reported before permissions and VPN are handled, so it does not
                    // mean the composer actually opened.
                    mCallBack.onResult(true)
                    // 打开邮件编辑界面并填入收件人
                    checkPermissionAndOpenEmail({
                        val intent = Intent(Intent.ACTION_SEND)
                        intent.type = "message/rfc822"
                        intent.putExtra(Intent.EXTRA_EMAIL, dataList.toTypedArray())
                        context.startActivity(intent)
                    })
                } else {
                    mCallBack.onResult(false)
                }
            }
        })
    }

    /**
     * 检查权限后连接VPN并打开邮箱
     */
    private fun checkPermissionAndOpenEmail(emailAction:()->Unit){
        val permissionsManager = PermissionsManager.getInstance()
        // The email action runs after a grant. After a denial, it runs only once the settings
        // alert is dismissed with shouldHandleDismissEvent set. In both paths it then waits for
        // the VPN check on the "mail" key to call ojbk.
        permissionsManager.requestPermissionsIfNecessaryForResult(this.mContext, arrayOf(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR), object : PermissionsResultAction() {
            override fun onGranted() {

                WorkplusVpnManager.handleVpnConnect(mContext, "mail", object  : CommonOnVpnCheckOpenListenerImpl(){
                    override fun ojbk() {
                        emailAction()
                    }
                })

            }

            override fun onDenied(permission: String) {
                val alertDialog = AtworkUtil.getAuthSettingAlert(AtworkApplicationLike.baseContext, permission)
                alertDialog.setOnDismissListener {
                    if (alertDialog.shouldHandleDismissEvent) {
                        WorkplusVpnManager.handleVpnConnect(mContext, "mail", object  :CommonOnVpnCheckOpenListenerImpl(){
                            override fun ojbk() {
                                emailAction()
                            }
                        })

                    }
                }
                alertDialog.show()
            }
        })
    }

}
