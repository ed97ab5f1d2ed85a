/*
 * Binds face-biometric setting entries to reusable common item views in a list. Only the
 * face-login row shows a switch, which is checked from the login user's cloud-auth flag, and each
 * entry gets its own title string. Tapping the switch does not toggle it. Instead, the view and
 * the row position go to onclickSwitch, so the caller sets the new state. loginUser should be
 * assigned before rows bind.
 */
package com.selnotro.atwork.modules.biometricAuthentication.adapter

import android.view.ViewGroup
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.biometricAuthentication.model.FaceBioSetting
import com.selnotro.atwork.modules.common.component.CommonItemView

class FaceBioSettingListAdapter(private val bioAuthSettingList: List<FaceBioSetting>) : BaseQuickAdapter<FaceBioSetting, FaceBioSettingItemViewHolder>(bioAuthSettingList) {
    /**
     * This is read only at bind time, so a later assignment shows up only after the rows are bound
     * again.
     */
    var loginUser: User? = null
    var onclickSwitch: ((CommonItemView, Int) -> Unit)? = null

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): FaceBioSettingItemViewHolder {
        val itemView = CommonItemView(mContext)

        val holder = FaceBioSettingItemViewHolder(itemView)

        itemView.switchBtn.setOnClickNotPerformToggle(object : WorkplusSwitchCompat.OnClickNotPerformToggle {
            override fun onClick() {
                // The position is read when the click happens, so the listener stays correct after
                // the holder is recycled for another row.
                val pos = holder.realPosition

                onclickSwitch?.invoke(itemView, pos)
            }
        })

        return holder
    }

    override fun convert(helper: FaceBioSettingItemViewHolder, item: FaceBioSetting) {
        when(item) {
            FaceBioSetting.FACE_LOGIN -> {
                helper.bioAuthListItemView.showSwitchButton(true)

                // A null user or a null flag both leave the switch unchecked.
                helper.bioAuthListItemView.switchBtn.isChecked = loginUser?.mCloudAuthEnabled?: false
            }

            else -> helper.bioAuthListItemView.showSwitchButton(false)
        }

        refreshItemShowText(helper, item)
    }

    private fun refreshItemShowText(helper: FaceBioSettingItemViewHolder, item: FaceBioSetting) {
        // Entries outside these three cases set no title.
        when(item) {
            FaceBioSetting.FACE_LOGIN -> helper.bioAuthListItemView.setCommonName(mContext.getString(R.string.bio_face_title))
            FaceBioSetting.CHANGE_FACE_NEGATIVE -> helper.bioAuthListItemView.setCommonName(mContext.getString(R.string.change_face_negative))
            FaceBioSetting.EXPERIENCE_FACE -> helper.bioAuthListItemView.setCommonName(mContext.getString(R.string.experience_face))
            else -> {}
        }
    }
}
