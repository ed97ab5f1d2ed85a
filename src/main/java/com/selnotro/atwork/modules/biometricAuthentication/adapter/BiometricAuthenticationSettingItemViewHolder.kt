/*
 * Holds one biometric setting row, casting the given view to CommonItemView so the adapter can
 * reach its switch and text.
 */
package com.selnotro.atwork.modules.biometricAuthentication.adapter

import android.view.View

import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.modules.common.component.CommonItemView

class BiometricAuthenticationSettingItemViewHolder(view: View) : BaseViewHolder(view) {

    var bioAuthListItemView = view as CommonItemView
}
