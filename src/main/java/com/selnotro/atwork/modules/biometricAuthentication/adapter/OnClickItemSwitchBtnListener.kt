package com.selnotro.atwork.modules.biometricAuthentication.adapter

import com.selnotro.atwork.modules.common.component.CommonItemView

interface OnClickItemSwitchBtnListener {
    fun onClick(commonItemView: CommonItemView, pos: Int)
}
