/*
 * Runs face liveness detection through the SilentManager SDK and reports each outcome to an
 * optional listener. The presenter registers itself as the IFaceMegLive plugin. Both detect and
 * changeNegative first initialise the SDK with an API base, the login user name and the bizToken,
 * then start a detector. This init-before-start order is repeated on every call. On success, the
 * user's avatar image is Base64-encoded and returned together with the token. On failure, the
 * SDK's code and reason are passed through unchanged.
 */
package com.velbevan.w6s.face.sensetime

import android.app.Activity
import android.content.Context

import com.selnotro.atwork.infrastructure.Presenter.BasePresenter
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin
import com.selnotro.atwork.infrastructure.plugin.face.FaceMegLivePlugin
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.infrastructure.utils.encryption.Base64Util
import com.sensetime.silent.SilentManager
import com.sensetime.silent.model.User
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

class FaceMegLivePresenter : BasePresenter(), FaceMegLivePlugin.IFaceMegLive {

    /**
     * Registering this presenter under the IFaceMegLive interface key makes a lookup by that
     * interface resolve to this instance.
     */
    override fun getWorkplusPlugin(): Map<Class<out WorkplusPlugin>, WorkplusPlugin> = LinkedHashMap<Class<out WorkplusPlugin>, WorkplusPlugin>().apply {
        this[FaceMegLivePlugin.IFaceMegLive::class.java] = this@FaceMegLivePresenter
    }

    override fun init(context: Context) {
        Logger.i("[sensetime]", "[sensetime] init")
    }

    override fun detect(activity: Activity, bizToken: String, listener: FaceMegLivePlugin.FacePlusDetectListener?) {
        val username = LoginUserInfo.getInstance().getLoginUserUserName(activity)
        var api = DomainSettingsManager.getInstance().faceBioApi?.let {
            it.trimEnd('/')
        }  ?: "https://apptest.example:8010/ivison"
        Logger.i("[sensetime]", "[sensetime] sdk 使用api $api")
        //初始化SDK
        SilentManager.getInstance().init(api, username, bizToken)
        Logger.i("[sensetime]", "[sensetime] sdk detect bizToken -> $bizToken")
        // The SDK is already initialised at this point, but the detector starts only after both
        // camera and storage permission groups are granted.
        AndPermission.with(activity)
            .runtime()
            .permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
            .onGranted {
                SilentManager.getInstance().startDetector(activity, object : SilentManager.SilentCallback {
                    override fun onSuccess(user: User) {
                        //认证成功
                        Logger.i("[sensetime]", "[sensetime] sdk detect onSuccess user : $user")
                        // The success callback sends back the same bizToken that was passed to
                        // detect, together with the Base64 text of the avatar bytes.
                        listener?.onDetectSuccess(bizToken, Base64Util.encode(user.avatarImage))
                    }

                    override fun onFailure(code: Int, reason: String?) {
                        //认证失败
                        Logger.i("[sensetime]", "[sensetime] sdk detect onSuccess code : $code reason : $reason ")
                        listener?.onDetectFailure(code, reason)
                    }
                })
            }
            .onDenied {
                Logger.i("[sensetime]", "[sensetime] 手机权限不通过 : $it")
                // A permission denial is reported as code -20 with an empty reason, which keeps it
                // apart from the SDK's own failure codes.
                listener?.onDetectFailure(-20, "")
            }
            .start()
    }

    fun onFailure(code: Int, reason: String) {

    }

    /**
     * Unlike detect, this path requests no runtime permissions before starting the detector, and
     * it uses the SDK's startDetectorWithInterface entry point.
     */
    override fun changeNegative(activity: Activity, bizToken: String?, listener: FaceMegLivePlugin.FacePlusDetectListener?) {

        // The `also` call returns the non-null token, so the elvis branch runs only when bizToken
        // is null, which reports code -1.
        bizToken?.also {

            val username = LoginUserInfo.getInstance().getLoginUserUserName(activity)

            val api = DomainSettingsManager.getInstance().faceBioApi?.trimEnd('/') ?: "https://apptest.example:8010/ivison"

            Logger.i("[sensetime]", "[sensetime] sdk 使用api $api")

            //初始化SDK
            SilentManager.getInstance().init(api, username, it)


            //启动检测
            SilentManager.getInstance().startDetectorWithInterface(activity, object : SilentManager.SilentCallback {
                override fun onSuccess(user: User) {
                    Logger.i("[sensetime]", "[sensetime] sdk 更换底片成功 result: $user")
                    // Inside the `also` block, `it` is the non-null bizToken, so the listener
                    // receives the same token that was used to initialise the SDK.
                    listener?.onDetectSuccess(it, Base64Util.encode(user.avatarImage))
                }

                override fun onFailure(code: Int, reason: String?) {
                    Logger.i("[sensetime]", "$code   reason: $reason")
                    listener?.onDetectFailure(code, reason)
                }
            })


        } ?: let {
            listener?.onDetectFailure(-1, "bizToken is null")
        }

    }

    override fun customChangeNegative(): Boolean {
        return true
    }

    override fun needVerifyRemoteDoubleCheck(): Boolean = false

}
