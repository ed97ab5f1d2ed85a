/*
 * Shows each BiometricAuthenticationGroupSetting as a plain CommonItemView row whose label comes
 * from a string resource. onCreateDefViewHolder builds a bare row, and convert then sets its name
 * for the item bound to it.
 */
package com.selnotro.atwork.modules.biometricAuthentication.adapter

import android.view.ViewGroup

import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationGroupSetting
import com.selnotro.atwork.modules.common.component.CommonItemView

class BiometricAuthenticationGroupSettingListAdapter(bioAuthSettingList: List<BiometricAuthenticationGroupSetting> ) :
    BaseQuickAdapter<BiometricAuthenticationGroupSetting, BiometricAuthenticationGroupSettingItemViewHolder>(bioAuthSettingList) {
    private val bioAuthSettingList = bioAuthSettingList

    override fun convert(
        helper: BiometricAuthenticationGroupSettingItemViewHolder,
        item: BiometricAuthenticationGroupSetting,
    ) {
        // Only FINGER_PRINT_AND_GESTURE_CODE and FACE_BIO get a label here. Any other value leaves
        // the row's name exactly as it already was.
        when(item) {
            BiometricAuthenticationGroupSetting.FINGER_PRINT_AND_GESTURE_CODE -> {
                helper.bioAuthListItemView.setCommonName(mContext.getString(R.string.fingerprint_and_gesture_code_bio_setting))
            }
            BiometricAuthenticationGroupSetting.FACE_BIO -> {
                helper.bioAuthListItemView.setCommonName(mContext.getString(R.string.face_bio_setting))
            }
            else -> {}
        }
    }

    override fun onCreateDefViewHolder(
        parent: ViewGroup?,
        viewType: Int,
    ): BiometricAuthenticationGroupSettingItemViewHolder {
        // The row is built in code rather than inflated, so parent and viewType are not used and
        // every row has the same shape.
        val commonItemView = CommonItemView(mContext)

        val bioAuthSettingItemViewHolder =BiometricAuthenticationGroupSettingItemViewHolder(commonItemView)
        return bioAuthSettingItemViewHolder
    }
}
