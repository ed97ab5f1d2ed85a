/*
 * Shows each BiometricAuthenticationSettingItemType as a CommonItemView row. The GESTURE_CODE and
 * FINGER_PRINT rows carry a switch, while EDIT_GESTURE_CODE, PROTECT_SETTING and
 * PROTECT_DURATION_SETTING act as tappable rows. On every bind, convert sets switch visibility,
 * checked state, the right-hand duration text, the click listener and the label, because rows are
 * recycled between types. Switch taps go to onClickItemSwitchBtnListener and whole-row taps to
 * onClickItemCommonBtnListener, each with the holder's position at the moment of the tap.
 */
package com.selnotro.atwork.modules.biometricAuthentication.adapter

import android.view.View
import android.view.ViewGroup

import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.biometricAuthentication.fragment.protectDurationShow
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationSettingItemType
import com.selnotro.atwork.modules.common.component.CommonItemView

class BiometricAuthenticationSettingListAdapter(bioAuthSettingList: List<BiometricAuthenticationSettingItemType> ) :
    BaseQuickAdapter<BiometricAuthenticationSettingItemType, BiometricAuthenticationSettingItemViewHolder>(bioAuthSettingList) {
    private val bioAuthSettingList = bioAuthSettingList
    /**
     * Receives row taps for EDIT_GESTURE_CODE, PROTECT_SETTING and PROTECT_DURATION_SETTING. While
     * this is null, those taps are dropped.
     */
    var onClickItemCommonBtnListener: OnClickItemCommonBtnListener? = null
    /**
     * Receives switch taps with the row view and position. The hook exists on every row, but only
     * the two toggle types show their switch.
     */
    var onClickItemSwitchBtnListener: OnClickItemSwitchBtnListener? = null

    override fun convert(
        helper: BiometricAuthenticationSettingItemViewHolder,
        item: BiometricAuthenticationSettingItemType,
    ) {
        // Only the two toggle types show a switch. Hiding it explicitly on every other type
        // matters because a recycled row may have been a toggle row before.
        when(item) {
            BiometricAuthenticationSettingItemType.GESTURE_CODE, BiometricAuthenticationSettingItemType.FINGER_PRINT -> {
                helper.bioAuthListItemView.showSwitchButton(true)
            }
            else -> {
                helper.bioAuthListItemView.showSwitchButton(false)

            }
        }

        // The checked state is read from PersonalShareInfo on each bind. Other types leave it
        // untouched, which has no visible effect since their switch is hidden.
        when(item) {
            BiometricAuthenticationSettingItemType.GESTURE_CODE -> {
                helper.bioAuthListItemView.switchBtn.isChecked = PersonalShareInfo.getInstance().getLockCodeSetting(mContext)
            }
            BiometricAuthenticationSettingItemType.FINGER_PRINT -> {
                helper.bioAuthListItemView.switchBtn.isChecked = PersonalShareInfo.getInstance().getFingerPrintSetting(mContext)
            }
            else -> {}
        }

        // The duration text is read from protectDurationShow at bind time, so a changed duration
        // only appears once this row is rebound. Every other row hides the text again in case it
        // was recycled from the duration row.
        if(BiometricAuthenticationSettingItemType.PROTECT_DURATION_SETTING == item){
            helper.bioAuthListItemView.mTvRightest.text = protectDurationShow
            helper.bioAuthListItemView.mTvRightest.visibility = View.VISIBLE
        }else{
            helper.bioAuthListItemView.mTvRightest.visibility = View.GONE
        }
        // The click listener is reset before the label so that every bind fully replaces the tap
        // behaviour left from the row's previous item.
        refreshItemClickListener(item, helper)
        refreshItemShowText(helper, item)
    }

    private fun refreshItemShowText(
        helper: BiometricAuthenticationSettingItemViewHolder,
        item: BiometricAuthenticationSettingItemType?,
    ) {
        // Labels come from string resources. A null or unlisted item keeps whatever name the row
        // already shows.
        when(item) {
            BiometricAuthenticationSettingItemType.GESTURE_CODE -> helper.bioAuthListItemView.setCommonName(mContext.getString(R.string.gesture_code))
            BiometricAuthenticationSettingItemType.FINGER_PRINT -> helper.bioAuthListItemView.setCommonName(mContext.getString(R.string.fingerprint))
            BiometricAuthenticationSettingItemType.EDIT_GESTURE_CODE -> helper.bioAuthListItemView.setCommonName(mContext.getString(R.string.edit_gesture_code))
            BiometricAuthenticationSettingItemType.PROTECT_SETTING -> helper.bioAuthListItemView.setCommonName(mContext.getString(R.string.client_second_authentication_setting))
            BiometricAuthenticationSettingItemType.PROTECT_DURATION_SETTING -> helper.bioAuthListItemView.setCommonName(mContext.getString(R.string.authentication_valid_duration_setting))
            else -> {}
        }
    }

    override fun onCreateDefViewHolder(
        parent: ViewGroup?,
        viewType: Int,
    ): BiometricAuthenticationSettingItemViewHolder {
        // The row is built in code, so parent and viewType are unused. The switch callback is
        // attached once here, and it reads realPosition when tapped because the holder is reused.
        val commonItemView = CommonItemView(mContext)

        val bioAuthSettingItemViewHolder =BiometricAuthenticationSettingItemViewHolder(commonItemView)
        commonItemView.switchBtn.setOnClickNotPerformToggle(object:WorkplusSwitchCompat.OnClickNotPerformToggle{
            override fun onClick() {
                val pos = bioAuthSettingItemViewHolder.realPosition
                onClickItemSwitchBtnListener?.onClick(commonItemView,pos)
            }
        })
        return bioAuthSettingItemViewHolder
    }

    private fun refreshItemClickListener(
        item: BiometricAuthenticationSettingItemType?,
        helper: BiometricAuthenticationSettingItemViewHolder,
    ) {
        // Only the three navigation types get a row click listener, which reads realPosition at
        // tap time. All other types clear it, so a recycled toggle row never forwards taps meant
        // for a previous item.
        when(item) {
            BiometricAuthenticationSettingItemType.EDIT_GESTURE_CODE, BiometricAuthenticationSettingItemType.PROTECT_SETTING, BiometricAuthenticationSettingItemType.PROTECT_DURATION_SETTING -> {
                helper.bioAuthListItemView.setOnClickListener {
                    onClickItemCommonBtnListener?.onClick(helper.bioAuthListItemView, helper.realPosition)
                }
            }
            else -> {
                helper.bioAuthListItemView.setOnClickListener(null)
            }
        }
    }
}
