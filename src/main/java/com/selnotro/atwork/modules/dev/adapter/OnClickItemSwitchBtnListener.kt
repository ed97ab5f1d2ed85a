package com.selnotro.atwork.modules.dev.adapter

interface OnClickItemSwitchBtnListener {
    fun onClick(pos: Int)
}
