package com.selnotro.atwork.modules.login.util

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.login.activity.LoginWithAccountActivity
import com.velbevan.threadGear.AsyncTaskThreadPool
import java.net.HttpURLConnection
import java.net.URL

object LoginHelper {

    /** Forgets the logged-in user and opens the login screen on a new task. */
    @JvmStatic
    fun logout(context: Context) {
        AtworkApplicationLike.clearData()
        context.startActivity(LoginWithAccountActivity.getClearTaskIntent(context))
    }

    /** Loads the secure code (captcha) picture for the logged-in user into the view. */
    @JvmStatic
    fun getSecureCodeRemote(imageView: ImageView) {
        val url = String.format(UrlConstantManager.getInstance().secureCodeUrl, LoginUserInfo.getInstance().getLoginUserAccessToken(imageView.context))
        AsyncTaskThreadPool.getInstance().execute {
            val bitmap = try {
                (URL(url).openConnection() as HttpURLConnection).inputStream.use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                null
            }
            AtworkApplicationLike.runOnMainThread { imageView.setImageBitmap(bitmap) }
        }
    }
}
