package com.selnotro.atwork.modules.dev.adapter

interface OnClickItemCommonBtnListener {
    fun onClick(pos: Int)
}
