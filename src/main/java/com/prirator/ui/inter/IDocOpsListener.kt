/*
 * Callback to open a rename dialog for a file of a given type, or to send a chat post message.
 */
package com.prirator.ui.inter

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.prirator.model.DocShower

interface IDocOpsListener {
    fun renameFileDialog(file: DocShower, type: String)
    fun onSendDocMessage(postMessage: ChatPostMessage)
}
