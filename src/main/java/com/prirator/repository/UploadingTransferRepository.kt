/*
 * Uploads documents to a docs center and keeps an in-memory transfer list and the local transfer
 * table in step with each upload. Every file runs as an AsyncTask on the shared upload pool. In
 * the background it does one of three things: it reports a known media id as done, it asks the
 * server by name and size whether the file exists, or it uploads one chunk from the stored
 * progress. onPostExecute then starts the next chunk, finishes the entry or marks it failed. State
 * 1 means uploading, 2 paused or interrupted, 3 failed and 0 done; finished entries move to the
 * done repository.
 */
package com.prirator.repository

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.text.TextUtils
import androidx.lifecycle.MediatorLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.api.sdk.upload.model.MediaDigest
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk
import com.google.gson.Gson
import com.prirator.DocExecutors
import com.prirator.R
import com.prirator.Resource
import com.prirator.api.DocsCenterUrlConstantManager
import com.prirator.data.DocDaoManager
import com.prirator.model.DocTransfer
import com.prirator.utli.toastMessage
import java.util.Vector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Holds only upload entries; every change to an entry is written to the table through the DAO and
 * republished as Resource.Success on the shared list.
 */
class UploadingTransferRepository(
    private val executor: DocExecutors,
    private val dao: DocDaoManager
) : TransferRepository(1) {

    private var isPause = false

    /**
     * Exposes the same list that the other methods here change in place and republish.
     */
    override fun getTransferList_2(): MediatorLiveData<Resource<ArrayList<DocTransfer>>> {
        return super.getTransferList().asLiveData()
    }

    /**
     * The table row is deleted on the disk executor, so it can still exist after the list has
     * already dropped the entry.
     */
    public fun deleteTransferItem(id: String) {
        executor.diskIO()?.execute {
            dao.docTransferDao().deleteTransferRecode(id)
        }
        // Both list-editing methods return without touching the list when checkLiveData() is true;
        // the `!!` on the next line throws if no data has been published yet.
        if (checkLiveData()) return
        val data = getTransferList().asLiveData().value?.data!!
        data.find {
            it.transferId == id
        }?.let { data.remove(it) }
        getTransferList().value = Resource.Success(data)
    }

    /**
     * Acts as a toggle: a running entry is paused, and a paused or failed entry is restarted from
     * its stored progress.
     */
    public fun pauseUpload(context: Activity?, id: String) {
        if (checkLiveData()) return
        val data = getTransferList().asLiveData().value?.data!!
        data.find {
            it.transferId == id
        }?.let { docTransfer ->
            when (docTransfer.state) {
                // Pausing sets state 2 and breaks the media connection for this transfer id, so
                // onPostExecute stops chaining chunks.
                1 -> {
                    docTransfer.state = 2
                    isPause = true
                    MediaCenterHttpURLConnectionUtil.getInstance().brokenMedia(id)
                }
                // State 2 is also the state set after a network error, so the same toggle retries
                // interrupted uploads as well as failed ones.
                2, 3 -> {
                    docTransfer.state = 1
                    resumeUploadFile(context, docTransfer)
                }
            }
        }
        getTransferList().value = Resource.Success(data)
    }

    public fun uploadFilesToDocCenter(
        context: Activity?,
        transferList: List<DocTransfer>
    ) {
        // The notice flag and the local broadcast are raised before any upload starts; the `!!`
        // makes a null context throw here.
        PersonalShareInfo.getInstance().setDocTransferNotice(context, true)
        LocalBroadcastManager.getInstance(context!!).sendBroadcast(Intent("ACTION_REFRESH_TRANSFER_DOT"))
        transferList.forEach {
            resumeUploadFile(context, it)
        }
        toastMessage(context.getString(R.string.doc_start_upload_tip))
    }

    /**
     * Starts one background step for a transfer, and onPostExecute calls this again for each
     * further chunk, so a whole file is uploaded as a chain of tasks.
     */
    private fun resumeUploadFile(
        context: Activity?,
        docTransfer: DocTransfer
    ) {
        // Nothing can be done without a context, or when there is neither a local file to upload
        // nor a media id to report.
        if (null == context || (StringUtils.isEmpty(docTransfer.localPath) && TextUtils.isEmpty(docTransfer.mediaId))) {
            return
        }

        object : AsyncTask<String?, Double?, HttpResult?>() {
            override fun doInBackground(vararg p0: String?): HttpResult {

                // Already uploaded media: report it as complete without contacting the server
                if (!TextUtils.isEmpty(docTransfer.mediaId)) {
                    val mediaDigest = MediaDigest()
                    val mediaDigestResult: MediaDigest.MediaDigestResult =
                        MediaDigest.MediaDigestResult()
                    mediaDigestResult.mStart = 0
                    mediaDigestResult.mCompleted = true
                    mediaDigestResult.mFileSize = docTransfer.fileSize
                    mediaDigestResult.mId = docTransfer.mediaId
                    mediaDigest.mMediaDigestResult = mediaDigestResult
                    val r: HttpResult = HttpResult.getInstance().netStatsOK()
                        .result(mediaDigest)
                    publishProgress(100.0)
                    return r
                }
                // No item id means the server has not been asked about this file yet, so the
                // digest check runs first.
                if (TextUtils.isEmpty(docTransfer.itemId)) {
                    val r: HttpResult = postMediaDigest(context!!, docTransfer)
                    var mediaDigest: MediaDigest? = null
                    if (r.isNetSuccess && r.resultResponse.status == 0) {
                        mediaDigest = r.resultResponse as MediaDigest
                        val digestResult = mediaDigest.mMediaDigestResult
                        // The server already holds this file
                        if (digestResult.mState == 0) {
                            // The result returned below still carries mState 0, so onPostExecute
                            // takes its completion branch and runs the follow-up document actions.
                            docTransfer.itemId = digestResult.mId
                            docTransfer.progress = docTransfer.fileSize
                            docTransfer.digest = digestResult.mDigest
                            docTransfer.state = 0
                            docTransfer.finishTime = System.currentTimeMillis()
                            dao.docTransferDao().insertOrUpdateDocTransfer(docTransfer)
                            publishProgress(100.0)
                            return r
                        }
                    }
                    // When the check fails on the network or returns a non-zero status, the raw
                    // result goes to onPostExecute, which handles the failure.
                    if (mediaDigest?.mMediaDigestResult == null) return r
                    docTransfer.itemId = mediaDigest.mMediaDigestResult.mId
                    // A new server item always starts at offset 0, and the list shows it as
                    // uploading before the first chunk is sent.
                    docTransfer.progress = 0
                    docTransfer.state = 1
                    docTransfer.digest = mediaDigest.mMediaDigestResult.mDigest
                    dao.docTransferDao().insertOrUpdateDocTransfer(docTransfer)
                    executor.mainThread()
                        .execute { updateTransferDoc(docTransfer) }
                    // Sends the chunk that starts at the stored progress; the callback reports
                    // progress and length, but only the first value is used.
                    return kotlin.run {
                        val uploadVolume = DocsCenterUrlConstantManager.getInstance().uploadVolume(context, docTransfer)
                        MediaCenterHttpURLConnectionUtil.getInstance().resumeUploadAllFile(
                            uploadVolume,
                            docTransfer.transferId,
                            docTransfer.localPath,
                            docTransfer.fileSize, docTransfer.progress
                        ) { progress, length -> publishProgress(progress, length) }
                    }
                }

                // An entry that already has an item id resumes directly from its saved progress
                // without asking the server again.
                return kotlin.run {
                    val uploadVolume = DocsCenterUrlConstantManager.getInstance().uploadVolume(context, docTransfer)
                    MediaCenterHttpURLConnectionUtil.getInstance().resumeUploadAllFile(
                        uploadVolume,
                        docTransfer.transferId,
                        docTransfer.localPath,
                        docTransfer.fileSize, docTransfer.progress
                    ) { progress, length -> publishProgress(progress, length) }
                }
            }

            override fun onProgressUpdate(vararg values: Double?) {
                super.onProgressUpdate(*values)
                // Progress is keyed by item id, which is what the media upload listeners match on.
                handleUploadProgressUpdate(docTransfer.itemId, values[0]!!)
            }

            override fun onPostExecute(httpResult: HttpResult?) {
                val mediaUploadListeners = Vector<MediaCenterNetManager.MediaUploadListener>()
                mediaUploadListeners.addAll(MediaCenterNetManager.sMediaUploadListenerList)

                // Results that are neither a network success nor a network error or failure change
                // no state.
                if (httpResult!!.isNetSuccess) {
                    val basicResponseJSON = httpResult.resultResponse
                    var fileId = ""
                    if (basicResponseJSON != null) {
                        val digest = basicResponseJSON as MediaDigest
                        // More chunks remain: advance and upload the next one
                        if (digest.mMediaDigestResult.mState == 1) {
                            updateTransferDoc(docTransfer)
                            executor.diskIO()
                                ?.execute { dao.docTransferDao().insertOrUpdateDocTransfer(docTransfer) }
                            // The offset grows by one chunk after each successful chunk. For a
                            // chunk size C, progress goes 0, C, 2C and so on until the server
                            // stops answering with mState 1.
                            docTransfer.progress += MediaCenterHttpURLConnectionUtil.sResumeUploadChuck
                            // A paused entry keeps its advanced progress and waits for resume
                            if (docTransfer.state == 2) return
                            // Each further chunk is a new AsyncTask on the same pool, so calling
                            // pauseUpload between chunks stops the chain.
                            resumeUploadFile(context, docTransfer)
                            return
                        } else {
                            // Completion sets progress to the full size and state 0;
                            // updateTransferDoc then takes the entry out of this list and hands it
                            // to the done repository.
                            docTransfer.finishTime = System.currentTimeMillis()
                            docTransfer.progress = docTransfer.fileSize
                            docTransfer.state = 0
                            updateTransferDoc(docTransfer)
                            executor.diskIO()
                                ?.execute { dao.docTransferDao().insertOrUpdateDocTransfer(docTransfer) }
                            PersonalShareInfo.getInstance().setDocTransferNotice(context, true)
                            LocalBroadcastManager.getInstance(context!!)
                                .sendBroadcast(Intent("ACTION_REFRESH_TRANSFER_DOT"))
                            val finalContext = context
                            // The repository registered under the transfer's tag decides what
                            // happens to the uploaded file next.
                            val repository = RepositoryManager.getInstance().getRepository(docTransfer.transferTag)

                            if (repository != null && repository is DocListRepository) {
                                // "UploadDoc" creates a new document from the upload; "ResetDoc"
                                // replaces an existing one, using the media id from the server.
                                // Both run on an IO coroutine.
                                if ("UploadDoc" == docTransfer.extendMap["EXTEND_KEY_IS_RESET_DOC"]) {
                                    GlobalScope.launch(Dispatchers.IO) {
                                        repository.createNewFile(finalContext, docTransfer, false)
                                    }
                                }
                                if ("ResetDoc" == docTransfer.extendMap["EXTEND_KEY_IS_RESET_DOC"]) {
                                    GlobalScope.launch(Dispatchers.IO) {
                                        val mediaId = digest.mMediaDigestResult.mId
                                        repository.resetDoc(finalContext, docTransfer, false, mediaId)
                                    }
                                }
                            }
                            if (repository != null && repository is DocCollectionRepository) {
                                if ("ResetDoc" == docTransfer.extendMap["EXTEND_KEY_IS_RESET_DOC"]) {
                                }
                            }

                            // Only a completed upload sets fileId; an empty id makes the check
                            // below mark the entry failed.
                            fileId = digest.mMediaDigestResult.mId
                        }
                    }
                    // On success, the encrypted cache entry for the local file is released.
                    if (basicResponseJSON != null && !StringUtils.isEmpty(fileId)) {
                        EncryptCacheDisk.getInstance().removeUsing(docTransfer.localPath)
                    } else {
                        // State 3 marks a failed entry that pauseUpload can restart.
                        docTransfer.state = 3
                        updateTransferDoc(docTransfer)
                        executor.diskIO()
                            ?.execute { dao.docTransferDao().insertOrUpdateDocTransfer(docTransfer) }
                        executor.mainThread()
                            .execute { updateTransferDoc(docTransfer) }
                    }
                } else if (httpResult.isNetError || httpResult.isNetFail) {
                    // Network errors leave the entry in state 2, the same state as a paused entry.
                    docTransfer.state = 2
                    updateTransferDoc(docTransfer)
                    executor.diskIO()
                        ?.execute { dao.docTransferDao().insertOrUpdateDocTransfer(docTransfer) }
                    executor.mainThread()
                        .execute { updateTransferDoc(docTransfer) }
                }
                mediaUploadListeners.clear()
            }
        }.executeOnExecutor(MediaCenterNetManager.UPLOAD_THREAD_POOL)
    }

    /**
     * Merges one entry into the published list and republishes it; callers pass the object they
     * are changing, so the list keeps that instance.
     */
    private fun updateTransferDoc(docTransfer: DocTransfer) {
        if (checkLiveData()) return
        val data = getTransferList().asLiveData().value?.data!!
        // An entry not yet in the list is added first, so progress for a newly started upload
        // shows up; a copy of it read back from the table gives way.
        data.removeAll { it.transferId == docTransfer.transferId && it !== docTransfer }
        if (!data.contains(docTransfer)) data.add(docTransfer)
        // Finished uploads move to the done list
        if (docTransfer.state == 0) {
            data.remove(docTransfer)
            val repository = RepositoryManager.getInstance()
                .getRepository("DoneTransferRepositoryTag")
            if (repository != null) (repository as DoneTransferRepository).addTransferDone(
                docTransfer
            )
        }
        getTransferList().value = Resource.Success(data)
    }

    /**
     * A progress of exactly 0.0 is not sent to listeners.
     */
    private fun handleUploadProgressUpdate(msgId: String, progress: Double) {
        if (progress == 0.0) {
            return
        }
        // The shared listener list is copied first, so the loop runs over a fixed snapshot while
        // callbacks run.
        val mediaUploadListeners = java.util.ArrayList<MediaCenterNetManager.MediaUploadListener>()
        mediaUploadListeners.addAll(MediaCenterNetManager.sMediaUploadListenerList)
        for (listener in mediaUploadListeners) {
            if (listener.msgId == msgId) {
                listener.uploadProgress(progress)
            }
        }
        mediaUploadListeners.clear()
    }

    /**
     * Blocking call that asks the server whether a file with this name and size already exists; it
     * must run off the main thread.
     */
    fun postMediaDigest(context: Activity?, docTransfer: DocTransfer): HttpResult {
        val url: String =
            DocsCenterUrlConstantManager.getInstance().checkVolumeExistRemote(context, docTransfer)
        val formData: MutableMap<String, String> = HashMap()
        formData["file_name"] = docTransfer.displayName
        formData["file_size"] = docTransfer.fileSize.toString()
        val r: HttpResult =
            HttpURLConnectionComponent.getInstance().postForMultiFormData(url, formData)
        if (r.isNetSuccess) {
            val gson = Gson()
            // The JSON body is parsed and stored back on the result, which is why callers read it
            // from resultResponse; malformed JSON makes Gson throw.
            val mediaDigest: MediaDigest = gson.fromJson(r.result, MediaDigest::class.java)
            r.result(mediaDigest)
        }
        return r
    }
}
