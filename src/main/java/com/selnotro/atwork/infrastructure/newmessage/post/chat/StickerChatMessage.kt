package com.selnotro.atwork.infrastructure.newmessage.post.chat

import android.content.Context
import com.google.gson.annotations.Expose
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/**
 * A sticker of a category, by its file name (originName) and shown name, drawn at width x height.
 */
class StickerChatMessage : ChatPostMessage() {

    @Expose
    @JvmField
    var categoryId: String? = null

    @Expose
    @JvmField
    var originName: String? = null

    @Expose
    @JvmField
    var showName: String? = null

    @Expose
    @JvmField
    var width: Int = 0

    @Expose
    @JvmField
    var height: Int = 0

    init {
        mBodyType = BodyType.Sticker
    }

    fun isGif(): Boolean = originName?.endsWith(".gif", true) ?: false

    override fun getChatBody(): MutableMap<String, Any?> {
        val body = HashMap<String, Any?>()
        body["category_id"] = categoryId
        body["name"] = originName
        body["show_name"] = showName
        body["width"] = width
        body["height"] = height
        setBasicChatBody(body)
        return body
    }

    override fun getChatType(): ChatType = ChatType.STICKER

    override fun getSessionShowTitle(): String = "[" + (showName ?: "表情") + "]"

    override fun getSearchAbleString(): String? = null

    override fun needNotify(): Boolean = true

    override fun needCount(): Boolean = true

    companion object {

        @JvmStatic
        fun newSendStickerMessage(context: Context, categoryId: String?, originName: String?, showName: String?, width: Int, height: Int,
                                  to: String?, toDomain: String?, toType: ParticipantType?, orgId: String?, displayName: String?,
                                  burn: Boolean, readTime: Long, deadline: Long, sponsorId: String?): StickerChatMessage {
            val message = StickerChatMessage()
            message.initSendInfo(context, to, toDomain, toType, BodyType.Sticker, orgId, displayName, burn, readTime, deadline, sponsorId)
            message.categoryId = categoryId
            message.originName = originName
            message.showName = showName
            message.width = width
            message.height = height
            return message
        }

        @JvmStatic
        fun getStickerChatMessageFromJson(jsonMap: Map<String, Any>): StickerChatMessage {
            val message = StickerChatMessage()
            message.initPostTypeMessageValue(jsonMap)
            @Suppress("UNCHECKED_CAST")
            val body = jsonMap[BODY] as Map<String, Any>
            message.initChatTypeMessageValue(body)
            message.categoryId = getString(body, "category_id")
            message.originName = getString(body, "name")
            message.showName = getString(body, "show_name")
            message.width = getInt(body, "width")
            message.height = getInt(body, "height")
            return message
        }
    }
}
