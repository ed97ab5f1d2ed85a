/*
 * Collects documents picked for sending, keyed by a caller identifier, with one chat message per
 * document id and a running size total across all identifiers; the shared instance keeps this
 * state until clear resets it.
 */
package com.prirator

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.prirator.model.Doc

import java.util.ArrayList
import java.util.HashMap

class SendDocsManager {

    private var sendDocList = HashMap<String, ArrayList<String>>()
    private var sendDocMessageMap = HashMap<String, ChatPostMessage>()
    private var selectDocSize:Long = 0


    /**
     * The size is added on every call, even if the id was already listed, so adding a doc twice
     * counts it twice; its message is rebuilt and replaced.
     */
    fun addDoc(identifier:String, doc:Doc, mediaId:String) {
        val selectDocList = sendDocList[identifier] ?: ArrayList()
        if (!selectDocList.contains(doc.id)) {
            selectDocList.add(doc.id)
        }
        sendDocList[identifier] = selectDocList
        selectDocSize += doc.size
        sendDocMessageMap[doc.id] = doc.convertDocToFileMessage(SendDocTypeForwardCopy, mediaId)
    }

    /**
     * Does nothing for an unknown identifier; otherwise it subtracts the size even if the doc was
     * not listed. Messages are keyed by doc id alone, so removal also drops the message for other
     * identifiers listing that doc.
     */
    fun removeDoc(identifier: String, doc: Doc){
        val selectDocList = sendDocList[identifier] ?: return
        if (selectDocList.contains(doc.id)) {
            selectDocList.remove(doc.id)
            sendDocMessageMap.remove(doc.id)
        }
        selectDocSize -= doc.size
    }

    /**
     * Returns the stored list itself, so caller changes affect it; an unknown identifier yields a
     * fresh list that is not stored.
     */
    fun getDocList(identifier: String):ArrayList<String> {
        return sendDocList[identifier] ?: ArrayList()
    }

    fun getSelectDocsSize():Long {
        return selectDocSize
    }

    /**
     * Copies the messages into a new list in the map's iteration order.
     */
    fun getSendMessages():ArrayList<ChatPostMessage> {
        val messageList = ArrayList<ChatPostMessage>()
        messageList.addAll(sendDocMessageMap.values)
        return messageList
    }

    fun clear() {
        selectDocSize = 0
        sendDocList.clear()
        sendDocMessageMap.clear()
    }


    companion object {

        @JvmField
        val instance = SendDocsManager()

        fun getInstance() = instance
    }
}
