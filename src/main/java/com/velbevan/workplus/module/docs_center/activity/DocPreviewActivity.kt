/*
 * Shows one document in a preview fragment and acts as that fragment's operations listener.
 * startActivity puts the doc and its volume info into the intent. onCreate keeps the extras, and
 * createFragment passes them on as arguments while registering this activity as the listener. Send
 * and rename requests from the fragment come back here: sending opens the message transfer screen,
 * and renaming is handed back to the fragment.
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
import com.prirator.ui.protal.DocPreviewFragment

class DocPreviewActivity : SingleFragmentActivity(), IDocOpsListener {

    /**
     * Set in createFragment; renameFileDialog reads it, so that call must not come before the
     * fragment is created.
     */
    private lateinit var fragment: DocPreviewFragment

    private var bundle: Bundle? = null

    companion object {
        fun startActivity(context: Context, doc: Doc, volumeInfo: VolumeInfo) {
            val intent = Intent(context, DocPreviewActivity::class.java)
            intent.putExtra("INTENT_DOC_PARAMS", doc)
            intent.putExtra("INTENT_VOLUME_INFO", volumeInfo)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        intent.also {
            bundle = it.extras
        }
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        return DocPreviewFragment().also {
            fragment = it
            it.setDocOpsListener(this)
            it.arguments = bundle
        }
    }

    override fun onSendDocMessage(message: ChatPostMessage) {
        // Wraps the single message in a transfer request with max set to 100; the intent is built
        // with the application base context but started from this activity.
        val intent = TransferMessageActivity.getIntent(BaseApplicationLike.baseContext, TransferMessageControlAction().apply {
            sendMessageList = ArrayList<ChatPostMessage>().apply {
                add(message)
            }
            max = 100
        })

        startActivity(intent)
    }

    override fun renameFileDialog(docShower: DocShower, adapterType: String) {
        fragment.renameFileDialog(docShower.docDisplayName())
    }
}
