/*
 * Header with one text entry for each favorite category. The constructor inflates the layout,
 * finds the six entries and then attaches their click listeners. The image/video, link, file,
 * chat-record and text entries each open FavoriteSearchByTypeActivity with their own FavoriteType.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.velbevan.workplus.module.favorite.activity.FavoriteSearchByTypeActivity
import com.selnotro.atwork.R
import com.w6s.FavoriteType

class FavoriteHeader : LinearLayout {
    var header: View? = null

    var imageAndVideo: TextView? = null
    var chatLink: TextView? = null
    var chatFile: TextView? = null
    var chatRecord: TextView? = null
    var voiceRecord: TextView? = null
    var textRecord: TextView? = null

    constructor(context: Context?) : super(context) {
        // As in the footer, a null context makes this cast throw.
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        header = inflater.inflate(R.layout.view_favorite_search_type, this)

        imageAndVideo = header?.findViewById(R.id.tv_iamge_and_video)
        chatLink = header?.findViewById(R.id.tv_link)
        chatFile = header?.findViewById(R.id.tv_file)
        chatRecord = header?.findViewById(R.id.tv_chat_record)
        voiceRecord = header?.findViewById(R.id.tv_voice_record)
        textRecord = header?.findViewById(R.id.tv_text_record)

        registerListener()
    }

    private fun registerListener() {
        // One entry covers both images and videos, and it searches with FavoriteType.IMAGE.
        imageAndVideo?.setOnClickListener { searchFavoritesByType(FavoriteType.IMAGE) }
        chatLink?.setOnClickListener { searchFavoritesByType(FavoriteType.LINK) }
        chatFile?.setOnClickListener { searchFavoritesByType(FavoriteType.FILE) }
        chatRecord?.setOnClickListener { searchFavoritesByType(FavoriteType.CHAT_RECODE) }
        voiceRecord?.setOnClickListener {  }
        textRecord?.setOnClickListener { searchFavoritesByType(FavoriteType.TEXT) }
    }

    private fun searchFavoritesByType(favoriteType: FavoriteType) {
        // The search activity starts from the header's own context, with an intent that getIntent
        // builds from that context and the type.
        context?.startActivity(FavoriteSearchByTypeActivity.getIntent(context, favoriteType))
    }
}
