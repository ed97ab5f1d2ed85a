/*
 * Holds one protect setting row, casting its root view to CommonItemView; passing any other view
 * type throws ClassCastException.
 */
package com.selnotro.atwork.modules.biometricAuthentication.adapter

import android.view.View

import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.modules.common.component.CommonItemView

class BiometricAuthenticationProtectSettingItemViewHolder(view: View) :
    BaseViewHolder(view) {
    var protectSettingListItemView = view as CommonItemView
}
