/*
 * Hosts a DocShareResultFragment and acts as its share listener, turning the text the fragment
 * hands back into one of three shares. Internal sharing wraps the text in a single outgoing text
 * chat message and opens the message transfer screen with it. The WX and QQ paths ask ShareFactory
 * for a sharer of the matching external type and pass the text straight to it.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.model.share.ExternalShareType
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.manager.share.ShareFactory
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.ui.inter.IShareDocListener
import com.prirator.ui.share.DocShareResultFragment

class DocShareResultActivity : SingleFragmentActivity(), IShareDocListener {
    private var bundle: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        bundle = intent.extras
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        val fragment = DocShareResultFragment()
        // The activity registers itself before returning the fragment, so the onShare callbacks
        // below are how the fragment's choices reach chat or the external apps.
        fragment.setShareListener(this)
        fragment.arguments = bundle
        return fragment
    }


    override fun onShareInternal(text: String) {
        // The intent is built from the application-wide base context but started from this
        // activity.
        val intent = TransferMessageActivity.getIntent(
            BaseApplicationLike.baseContext,
            transferTextMessage(text)
        )
        startActivity(intent)
    }

    override fun onShareWX(text: String) {
        val wxShare = ShareFactory.getInstance().factory(this, ExternalShareType.ShareType.WXSession)
        wxShare.shareText(text)
    }

    override fun onShareQQ(text: String) {
        val qqShare = ShareFactory.getInstance().factory(this, ExternalShareType.ShareType.QQ)
        qqShare.shareText(text)
    }

    /**
     * Builds the payload for the transfer screen. The payload is a TextChatMessage marked as sent
     * by this user and still in the Sending state, placed as the only entry of the send list, with
     * max set to 100.
     */
    private fun transferTextMessage(text: String): TransferMessageControlAction {
        val chatPostMessage = TextChatMessage().apply {
            this.text = text
            mBodyType = BodyType.Text
            chatSendType = ChatSendType.SENDER
            chatStatus = ChatStatus.Sending
        }
        val messageList: MutableList<ChatPostMessage> = ArrayList()
        messageList.add(chatPostMessage)
        return TransferMessageControlAction().apply {
            sendMessageList = messageList
            max = 100
        }
    }
}
