/*
 * Lets the user choose whether biometric protection applies and, when it does, which content types
 * it covers. A header with two choices (no protection, or protection on client start) sits above a
 * list of per-content switches, and both read the stored protect setting from
 * BiometricAuthentication. Every change writes to PersonalShareInfo or BiometricAuthentication and
 * then redraws: doRefresh repaints the header icons, rebuilds dataList and notifies the adapter.
 * When the domain forces the setting, the header choices are drawn disabled and ignore taps.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.infrastructure.model.domain.CommonUsingSetting
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.biometricAuthentication.BiometricAuthentication
import com.selnotro.atwork.modules.biometricAuthentication.adapter.BiometricAuthenticationProtectSettingAdapter
import com.selnotro.atwork.modules.biometricAuthentication.adapter.OnClickItemSwitchBtnListener
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationProtectSettingType
import com.selnotro.atwork.modules.common.component.CommonItemView
import com.selnotro.atwork.modules.wallet.util.WalletHelper
import com.selnotro.atwork.modules.workbench.manager.WorkbenchManager
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.K9MailHelper

class BiometricAuthenticationProtectSettingFragment : BackHandledFragment() {
    private lateinit var adapter: BiometricAuthenticationProtectSettingAdapter
    private lateinit var tvTitle: TextView
    private lateinit var tvRightest: TextView
    private lateinit var ivBack: ImageView
    private lateinit var headerView: View
    private lateinit var tvNeedProtectTip: TextView
    private lateinit var ivNoNeedProtect: ImageView
    private lateinit var ivNoNeedProtectSelect: ImageView
    private lateinit var ivNeedProtect: ImageView
    private lateinit var ivNeedProtectSelect: ImageView
    private lateinit var llNoNeedProtect: View
    private lateinit var llNeedProtect: View
    /**
     * Content types shown as switches; refreshProtectItemList rebuilds this list in place, and the
     * switch listener indexes into it by position.
     */
    private val dataList = ArrayList<BiometricAuthenticationProtectItemType>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_biometric_authentication_protect_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initUI()
        initData()
        registerListener()

        // The first refresh must follow initData and registerListener, because it notifies the
        // adapter that initData creates.
        doRefresh()
    }

    /**
     * Header icons are set before the list is rebuilt, and notifyDataSetChanged comes last so the
     * redraw sees the new dataList.
     */
    private fun doRefresh() {
        refreshProtectSettingUI()
        refreshProtectItemList()

        adapter.notifyDataSetChanged()
    }


    override fun findViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvRightest = view.findViewById(R.id.title_bar_common_right_text)
        // The header is inflated without a parent; it is only attached to the list when initData
        // adds it to the adapter.
        headerView = LayoutInflater.from(mActivity).inflate(R.layout.component_header_biometric_authtication_protect_setting, null)
        tvNeedProtectTip = headerView.findViewById(R.id.tvNeedProtectTip)
        ivNoNeedProtect = headerView.findViewById(R.id.ivNoNeedProtect)
        ivNoNeedProtectSelect = headerView.findViewById(R.id.ivNoNeedProtectSelect)
        ivNeedProtect = headerView.findViewById(R.id.ivNeedProtect)
        ivNeedProtectSelect = headerView.findViewById(R.id.ivNeedProtectSelect)
        llNoNeedProtect = headerView.findViewById(R.id.llNoNeedProtect)
        llNeedProtect = headerView.findViewById(R.id.llNeedProtect)
    }

    private fun initUI() {
        tvTitle.text = getStrings(R.string.biometric_authentication)
    }

    private fun initData() {
        adapter = BiometricAuthenticationProtectSettingAdapter(dataList)
        adapter.addHeaderView(headerView)

        val rvSettingList = requireView().findViewById<RecyclerView>(R.id.rvSettingList)
        rvSettingList.adapter = adapter
    }

    private fun refreshProtectItemList() {
        // With no protection, the list is emptied so no content switches are offered.
        if(BiometricAuthenticationProtectSettingType.NONE == BiometricAuthentication.getBiometricAuthenticationProtectSetting()) {
            dataList.clear()
            return
        }

        // IM, CONTACT, APP and ME are always added; WORKBENCH, WALLET, CIRCLE, EMAIL and DROPBOX
        // are added only when their checks pass, so the list holds 4 to 9 items. For example, an
        // org without a legal workbench and with only the wallet enabled gets IM, CONTACT, APP,
        // ME, WALLET.
        dataList.clear()
        dataList.add(BiometricAuthenticationProtectItemType.IM)
        dataList.add(BiometricAuthenticationProtectItemType.CONTACT)
        if(WorkbenchManager.isCurrentOrgWorkbenchLegal) {
            dataList.add(BiometricAuthenticationProtectItemType.WORKBENCH)
        }
        dataList.add(BiometricAuthenticationProtectItemType.APP)
        dataList.add(BiometricAuthenticationProtectItemType.ME)
        if(WalletHelper.isEnable()) {
            dataList.add(BiometricAuthenticationProtectItemType.WALLET)
        }
        // The circle entry is decided for the current organization, as read from
        // PersonalShareInfo.
        if(OrganizationSettingsManager.getInstance().handleMyCircleFeature(PersonalShareInfo.getInstance().getCurrentOrg(AtworkApplicationLike.baseContext))) {
            dataList.add(BiometricAuthenticationProtectItemType.CIRCLE)
        }
        if(K9MailHelper.hasEmailScope(context)) {
            dataList.add(BiometricAuthenticationProtectItemType.EMAIL)
        }
        if(AtworkConfig.OPEN_DROPBOX) {
            dataList.add(BiometricAuthenticationProtectItemType.DROPBOX)
        }
    }


    private fun refreshProtectSettingUI() {
        // Any stored value other than NONE, including START_CLIENT, is drawn as protected.
        if(BiometricAuthenticationProtectSettingType.NONE == BiometricAuthentication.getBiometricAuthenticationProtectSetting()) {
            tvNeedProtectTip.visibility = View.GONE

            ivNoNeedProtect.setImageResource(R.mipmap.no_need_protect_select)
            handleNoNeedProtectSelect()
            ivNeedProtect.setImageResource(R.mipmap.need_protect_unselect)
            // In the NONE branch, handleNoNeedProtectSelect sets the no-protection check icon and
            // may use the disabled variant, while the other check shows the plain unselected
            // circle.
            ivNeedProtectSelect.setImageResource(R.mipmap.icon_seclect_no_circular_new)

            return
        }

        tvNeedProtectTip.visibility = View.VISIBLE

        ivNoNeedProtect.setImageResource(R.mipmap.no_need_protect_unselect)
        ivNoNeedProtectSelect.setImageResource(R.mipmap.icon_seclect_no_circular_new)
        ivNeedProtect.setImageResource(R.mipmap.need_protect_select)
        handleNeedProtectSelect()
    }

    /**
     * Draws the protected choice's check mark as selected, using the disabled variant when the
     * domain forces the setting so the user can see it can't be changed.
     */
    private fun handleNeedProtectSelect() {
        if(forcedBioAuthSetting()) {
            ivNeedProtectSelect.setImageResource(R.mipmap.icon_selected_disable_new)
            return
        }

        ivNeedProtectSelect.setImageResource(R.mipmap.icon_selected_new)
    }

    /**
     * Applies the same rule as handleNeedProtectSelect to the no-protection choice.
     */
    private fun handleNoNeedProtectSelect() {
        if(forcedBioAuthSetting()) {
            ivNoNeedProtectSelect.setImageResource(R.mipmap.icon_selected_disable_new)
            return
        }

        ivNoNeedProtectSelect.setImageResource(R.mipmap.icon_selected_new)
    }


    private fun registerListener() {
        ivBack.setOnClickListener {
            onBackPressed()
        }

        adapter.onClickItemSwitchBtnListener = object : OnClickItemSwitchBtnListener {
            override fun onClick(commonItemView: CommonItemView, pos: Int) {
                val type = dataList[pos]
                // A checked switch unselects this content type and an unchecked one selects it;
                // the whole list is then redrawn to show the stored state.
                if(commonItemView.switchBtn.isChecked) {
                    BiometricAuthentication.unselectBiometricAuthenticationProtectContent(type)
                } else {
                    BiometricAuthentication.selectBiometricAuthenticationProtectContent(type)
                }

                adapter.notifyDataSetChanged()
            }
        }

        // The tap is ignored under a forced domain setting; otherwise NONE's int value is stored,
        // and doRefresh hides the tip and empties the list.
        llNoNeedProtect.setOnClickListener {
            if (forcedBioAuthSetting()) {
                return@setOnClickListener
            }

            PersonalShareInfo.getInstance().setBiometricAuthenticationProtectSetting(AtworkApplicationLike.baseContext, BiometricAuthenticationProtectSettingType.NONE.intValue())
            doRefresh()
        }

        llNeedProtect.setOnClickListener {
            if (forcedBioAuthSetting()) {
                return@setOnClickListener
            }

            // START_CLIENT is stored as the protected choice; doRefresh then shows the tip and
            // rebuilds the content list.
            PersonalShareInfo.getInstance().setBiometricAuthenticationProtectSetting(AtworkApplicationLike.baseContext, BiometricAuthenticationProtectSettingType.START_CLIENT.intValue())
            doRefresh()
        }

    }

    // When the domain forces biometric authentication, the protect setting can't be changed here
    private fun forcedBioAuthSetting() =
        CommonUsingSetting.FORCE == DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()

    /**
     * Back, from the system or the title bar arrow, closes the screen and returns false.
     */
    override fun onBackPressed(): Boolean {
        finish()
        return false
    }
}
