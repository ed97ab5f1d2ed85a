package com.velbevan.workplus.module.sticker.activity.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.utils.ImageCacheHelper

/**
 * A sticker shown big, with its name.
 */
class StickerViewFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sticker_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val sticker = arguments?.getSerializable("STICKER_MESSAGE") as StickerChatMessage?
        val imageView = view.findViewById<ImageView>(R.id.sticker_view_image)
        view.findViewById<TextView>(R.id.sticker_view_name).text = sticker?.showName
        if (sticker != null) {
            val url = String.format(UrlConstantManager.getInstance().getStickerUrl(), sticker.categoryId, sticker.originName,
                    LoginUserInfo.getInstance().getLoginUserAccessToken(context))
            ImageCacheHelper.displayImage(url, imageView, ImageCacheHelper.getImageOptions())
        }
    }
}
