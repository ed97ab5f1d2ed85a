/*
 * Shows one document's details by hosting a DocDetailFragment, handing it the launching intent's
 * extras as its arguments and registering this screen as its operations listener. The extras are
 * stored before super.onCreate so they are already set if createFragment runs during that call.
 * The fragment calls back here for two operations: sending the document as a chat message, which
 * opens the transfer screen, and renaming, which goes straight back to the fragment's own rename
 * dialog.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.model.Doc
import com.prirator.model.DocShower
import com.prirator.model.VolumeInfo
import com.prirator.ui.inter.IDocOpsListener
import com.prirator.ui.protal.DocDetailFragment

class DocDetailActivity : SingleFragmentActivity(), IDocOpsListener {

    private var bundle: Bundle? = null
    /**
     * Set only in createFragment, so a rename callback that arrived before the fragment was
     * created would throw on access.
     */
    private lateinit var fragment: DocDetailFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        bundle = intent.extras
        super.onCreate(savedInstanceState)

    }

    override fun createFragment(): Fragment {
        fragment = DocDetailFragment()
        fragment.arguments = bundle
        fragment.setDocOpsListener(this)
        return fragment
    }

    override fun onSendDocMessage(message: ChatPostMessage) {
        // The transfer action takes a list, so the single message is wrapped in a one-element
        // list.
        var action = TransferMessageControlAction();
        var messageList = ArrayList<ChatPostMessage>()
        messageList.add(message)
        action.sendMessageList = messageList
        action.max = 100
        startActivity(TransferMessageActivity.getIntent(BaseApplicationLike.baseContext, action))

    }

    override fun renameFileDialog(docShower: DocShower, adapterType: String) {
        // Only the display name is passed on; adapterType is not used on this screen.
        fragment.renameFileDialog(docShower.docDisplayName())
    }

    companion object {
        /**
         * Both extras reach the fragment as its arguments, through onCreate and createFragment.
         */
        fun startActivity(context: Context, doc: Doc, volumeInfo: VolumeInfo) {
            val intent = Intent(context, DocDetailActivity::class.java)
            intent.putExtra("INTENT_DOC_PARAMS", doc)
            intent.putExtra("INTENT_VOLUME_INFO", volumeInfo)
            context.startActivity(intent)
        }
    }
}
