/*
 * Shows and edits the user's biometric protection settings: fingerprint, gesture code, protection
 * scope and protection duration. The list is rebuilt from PersonalShareInfo, device checks and the
 * domain setting on every resume and whenever a local ACTION_REFRESH broadcast arrives. The
 * INTENT_DATA_MODE argument and the domain setting decide what the title bar's right text does.
 * Switch taps flip the switch at once and act 500 ms later, either through a fingerprint runnable
 * or by starting gesture activities whose results arrive in onActivityResult. Leaving through back
 * or the right text may call BiometricAuthenticationRouter, and under a FORCE domain setting with
 * no protection on, back offers logout instead.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.component.CommonPopSelectData
import com.selnotro.atwork.component.CommonPopSelectListDialogFragment
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.domain.CommonUsingSetting
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.biometricAuthentication.BiometricAuthentication
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationProtectSettingActivity
import com.selnotro.atwork.modules.biometricAuthentication.adapter.BiometricAuthenticationSettingListAdapter
import com.selnotro.atwork.modules.biometricAuthentication.adapter.OnClickItemCommonBtnListener
import com.selnotro.atwork.modules.biometricAuthentication.adapter.OnClickItemSwitchBtnListener
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationProtectSettingType
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationSettingItemType
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter
import com.selnotro.atwork.modules.common.component.CommonItemView
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeInputActivity
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeLockActivity
import com.selnotro.atwork.modules.login.activity.AccountLoginActivity
import com.selnotro.atwork.modules.login.activity.LoginWithAccountActivity
import com.selnotro.atwork.support.BackHandledFragment

/**
 * The stored duration is in milliseconds, and integer division by 60000 turns it into whole
 * minutes. For example, 300000 ms becomes 5 and is shown as the minutes text, while anything under
 * 60000 ms becomes 0 and is shown as instantly.
 */
val protectDurationShow: String
    get() = (PersonalShareInfo.getInstance().getBiometricAuthenticationDuration(AtworkApplicationLike.baseContext) / 60000).getProtectDurationShow()

/**
 * A value of 0 maps to the instantly string, and any other count fills the minutes_show template,
 * so 10L gives that template with 10. The popup options and the current value both pass through
 * this, so they share one text form.
 */
fun Long.getProtectDurationShow(): String = if (0L == this) {
    AtworkApplicationLike.getResourceString(R.string.instantly)
} else {
    AtworkApplicationLike.getResourceString(R.string.minutes_show, this)
}

class BiometricAuthenticationSettingsFragment : BackHandledFragment() {

    private lateinit var tvTitle: TextView

    private lateinit var tvRightest: TextView

    private lateinit var ivBack: ImageView

    private lateinit var adapter: BiometricAuthenticationSettingListAdapter

    /**
     * The adapter is given this same instance, and refreshBioAuthSettingList clears and refills it
     * in place. Click callbacks index into it by adapter position.
     */
    private val bioAuthList = ArrayList<BiometricAuthenticationSettingItemType>()

    /**
     * Read from the INTENT_DATA_MODE argument and 0 when that key is missing. With 0, the right
     * text is hidden. With 1 and an ENABLED domain setting, the user may skip. Any other case
     * needs a protection turned on before done is enabled.
     */
    private var mode: Int = 0

    /**
     * The protection duration choices, in minutes. The popup's position maps straight back into
     * this list, so its order must match the item list built from it.
     */
    private val protectDurationSelectList = arrayListOf(0L, 5L, 10L)

    companion object {
        // Only the receiver bdcast listens for this action, and only while the fragment's view
        // exists.
        const val ACTION_REFRESH = "ACTION_REFRESH"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_biometric_authentication_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initData must run before registerListener, because registerListener sets listeners on
        // the lateinit adapter that initData creates.
        initUI()

        initData()

        registerListener()

        // Paired with the unregister call in onDestroyView, so a refresh never reaches a destroyed
        // view.
        registerBroadcast()
    }


    override fun onStart() {
        super.onStart()

    }

    override fun onResume() {
        super.onResume()

        // Rebuilding here makes the screen show changes made in the gesture, protection-setting or
        // fingerprint flows after returning to it.
        refreshUI()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unregisterBroadcast()
    }

    override fun findViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvRightest = view.findViewById(R.id.title_bar_common_right_text)
    }

    /**
     * Returns true, consuming the back press, only when the logout dialog is shown. Every other
     * path runs the router step, calls finish and returns false.
     */
    override fun onBackPressed(): Boolean {
        // Under FORCE with no protection on, the user may not leave. They either confirm logout or
        // stay on the screen.
        if (shouldInterceptOnBackPressed()) {
            val alertDialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE)
                .setContent(R.string.ask_sure_to_log_out)
                .setClickBrightColorListener {
                    logout()
                }
            alertDialog.show()

            return true
        }

        // When no protection is on and skipping isn't allowed, a pending router flow is cancelled.
        // Otherwise it is performed and the reset mode is cleared. Both happen only when
        // shouldAction is true.
        if (!BiometricAuthentication.isAnyBioProtectOpen() && !modeCanJump()) {
            if (BiometricAuthenticationRouter.shouldAction()) {
                activity?.run { BiometricAuthenticationRouter.cancel(this) }
            }
        } else if(BiometricAuthenticationRouter.shouldAction()) {
            activity?.run {
                BiometricAuthenticationRouter.action(this)
                resetPersonalModeNone()
            }
        }
        finish()
        return false
    }

    /**
     * Clears the data first, then picks the login screen from the BeeWorks face-bio flags: the
     * account login when both flags are set, otherwise the clear-task account login.
     */
    private fun logout() {

        AtworkApplicationLike.clearData()

        if (BeeWorks.getInstance().isBeeWorksFaceBioSettingEnable && BeeWorks.getInstance().config.beeWorksSetting.getFaceBioSetting().getFaceBioAuth()) {
            //To 账号登录界面
            val intent = AccountLoginActivity.getLoginIntent(mActivity)
            startActivity(intent)
        } else {
            //To 断点登录界面
            startActivity(LoginWithAccountActivity.getClearTaskIntent(mActivity))
        }

        finish()
    }

    private fun resetPersonalModeNone() {
        // Writes -1 as the reset mode once the router flow has been performed.
        PersonalShareInfo.getInstance().setResetMode(AtworkApplicationLike.baseContext, -1)
    }

    /**
     * True only when the domain setting is FORCE and no protection is on.
     */
    private fun shouldInterceptOnBackPressed(): Boolean {
        if (CommonUsingSetting.FORCE != DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()) {
            return false
        }
        return !BiometricAuthentication.isAnyBioProtectOpen()

    }


    /**
     * Each ACTION_REFRESH broadcast rebuilds both the right text and the list.
     */
    private val bdcast = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                ACTION_REFRESH -> {
                    refreshUI()
                }
            }
        }

    }

    /**
     * Request code 1 comes from the unlock started to turn the gesture code off, and 0 comes from
     * the input started to turn it on. A cancelled or failed result changes nothing, and onResume
     * then redraws the switch from the stored state.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 手势密码设置成功
        if (Activity.RESULT_OK == resultCode) {
            if (1 == requestCode) {
                PersonalShareInfo.getInstance().setLockCodeSetting(mActivity, false)

                // 退出应用, 设置最后一次解锁时间
                LoginUserInfo.getInstance().mLastCodeLockTime = -1L
            } else if (0 == requestCode) {
                //开启手势密码
                PersonalShareInfo.getInstance().setLockCodeSetting(mActivity, true)
                // Marks the gesture lock as newly turned on for LoginUserInfo.
                LoginUserInfo.getInstance().mIsInitOpenCodeLock = true
            }
        }
    }

    private fun registerBroadcast() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(ACTION_REFRESH)

        LocalBroadcastManager.getInstance(AtworkApplicationLike.baseContext)
            .registerReceiver(bdcast, intentFilter)
    }

    private fun unregisterBroadcast() {
        LocalBroadcastManager.getInstance(AtworkApplicationLike.baseContext)
            .unregisterReceiver(bdcast)
    }

    private fun initUI() {
        tvTitle.text = getStrings(R.string.fingerprint_and_gesture_code_bio_setting)
    }

    private fun modeCanJump(): Boolean {

        // True only for mode 1 together with an ENABLED domain setting. FORCE, or any other
        // setting, never allows skipping.
        return 1 == mode && CommonUsingSetting.ENABLED == DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()

    }

    private fun refreshUI() {
        refreshRightTextUI()

        refreshBioAuthSettingList()
    }

    /**
     * Mode 0 hides the right text. Otherwise it becomes skip/done or a done that needs a
     * protection, depending on modeCanJump.
     */
    private fun refreshRightTextUI() {
        if (0 == mode) {
            tvRightest.visibility = View.GONE
            return
        }

        if (modeCanJump()) {
            refreshRightTextUICanJump()
        } else {
            refreshRightTextUIMustDone()
        }
    }

    /**
     * Always black. The label reads done once any protection is on, and over_jump while none is
     * on.
     */
    private fun refreshRightTextUICanJump() {
        tvRightest.setTextColor(ContextCompat.getColor(AtworkApplicationLike.baseContext, R.color.common_item_black))
        if (BiometricAuthentication.isAnyBioProtectOpen()) {
            tvRightest.setText(R.string.done_action)
        } else {
            tvRightest.setText(R.string.over_jump)
        }

        tvRightest.visibility = View.VISIBLE
    }

    /**
     * Always labelled done, but clickable only while a protection is on, and shown grey while it
     * is disabled.
     */
    private fun refreshRightTextUIMustDone() {
        tvRightest.setText(R.string.done_action)

        tvRightest.isEnabled = BiometricAuthentication.isAnyBioProtectOpen()

        if (tvRightest.isEnabled) {
            tvRightest.setTextColor(
                ContextCompat.getColor(
                    AtworkApplicationLike.baseContext,
                    R.color.common_item_black
                )
            )
        } else {
            tvRightest.setTextColor(
                ContextCompat.getColor(
                    AtworkApplicationLike.baseContext,
                    R.color.title_bar_rightest_text_gray
                )
            )
        }
        tvRightest.visibility = View.VISIBLE
    }

    /**
     * Items are added in a fixed order: fingerprint, gesture, edit gesture when a lock code is
     * set, then protection scope and, for START_CLIENT only, duration, both only while a
     * protection is on. For example, with a gesture code on, fingerprint off and START_CLIENT, the
     * list is gesture, edit, scope, duration, plus fingerprint if the device has the hardware.
     */
    private fun refreshBioAuthSettingList() {
        synchronized(bioAuthList) {
            bioAuthList.clear()

            //指纹按钮
            if (shouldShowFingerPrintBtn()) {
                bioAuthList.add(BiometricAuthenticationSettingItemType.FINGER_PRINT)
            }

            //手势密码按钮
            if (shouldShowGestureLockBtn()) {
                bioAuthList.add(BiometricAuthenticationSettingItemType.GESTURE_CODE)
            }

            //修改手势密码按钮
            if (PersonalShareInfo.getInstance().getLockCodeSetting(AtworkApplicationLike.baseContext)) {
                bioAuthList.add(BiometricAuthenticationSettingItemType.EDIT_GESTURE_CODE)
            }

            if (BiometricAuthentication.isAnyBioProtectOpen()) {
                bioAuthList.add(BiometricAuthenticationSettingItemType.PROTECT_SETTING)
                if (BiometricAuthenticationProtectSettingType.START_CLIENT == BiometricAuthentication.getBiometricAuthenticationProtectSetting()) {
                    bioAuthList.add(BiometricAuthenticationSettingItemType.PROTECT_DURATION_SETTING)
                }
            }
        }

        // Called outside the lock. Callbacks index the list by position, so the adapter must be
        // told after every rebuild.
        adapter.notifyDataSetChanged()
    }

    private fun shouldShowGestureLockBtn(): Boolean {
        // When the just-high-priority config is off, the gesture switch always appears.
        if (!AtworkConfig.BIOMETRICAUTHENTICATION_CONFIG.getBioAuthLockEnableJustHighPriority()) {
            return true
        }

        return shouldShowGestureLockBtnInJustHighPriorityMode()
    }

    /**
     * Hidden only when fingerprint is on and the gesture code is off. In that case only the
     * fingerprint switch appears, so only the active protection shows.
     */
    private fun shouldShowGestureLockBtnInJustHighPriorityMode(): Boolean {
        if (PersonalShareInfo.getInstance().getLockCodeSetting(AtworkApplicationLike.baseContext)) {
            return true
        }

        if (!PersonalShareInfo.getInstance().getFingerPrintSetting(AtworkApplicationLike.baseContext)) {
            return true
        }

        return false
    }

    /**
     * Without fingerprint hardware the switch is never shown, whatever the config says.
     */
    private fun shouldShowFingerPrintBtn(): Boolean {
        if (!BiometricAuthentication.isFingerPrintHardwareEnable()) {
            return false
        }

        if (!AtworkConfig.BIOMETRICAUTHENTICATION_CONFIG.getBioAuthLockEnableJustHighPriority()) {
            return true
        }

        return shouldShowFingerPrintBtnInJustHighPriorityMode()
    }

    /**
     * The mirror of the gesture rule: hidden only when the gesture code is on and fingerprint is
     * off.
     */
    private fun shouldShowFingerPrintBtnInJustHighPriorityMode(): Boolean {
        if (PersonalShareInfo.getInstance().getFingerPrintSetting(AtworkApplicationLike.baseContext)) {
            return true
        }

        if (!PersonalShareInfo.getInstance().getLockCodeSetting(AtworkApplicationLike.baseContext)) {
            return true
        }

        return false

    }

    private fun initData() {
        arguments?.let {
            mode = it.getInt("INTENT_DATA_MODE")
        }

        adapter = BiometricAuthenticationSettingListAdapter(bioAuthList)
        // requireView is valid here because initData runs from onViewCreated.
        requireView().findViewById<RecyclerView>(R.id.rvSettingList).adapter = adapter
    }


    private fun registerListener() {
        ivBack.setOnClickListener {
            onBackPressed()
        }

        tvRightest.setOnClickListener {
            // Uses the same router condition as the non-intercepted back path, but never offers
            // logout. The fragment finishes even when the text is disabled-looking, since the
            // click itself is what calls finish.
            if ((BiometricAuthentication.isAnyBioProtectOpen() || modeCanJump()) && BiometricAuthenticationRouter.shouldAction()) {
                activity?.run {
                    BiometricAuthenticationRouter.action(this)
                    resetPersonalModeNone()
                }
            }

            finish()
        }


        adapter.onClickItemCommonBtnListener = object : OnClickItemCommonBtnListener {
            override fun onClick(commonItemView: CommonItemView, pos: Int) {
                // Assumes pos matches the current list, which holds as long as the adapter was
                // notified after the last rebuild.
                val value = bioAuthList[pos]
                when (value) {
                    // The switch items are handled by the switch listener, so they fall into the
                    // empty else branch here.
                    BiometricAuthenticationSettingItemType.PROTECT_DURATION_SETTING -> {
                        onClickProtectDurationSetting()
                    }
                    BiometricAuthenticationSettingItemType.PROTECT_SETTING -> {
                       onClickProtectSetting()
                    }
                    BiometricAuthenticationSettingItemType.EDIT_GESTURE_CODE -> {
                        onClickEditGestureCode()
                    }
                    else -> {
                    }
                }
            }

        }

        adapter.onClickItemSwitchBtnListener = object : OnClickItemSwitchBtnListener {
            override fun onClick(commonItemView: CommonItemView, pos: Int) {
                val value = bioAuthList[pos]
                when (value) {
                    BiometricAuthenticationSettingItemType.FINGER_PRINT -> {
                        onClickFingerPrint(commonItemView)
                    }
                    BiometricAuthenticationSettingItemType.GESTURE_CODE -> {
                        onClickGestureCode(commonItemView)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    private fun onClickProtectDurationSetting() {
        val commonPopSelectListDialogFragment = CommonPopSelectListDialogFragment()
        // [0, 5, 10] becomes instantly, the 5-minute text and the 10-minute text, and
        // protectDurationShow supplies the current choice in the same form.
        val itemList = protectDurationSelectList.map { it.getProtectDurationShow() }
        val itemSelect = protectDurationShow
        commonPopSelectListDialogFragment.setData(CommonPopSelectData(itemList, itemSelect))
        commonPopSelectListDialogFragment.setOnClickItemListener(object : CommonPopSelectListDialogFragment.OnClickItemListener {
            override fun onClick(position: Int, value: String) {
                // Minutes are converted back to milliseconds, so choosing position 1 stores 5 * 60
                // * 1000 = 300000.
                val itemClick = protectDurationSelectList[position]
                PersonalShareInfo.getInstance()
                    .setBiometricAuthenticationDuration(AtworkApplicationLike.baseContext, itemClick * 60 * 1000L)

                // The list's items stay the same, and only the duration text shown in a row
                // changes, so no rebuild is needed.
                adapter.notifyDataSetChanged()
            }
        })
        // The !! throws if the fragment has no fragment manager, for example after it is detached.
        commonPopSelectListDialogFragment.show(fragmentManager!!, "bioAuthProtectDurationSelectPopup")
    }

    private fun onClickProtectSetting() {
        activity?.run {
            BiometricAuthenticationProtectSettingActivity.startBiometricAuthenticationProtectActivity(this)
        }
    }

    private fun onClickEditGestureCode() {
        val intent = GestureCodeLockActivity.getIntent(activity, GestureCodeInputActivity::class.java)
        startActivity(intent)
    }

    private fun onClickFingerPrint(commonItemView: CommonItemView) {
        // A fingerprint must be enrolled in the system before the switch can be toggled.
        if (!BiometricAuthentication.isFingerPrintSystemEnable()) {
            toast(R.string.notice_to_set_system_biometric_authentication)
            return
        }

        if (cannotClickFingerPrint()) {
            toast(R.string.notice_cannot_close_all_biometric_authentication)
            return
        }

        // The switch flips visually first, and its new checked state is the target passed to the
        // runnable 500 ms later.
        commonItemView.switchBtn.toggle()

        commonItemView.postDelayed(OnClickFingerPrintRunnable(this, commonItemView.switchBtn.isChecked), 500)
    }

    /**
     * Under FORCE, fingerprint is locked when it is the only protection on (fingerprint on,
     * gesture off), because turning it off would leave nothing on.
     */
    private fun cannotClickFingerPrint(): Boolean {
        if (CommonUsingSetting.FORCE != DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()) {
            return false
        }

        if (!PersonalShareInfo.getInstance().getLockCodeSetting(AtworkApplicationLike.baseContext) && PersonalShareInfo.getInstance()
                .getFingerPrintSetting(AtworkApplicationLike.baseContext)
        ) {
            return true
        }

        return false
    }

    private fun onClickGestureCode(commonItemView: CommonItemView) {
        if (cannotClickGestureCode()) {
            toast(R.string.notice_cannot_close_all_biometric_authentication)
            return
        }

        commonItemView.switchBtn.toggle()

        // Only the switch's look changes here. The real state changes through the activity result,
        // and onResume redraws the list from it.
        commonItemView.postDelayed({
            routeGestureCodeLockActivity()
        }, 500)
    }

    /**
     * The mirror of the fingerprint rule: locked under FORCE when the gesture code is on and
     * fingerprint is off.
     */
    private fun cannotClickGestureCode(): Boolean {
        if (CommonUsingSetting.FORCE != DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()) {
            return false
        }

        if (PersonalShareInfo.getInstance().getLockCodeSetting(AtworkApplicationLike.baseContext) && !PersonalShareInfo.getInstance()
                .getFingerPrintSetting(AtworkApplicationLike.baseContext)
        ) {
            return true
        }

        return false
    }

    /**
     * With a gesture code set, an unlock (request 1) must pass before it is turned off. Without
     * one, the input screen (request 0) sets a new code.
     */
    private fun routeGestureCodeLockActivity() {
        if (PersonalShareInfo.getInstance().getLockCodeSetting(AtworkApplicationLike.baseContext)) {
            // 需要解密, 关闭
            val intent = GestureCodeLockActivity.getIntent(activity, 1)
            startActivityForResult(intent, 1)
        } else {
            // 不需要解密, 开启
            val intent = GestureCodeInputActivity.getIntent(activity, loginedAction = false)
            startActivityForResult(intent, 0)
        }
    }

}
