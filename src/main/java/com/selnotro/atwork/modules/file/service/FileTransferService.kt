package com.selnotro.atwork.modules.file.service

import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.spare.pinyin.HanziToPinyin
import java.util.Locale

/**
 * The file transfer helper: the chat with oneself that files are sent through between one's devices.
 */
object FileTransferService {

    /** The helper, as the contact the chat is with. */
    fun fileTransfer(): User {
        val info = LoginUserInfo.getInstance()
        val helper = User()
        helper.mUserId = info.getLoginUserId(BaseApplicationLike.baseContext)
        helper.mDomainId = info.getLoginUserDomainId(BaseApplicationLike.baseContext)
        helper.mName = AtworkApplicationLike.getResourceString(R.string.robot_file_transfer)
        return helper
    }

    /** Tells whether the helper's name, or its pinyin, contains the value. */
    fun search(searchKey: String, searchValue: String, listener: OnSearchListener) {
        val name = AtworkApplicationLike.getResourceString(R.string.robot_file_transfer)
        val value = searchValue.lowercase(Locale.ROOT)
        val found = value.isNotEmpty() && (name.lowercase(Locale.ROOT).contains(value) || HanziToPinyin.getPinyinRobot(name).lowercase(Locale.ROOT).contains(value))
        listener.onResult(searchKey, if (found) fileTransfer() else null)
    }
}
