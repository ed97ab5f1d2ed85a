/*
 * Browses a document directory through a DocDirFragment, which gets the intent's extras as its
 * arguments, a move mode taken from the intent and this screen as its operations listener. Sending
 * a document opens the transfer screen, and rename requests are ignored here. When a screen opened
 * with request code 10051 comes back with RESULT_OK and the dismiss flag set, this screen hands
 * the same result data back and finishes.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.api.request.DocIntentParams
import com.prirator.model.DocShower
import com.prirator.ui.inter.IDocOpsListener
import com.prirator.ui.protal.DocDirFragment

class DocDirActivity : SingleFragmentActivity(), IDocOpsListener {

    private var bundle: Bundle? = null
    private var moveMode : Int = 0
    private lateinit var fragment: DocDirFragment


    override fun onCreate(savedInstanceState: Bundle?) {

        bundle = intent.extras
        // A missing extra gives move mode 0.
        moveMode = intent.getIntExtra("INTENT_MOVE_MODE", 0)
        // A turned screen builds its fragment anew, with its move mode and listener, rather than
        // restoring one it can't make.
        super.onCreate(null)
    }

    override fun createFragment(): Fragment {
        // moveMode is read in onCreate before super.onCreate, so the constructor gets the intent's
        // value rather than the field's starting 0.
        fragment = DocDirFragment(moveMode)
        fragment.setDocOpsListener(this)
        fragment.arguments = bundle
        return fragment
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results for any other request code are left to the super call alone.
        if (requestCode == 10051) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The flag defaults to false, so a result intent without it leaves this screen
                    // open.
                    var dismiss = data!!.getBooleanExtra("INTENT_DISMISS_ACTIVITY", false)
                    if (dismiss) {
                        // Passing on the same intent keeps every extra the child screen put in it.
                        setResult(RESULT_OK, data)
                        finish()
                    }
                }
            }
        }

    }

    override fun onSendDocMessage(message: ChatPostMessage) {
        var action = TransferMessageControlAction();
        var messageList = ArrayList<ChatPostMessage>()
        messageList.add(message)
        action.sendMessageList = messageList
        action.max = 100
        startActivity(TransferMessageActivity.getIntent(BaseApplicationLike.baseContext, action))
    }

    /**
     * Rename requests from the fragment have no effect on this screen.
     */
    override fun renameFileDialog(docShower: DocShower, adapterType: String) {
    }

    companion object {
        fun startActivity(context: Activity, intentParams: DocIntentParams, showSetHeader: Boolean, globalSearch: Boolean) {
            val intent = Intent(context, DocDirActivity::class.java)
            intent.putExtra("INTENT_PARAMS", intentParams)
            intent.putExtra("INTENT_DOC_DIR_SHOW_SET_HEADER", showSetHeader)
            // The volume tag is always this fixed string; the other three extras come from the
            // arguments.
            intent.putExtra("INTENT_VOLUME_TAG_PARAMS", "RelativeDocsRepositoryTag")
            intent.putExtra("INTENT_IS_GLOBAL_SEARCH", globalSearch)
            context.startActivity(intent)
        }
    }
}
