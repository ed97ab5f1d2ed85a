/*
 * Shows each BiometricAuthenticationProtectItemType as a switch row, labels it, and reflects
 * whether that content is protected. onCreateDefViewHolder builds the row once with a switch and
 * no divider, then hooks the switch tap to onClickItemSwitchBtnListener. convert sets the label
 * and recomputes the switch's checked and enabled state on every bind. The checked state comes
 * from BiometricAuthentication, and the enabled state comes from the domain's biometric setting,
 * so both are re-read each time a row is bound.
 */
package com.selnotro.atwork.modules.biometricAuthentication.adapter

import android.view.ViewGroup

import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.infrastructure.model.domain.CommonUsingSetting
import com.selnotro.atwork.modules.biometricAuthentication.BiometricAuthentication
import com.selnotro.atwork.modules.common.component.CommonItemView
import com.selnotro.atwork.modules.main.helper.TabHelper

class BiometricAuthenticationProtectSettingAdapter(bioAuthProtectSettingList: List<BiometricAuthenticationProtectItemType> ) :
    BaseQuickAdapter<BiometricAuthenticationProtectItemType, BiometricAuthenticationProtectSettingItemViewHolder>(
        bioAuthProtectSettingList
    ) {
    /**
     * Receives switch taps with the row view and its adapter position. While this is null, taps
     * are dropped silently.
     */
    var onClickItemSwitchBtnListener: OnClickItemSwitchBtnListener? = null
    private val bioAuthProtectSettingList = bioAuthProtectSettingList

    override fun convert(
        helper: BiometricAuthenticationProtectSettingItemViewHolder,
        item: BiometricAuthenticationProtectItemType,
    ) {
        // The five tab types take their label from TabHelper by a tab key ("im", "contact",
        // "workbench", "app", "me"). Wallet, circle, email and dropbox use resource strings
        // instead, and any other type keeps the row's current name.
        when(item) {
            BiometricAuthenticationProtectItemType.IM -> {
                helper.protectSettingListItemView.setCommonName(TabHelper.getTabName("im"))
            }
            BiometricAuthenticationProtectItemType.CONTACT -> {
                helper.protectSettingListItemView.setCommonName(TabHelper.getTabName("contact"))
            }
            BiometricAuthenticationProtectItemType.WORKBENCH -> {
                helper.protectSettingListItemView.setCommonName(TabHelper.getTabName("workbench"))
            }
            BiometricAuthenticationProtectItemType.APP -> {
                helper.protectSettingListItemView.setCommonName(TabHelper.getTabName("app"))
            }
            BiometricAuthenticationProtectItemType.ME -> {
                helper.protectSettingListItemView.setCommonName(TabHelper.getTabName("me"))
            }
            BiometricAuthenticationProtectItemType.WALLET -> {
                helper.protectSettingListItemView.setCommonName(AtworkApplicationLike.getResourceString(R.string.wallet))
            }
            BiometricAuthenticationProtectItemType.CIRCLE -> {
                helper.protectSettingListItemView.setCommonName(AtworkApplicationLike.getResourceString(R.string.college_circle))
            }
            BiometricAuthenticationProtectItemType.EMAIL -> {
                helper.protectSettingListItemView.setCommonName(AtworkApplicationLike.getResourceString(R.string.my_email))
            }
            BiometricAuthenticationProtectItemType.DROPBOX -> {
                helper.protectSettingListItemView.setCommonName(AtworkApplicationLike.getResourceString(R.string.my_dropbox))
            }
            else -> {}
        }

        // Set on every bind so that a recycled row never shows the checked state of the item it
        // held before.
        helper.protectSettingListItemView.switchBtn.isChecked = BiometricAuthentication.havingBiometricAuthenticationProtectContent(item)
        // When the domain setting is CommonUsingSetting.FORCE, the switch is disabled so the user
        // cannot change protection. Any other setting leaves it enabled.
        helper.protectSettingListItemView.switchBtn.setEnabled(!(DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()==CommonUsingSetting.FORCE))

    }

    override fun onCreateDefViewHolder(
        parent: ViewGroup?,
        viewType: Int,
    ): BiometricAuthenticationProtectSettingItemViewHolder {
        val commonItemView = CommonItemView(mContext)
        // Every row in this list has a switch and no divider, so this is configured once at
        // creation rather than in convert.
        commonItemView.showSwitchButton(true)
        commonItemView.setLineVisible(false)

        val bioAuthSettingItemViewHolder =BiometricAuthenticationProtectSettingItemViewHolder(commonItemView)
        commonItemView.switchBtn.setOnClickNotPerformToggle(object:WorkplusSwitchCompat.OnClickNotPerformToggle{
            override fun onClick() {
                // The position is read from realPosition at tap time, not captured here, because
                // this holder is reused for different items as the list scrolls.
                val pos = bioAuthSettingItemViewHolder.realPosition
                onClickItemSwitchBtnListener?.onClick(commonItemView,pos)
            }
        })
        return bioAuthSettingItemViewHolder
    }
}
