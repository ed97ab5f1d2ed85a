/*
 * Decides whether a navigation step must first pass a biometric or gesture-code lock, and whether
 * the user must first be asked to set up biometric protection. The step waiting to run is kept as
 * one shared routeAction: route, commandRouteLock and the checkBioAuthSetting methods store it
 * before they start a lock screen or show a setup dialog, and action() later runs it and clears
 * it. The lock is armed by checkBioAuthLockActivate once protection is set, the user is logged in
 * and the configured duration since lastBioAuthLockTime has passed. After an unlock, clear()
 * disarms it, resets the gesture failure count and starts a new duration. Prompt dialogs are
 * limited to one per context hash code.
 */
package com.selnotro.atwork.modules.biometricAuthentication.route

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.infrastructure.model.domain.CommonUsingSetting
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.manager.AppManager
import com.selnotro.atwork.modules.advertisement.activity.AdvertisementActivity
import com.selnotro.atwork.modules.biometricAuthentication.BiometricAuthentication
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationFallbackLoginActivity
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationFingerPrintLockActivity
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationSettingsActivity
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationProtectSettingType
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeInputActivity
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeLockActivity
import com.selnotro.atwork.modules.login.listener.ILoginFlowListener
import com.selnotro.atwork.modules.login.util.LoginHelper
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.route.manager.ActivityStack
import com.selnotro.atwork.modules.route.model.ActivityInfo
import com.selnotro.atwork.modules.route.model.IntentRouteAction
import com.selnotro.atwork.modules.route.model.RouteAction
import com.selnotro.atwork.modules.voip.activity.agora.AgoraCallActivity
import com.selnotro.atwork.modules.voip.activity.qsy.QsyCallActivity
import com.selnotro.atwork.services.support.KeepAliveActivity
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.ErrorHandleUtil

/**
 * A singleton, so the armed flag, the pending action and the protected sets are shared by every
 * activity in the process.
 */
object BiometricAuthenticationRouter: IBiometricAuthenticationRouter {

    /**
     * Hash codes of contexts whose prompt dialog is being shown. An entry is added before the
     * dialog is built and removed in its dismiss listener.
     */
    private val bioAuthAlertAskingList: HashSet<Int> = HashSet()

    /**
     * Set only by checkBioAuthLockActivate and cleared only by clear(). route() starts a lock for
     * an ordinary page only while this is true.
     */
    private var isLockActivate = false
    /**
     * The step to resume after unlock or setup. It is overwritten by each storing call, including
     * with null from commandRouteLock(context).
     */
    var routeAction: RouteAction? = null

    var hadCheckBioAuthSettingBefore = false

    /**
     * The failure count goes back to 0 so isGestureCodeForbidden stops sending the user to
     * fallback login. The passed time starts the next duration checked by
     * isBioAuthLockInIlLegalTime.
     */
    override fun clear(lastBioAuthLockTime: Long) {
        PersonalShareInfo.getInstance().setGestureCodeLockFailContinuousCount(AtworkApplicationLike.baseContext, 0)
        clearLockActiveStatus()

        this.lastBioAuthLockTime = lastBioAuthLockTime
    }

    override fun shouldAction(): Boolean {
        return routeAction != null
    }

    /**
     * The action is cleared after it runs, so a second call does nothing until another action is
     * stored.
     */
    override fun action(context: Context) {
        routeAction?.action(context)
        clearRouteAction()
    }

    /**
     * Only a BiometricAuthenticationRouteAction can be cancelled. An IntentRouteAction stored by
     * checkBioAuthSetting is ignored, and routeAction is not cleared here.
     */
    override fun cancel(context: Context) {
        (routeAction as? BiometricAuthenticationRouteAction)?.cancel(context)
    }

    private fun clearRouteAction() {
        routeAction = null
    }

    private fun clearLockActiveStatus() {
        isLockActivate = false
    }

    //forbidden once the lock code has been input wrong 3 times in a row
    fun isGestureCodeForbidden() : Boolean {
        // The threshold is 3: a count of 2 still allows the gesture lock, and a count of 3 sends
        // the user to fallback login.
        return 3 <= PersonalShareInfo.getInstance().getGestureCodeLockFailContinuousCount(AtworkApplicationLike.baseContext)
    }

    //用于记录上次进入bio lock 的时间点
    var lastBioAuthLockTime = -1L

    /**
     * Returns true when the lock is due. -1 means no unlock has been recorded, so the lock is due
     * at once. Example: last unlock at 1,000,000 ms with a duration of 60,000 ms is due from
     * 1,060,000 ms, and at 1,059,999 ms it returns false.
     */
    private fun isBioAuthLockInIlLegalTime(): Boolean {
        if (-1L == lastBioAuthLockTime) {
            return true
        }

        val ilLegalTime = lastBioAuthLockTime + PersonalShareInfo.getInstance().getBiometricAuthenticationDuration(AtworkApplicationLike.baseContext)
        return ilLegalTime <= System.currentTimeMillis()
    }

    //用于处理那些 页面出现 会与bio lock 上下弹窗互斥的页面名单
    private var bioAuthProtectBlackList = HashSet<String>().apply {
        // shouldLockInNextPage checks only the page that would end up on top against this set.
        // registerBlackList can add more names at runtime.
        add(AgoraCallActivity::class.java.name)
        add(QsyCallActivity::class.java.name)
        add(BiometricAuthenticationFingerPrintLockActivity::class.java.name)
        add(GestureCodeLockActivity::class.java.name)
        add(GestureCodeInputActivity::class.java.name)
        add(KeepAliveActivity::class.java.name)
        add(BiometricAuthenticationFallbackLoginActivity::class.java.name)
        add(AdvertisementActivity::class.java.name)
    }

    /**
     * Contact ids added by commandRouteLock when a lock is forced for that contact. Nothing in
     * this object removes them unless removeBioAuthContactProtecting is called.
     */
    private var bioAuthContactsProtecting = HashSet<String>()

    override fun isBioAuthContactProtecting(identifier: String): Boolean {
        return bioAuthContactsProtecting.contains(identifier)
    }

    override fun registerBlackList(className: String) {
        bioAuthProtectBlackList.add(className)
    }

    override fun setBioAuthContactProtecting(identifier: String) {
        bioAuthContactsProtecting.add(identifier)
    }

    override fun removeBioAuthContactProtecting(identifier: String) {
        bioAuthContactsProtecting.remove(identifier)
    }

    /**
     * The rest runs inside the callback because mustLockProtectInNextPage may answer only after a
     * network query. A forced lock ignores isLockActivate. Otherwise the lock is shown only when
     * armed and the resulting stack holds protected content; in every other case the action runs
     * at once.
     */
    override fun route(context: Context, nextRouteAction: BiometricAuthenticationRouteAction?) {
        mustLockProtectInNextPage(nextRouteAction) {
            if (it) {
                commandRouteLock(context, nextRouteAction)
            } else {
                // Routing through the lock does not disarm it; only clear() does, after a
                // successful unlock.
                if (isLockActivate && shouldLockInNextPage(nextRouteAction)) {
                    LogUtil.e("shouldRoute bio lock~~~~")
                    routeAction = nextRouteAction
                    doRouteBioAuthLock(context)
                } else {
                    nextRouteAction?.action(context)
                }
            }
        }
    }

    fun commandRouteLock(context: Context) {
        commandRouteLock(context, null)
    }

    /**
     * When no protection is open yet, the lock cannot be shown. A mode-2 setup prompt is shown
     * instead, and its secondary button cancels the pending action.
     */
    fun commandRouteLock(context: Context, nextRouteAction: BiometricAuthenticationRouteAction? = null) {
        routeAction = nextRouteAction

        (nextRouteAction)?.contact?.id?.let {
            setBioAuthContactProtecting(it)
        }

        if (BiometricAuthentication.isAnyBioProtectOpen()) {
            LogUtil.e("must Route bio lock~~~~")
            doRouteBioAuthLock(context)
        } else {
            getBioAuthAskAlertDialog(context, 2) {
                it.setClickDeadColorListener(object : AtworkAlertInterface.OnDeadBtnClickListener {
                    override fun onClick(atworkAlertInterface: AtworkAlertInterface) {
                        nextRouteAction?.cancel(context)
                    }
                }).show()
            }
        }
    }

    /**
     * The caller must store routeAction before this call, because the lock screens resume through
     * action(). The gesture lock is used when the lock-code setting is on, unless 3 failures in a
     * row send the user to fallback login. Otherwise the fingerprint lock is used.
     */
    internal fun doRouteBioAuthLock(context: Context) {
        if (PersonalShareInfo.getInstance().getLockCodeSetting(AtworkApplicationLike.baseContext)) {
            if (isGestureCodeForbidden()) {
                BiometricAuthenticationFallbackLoginActivity.routeBiometricAuthenticationFallbackLogin(context)
                return
            }

            val intent = GestureCodeLockActivity.getLockIntent(context)
            context.startActivity(intent)

        } else {
            BiometricAuthenticationFingerPrintLockActivity.routeBiometricAuthenticationFingerPrintLock(context)
        }
    }

    /**
     * A null intent becomes a null action, so nothing runs when the check passes.
     */
    fun checkBioAuthSetting(context: Activity, intent: Intent? = null): Boolean {
        return checkBioAuthSetting(context, intent?.let { IntentRouteAction(it) })
    }

    /**
     * Returns true when navigation may continue, and the action has then already run. Returns
     * false when a dialog now blocks the flow and the action waits in routeAction. Checks run in
     * this order: login-flow exemption, protection already open, domain DISABLED, domain FORCE,
     * then a one-time notice.
     */
    fun checkBioAuthSetting(context: Activity, routeAction: RouteAction? = null): Boolean {

        // MainActivity is never exempt, even if it reports being in the login flow.
        if (null == routeAction && context is ILoginFlowListener && context.isInLoginFlow() && context !is MainActivity) {
            //登录流程中且无后续路由时, 不在此处拦截
            return true
        }

        if (BiometricAuthentication.isAnyBioProtectOpen()) {
            routeAction?.action(context)
            return true
        }

        if (CommonUsingSetting.DISABLED == DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()) {
            routeAction?.action(context)
            return true
        }

        // FORCE shows a dialog that cannot be dismissed by cancelling. Its main button opens setup
        // in mode 1 through the default listener, and its secondary button logs out.
        if (CommonUsingSetting.FORCE == DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()) {
            this.routeAction = routeAction

            // If a dialog is already showing for this context, nothing new appears, yet the action
            // is still stored and false is returned.
            getBioAuthAskAlertDialog(context, 1) {

                it.setContent(R.string.force_to_set_biometric_authentication)
                    .setDialogCancelable(false)
                    .setBrightBtnText(R.string.go_to_setting)
                    .setDeadBtnText(R.string.logout)
                    .setClickDeadColorListener(object : AtworkAlertInterface.OnDeadBtnClickListener {
                        override fun onClick(atworkAlertInterface: AtworkAlertInterface) {
                            LoginHelper.logout(context)
                        }
                    }).show()
            }

            return false
        }

        if (shouldNoticeToSetBioAuth()) {
            this.routeAction = routeAction

            getBioAuthAskAlertDialog(context, 1) {
                it.show()
            }

            // Once set, later calls under an ENABLED domain setting skip the notice and let
            // navigation continue.
            PersonalShareInfo.getInstance().setNoticedToSetBiometricAuthentication(AtworkApplicationLike.baseContext, true)

            return false
        }
        routeAction?.action(context)
        return true
    }

    /**
     * 用于登录页检查bio auth设置
     * 在BioAuth 未设置情况下, 会跳转至指定模式setting page, 并阻断之后流程
     */
    fun checkBioAuthSettingBeforeLogin(activity: Activity, routeAction: RouteAction? = null, needAlertAsk: Boolean = true): Boolean {
        // Same checks as checkBioAuthSetting, but without the login-flow exemption. Each blocking
        // branch leaves this activity by starting setup in mode 1 and finishing it, either on the
        // dialog's main button or at once when needAlertAsk is false.
        if (BiometricAuthentication.isAnyBioProtectOpen()) {
            routeAction?.action(activity)
            return true
        }

        if (CommonUsingSetting.DISABLED == DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()) {
            routeAction?.action(activity)
            return true
        }

        if (CommonUsingSetting.FORCE == DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()) {
            // Reset mode 2 is stored before leaving for the setup screen.
            PersonalShareInfo.getInstance().setResetMode(activity, 2)

            this.routeAction = routeAction
            if (needAlertAsk) {
                // No targetMode is passed, so the default main-button listener starts nothing. The
                // listener set below opens setup and finishes the activity.
                getBioAuthAskAlertDialog(activity) {

                    it.setContent(R.string.force_to_set_biometric_authentication)
                            .setClickBrightColorListener(object : AtworkAlertInterface.OnBrightBtnClickListener {
                                override fun onClick(atworkAlertInterface: AtworkAlertInterface) {
                                    BiometricAuthenticationSettingsActivity.startSetupBiometricAuthenticationSettingsActivity(activity, 1)
                                    activity.finish()
                                }
                            }).show()
                }
            } else {
                BiometricAuthenticationSettingsActivity.startSetupBiometricAuthenticationSettingsActivity(activity, 1)
                activity.finish()
            }

            return false
        }

        if (shouldNoticeToSetBioAuth()) {
            this.routeAction = routeAction

            if (needAlertAsk) {
                getBioAuthAskAlertDialog(activity, 1) {
                    it.setClickBrightColorListener(object : AtworkAlertInterface.OnBrightBtnClickListener {
                                override fun onClick(atworkAlertInterface: AtworkAlertInterface) {
                                    BiometricAuthenticationSettingsActivity.startSetupBiometricAuthenticationSettingsActivity(activity, 1)
                                    activity.finish()
                                }
                            }).show()
                }
            } else {
                BiometricAuthenticationSettingsActivity.startSetupBiometricAuthenticationSettingsActivity(activity, 1)
                activity.finish()
            }

            PersonalShareInfo.getInstance().setNoticedToSetBiometricAuthentication(AtworkApplicationLike.baseContext, true)

            return false
        }

        routeAction?.action(activity)
        return true
    }

    //域设置为启用且尚未提示过时, 提示设置 bio auth
    private fun shouldNoticeToSetBioAuth(): Boolean {
        // Only ENABLED can lead to a notice, because the callers handle DISABLED and FORCE before
        // this check.
        if (CommonUsingSetting.ENABLED != DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()) {
            return false
        }

        if (PersonalShareInfo.getInstance().isNoticedToSetBiometricAuthentication(AtworkApplicationLike.baseContext)) {
            return false
        }

        return true
    }

    /**
     * The cast picks the Intent overload, since a bare null would match both the Intent? and the
     * RouteAction? overloads.
     */
    fun checkBioAuthSetting(activity: Activity): Boolean {
        return checkBioAuthSetting(activity, null as Intent?)
    }

    //激活锁条件
    // 1. 设置了口令,但非NONE类型
    // 2. 已登陆
    // 3. 在非法时间内
    fun checkBioAuthLockActivate() {
        // The flag is only ever set here, so once armed it stays armed until clear().
        if (shouldActivateBioAuthLock()) {
            isLockActivate = true
        }
    }

    /**
     * Every condition must hold. Failing any one of them, such as missing base permissions or not
     * being logged in, leaves the lock disarmed.
     */
    private fun shouldActivateBioAuthLock(): Boolean {
        if (!AtworkUtil.hasBasePermissions(AtworkApplicationLike.baseContext)) {
            return false
        }

        if (!LoginUserInfo.getInstance().isLogin(AtworkApplicationLike.baseContext)) {
            return false
        }

        if (BiometricAuthenticationProtectSettingType.NONE == BiometricAuthentication.getBiometricAuthenticationProtectSetting()) {
            return false
        }

        if (!BiometricAuthentication.isAnyBioProtectOpen()) {
            return false
        }

        if (!isBioAuthLockInIlLegalTime()) {
            return false
        }

        return true
    }

    //判断该页面路由,是否必然叠加出锁
    private fun mustLockProtectInNextPage(nextRouteAction: BiometricAuthenticationRouteAction?, mustLock: (Boolean) -> Unit) {
        // mustLock may be called synchronously or later from the query callback. Without base
        // permissions the answer is false. A must flag gives true. An App uses its own flag, and
        // an app-type Session looks up its App. A failed lookup reports the error and answers
        // false.
        if (!AtworkUtil.hasBasePermissions(AtworkApplicationLike.baseContext)) {
            mustLock(false)
            return
        }

        if (true == nextRouteAction?.must) {
            mustLock(true)
            return
        }

        val contact: ShowListItem? = nextRouteAction?.contact

        if (contact is App) {
            mustLock(contact.isNeedBioAuthProtect())
        } else if (contact is Session && contact.isAppType) {
            AppManager.getInstance().queryApp(AtworkApplicationLike.baseContext, contact.identifier, contact.orgId, object : AppManager.GetAppFromMultiListener{
                override fun onSuccess(response: App) {
                    mustLock(response.isNeedBioAuthProtect())
                }

                override fun networkFail(errorCode: Int, errorMsg: String?) {
                    ErrorHandleUtil.handleError(errorCode, errorMsg)
                    mustLock(false)
                }
            })

        } else {
            mustLock(false)
        }
    }

    //判断该页面路由,是否需要拦截出锁
    internal fun shouldLockInNextPage(nextRouteAction: BiometricAuthenticationRouteAction?): Boolean {
        //unsetted status, don't need lock yet
        //未设置相关信息, 不触发激活, 即不做激活锁的设置
        if (BiometricAuthenticationProtectSettingType.NONE == BiometricAuthentication.getBiometricAuthenticationProtectSetting()) {
            // Without a protection setting, no page is treated as protected.
            return false
        }

        if (!AtworkUtil.hasBasePermissions(AtworkApplicationLike.baseContext)) {
            return false
        }

        if (!LoginUserInfo.getInstance().isLogin(AtworkApplicationLike.baseContext)) {
            return false
        }

        // The clone lets the next page be added without changing the live activity stack.
        val activityInfoListCompared = ActivityStack.getActivityInfoStack().clone() as ArrayList<ActivityInfo>
        nextRouteAction?.nextActivityInfo?.let {
            activityInfoListCompared.add(it)
        }

        // Only the top page is checked. For example, a stack of [MainActivity] with
        // GestureCodeLockActivity as the next page returns false, so one lock is never stacked on
        // another.
        activityInfoListCompared.lastOrNull()?.name?.let {
            if (bioAuthProtectBlackList.contains(it)) {
                return false
            }
        }

        // A protected tag on any page in the stack, not only the top one, triggers the lock. Tags
        // that do not map to a protect type are skipped.
        for (activityInfo in activityInfoListCompared) {
            for (tagString in activityInfo.tags) {
                val biometricAuthenticationProtectItemType = BiometricAuthenticationProtectItemType.transferToBioAuthProtectType(tagString)
                if(null == biometricAuthenticationProtectItemType) continue

                if (BiometricAuthentication.havingBiometricAuthenticationProtectContent(biometricAuthenticationProtectItemType)) {
                    return true
                }
            }
        }

        return false
    }

    //单例化提示弹窗,避免相互重叠
    private fun getBioAuthAskAlertDialog(context: Context, targetMode: Int? = null, getDialog: (atworkAlertDialog: AtworkAlertDialog) -> Unit) {
        // While an entry exists for this context, a second call does nothing. getDialog is not
        // invoked, so the caller's show() and listeners are skipped.
        if (!bioAuthAlertAskingList.contains(context.hashCode())) {
            bioAuthAlertAskingList.add(context.hashCode())

            val dialog = AtworkAlertDialog(context, AtworkAlertDialog.Type.SIMPLE)
                    .setContent(R.string.notice_to_set_biometric_authentication)
                    .setDismissListener(DialogInterface.OnDismissListener {
                        bioAuthAlertAskingList.remove(context.hashCode())
                    })
            .setClickBrightColorListener(object : AtworkAlertInterface.OnBrightBtnClickListener {
                override fun onClick(atworkAlertInterface: AtworkAlertInterface) {
                    // With a null targetMode, the default main button opens no setup screen.
                    targetMode?.let {
                        BiometricAuthenticationSettingsActivity.startSetupBiometricAuthenticationSettingsActivity(context, it)
                    }
                }
            })

            // The dialog is only built here. The caller must call show(), and every caller in this
            // object does.
            getDialog(dialog)
        }
    }
}
