/*
 * Holds one face setting row by casting its root view to CommonItemView for direct access.
 */
package com.selnotro.atwork.modules.biometricAuthentication.adapter

import android.view.View

import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.modules.common.component.CommonItemView

class FaceBioSettingItemViewHolder(view: View) : BaseViewHolder(view) {

    var bioAuthListItemView = view as CommonItemView
}
