/*
 * Holds one group setting row, casting its root view to CommonItemView so the adapter can label it
 * directly.
 */
package com.selnotro.atwork.modules.biometricAuthentication.adapter

import android.view.View

import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.modules.common.component.CommonItemView

class BiometricAuthenticationGroupSettingItemViewHolder(view: View) :
    BaseViewHolder(view) {
    var bioAuthListItemView = view as CommonItemView
}
