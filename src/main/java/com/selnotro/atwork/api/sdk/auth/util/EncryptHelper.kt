/*
 * Encrypts a password with AES-128-CBC under a key derived from the user name and returns the
 * ciphertext as Base64. When no user name is given, the logged-in user's real name is read from
 * LoginUserInfo.
 */
@file:JvmName("EncryptHelper")

package com.selnotro.atwork.api.sdk.auth.util

import android.content.Context

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.encryption.AES128CBCUtil
import com.selnotro.atwork.infrastructure.utils.encryption.Base64Util
import com.selnotro.atwork.infrastructure.utils.encryption.MD5Utils

fun getEncryptedPwd(context: Context, username: String? = null, originalPwd: String) : String {
    val usernameTemp = if(StringUtils.isEmpty(username)) LoginUserInfo.getInstance().getLoginUserRealUserName(context) else username!!

    // the AES key is the MD5 of the user name, cut to 16 characters
    var key = MD5Utils.encoderByMd5(usernameTemp)
    // A key of 16 or fewer characters is used unchanged.
    if(16 < key.length) {
       key = key.substring(0, 16)
    }

    return Base64Util.encode(AES128CBCUtil.encrypt(key, originalPwd))

}
