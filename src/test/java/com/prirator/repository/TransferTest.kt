package com.prirator.repository

import com.prirator.DocsTestBase
import com.prirator.Resource
import com.prirator.data.DocDaoManager
import com.prirator.model.DocTransfer
import com.prirator.viewmodel.DoneTransferVM
import com.prirator.viewmodel.DownloadingTransferVM
import com.prirator.viewmodel.UploadingTransferVM
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.infrastructure.model.file.FileData
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import java.security.MessageDigest
import kotlin.random.Random

class TransferTest : DocsTestBase() {

    private val transfers get() = DocDaoManager.instance.docTransferDao()
    private val chunk = MediaCenterHttpURLConnectionUtil.sResumeUploadChuck

    @After
    fun wholeChunks() {
        MediaCenterHttpURLConnectionUtil.sResumeUploadChuck = chunk
        MediaCenterNetManager.sMediaUploadListenerList.clear()
    }

    private fun md5(bytes: ByteArray) = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

    private fun upload(name: String, bytes: ByteArray): DocTransfer {
        val file = File(activity.filesDir, name).apply { writeBytes(bytes) }
        return transfers.convertFromFileData(req(parentId = "d-alice-reports"), FileData().apply { filePath = file.path; title = name },
            "d-alice-reports", "ReportsTag", "UploadDoc", "")
    }

    private fun <T> seen(list: androidx.lifecycle.LiveData<Resource<ArrayList<T>>>, which: (T) -> Boolean): () -> Boolean {
        var seen = false
        list.observeForever { if (it.data?.any(which) == true) seen = true }
        return { seen }
    }

    @Test
    fun filesGoUpAndComeDownInPartsWithProgressPausedResumedCancelledAndListed() {
        val reports = DocDirRepository(req(parentId = "d-alice-reports"))
        RepositoryManager.instance.setRepository("ReportsTag", reports)
        val reportList = reports.getDocList(null)
        reportList.awaitValue { it is Resource.Success && !it.data.isNullOrEmpty() }
        val root = MyDocsRepository(req())
        root.getDocList(null).awaitValue { it is Resource.Success && !it.data.isNullOrEmpty() }
        val uploads = RepositoryManager.instance.getRepository(UploadingRepositoryTag) as UploadingTransferRepository
        val uploading = UploadingTransferVM().apply { setRepository(uploads) }.transferListByStatus
        val done = DoneTransferVM().apply { setRepository(RepositoryManager.instance.getRepository(DoneTransferRepositoryTag) as DoneTransferRepository) }.transferListByStatus
        uploading.awaitValue { it is Resource.Success }
        done.awaitValue { it is Resource.Success }

        // 40 KB in 8 KB parts, each part's progress told to the listener
        MediaCenterHttpURLConnectionUtil.sResumeUploadChuck = 8 * 1024
        val bytes = Random(1).nextBytes(40 * 1024)
        val first = upload("report.bin", bytes)
        val progress = mutableListOf<Double>()
        MediaCenterNetManager.sMediaUploadListenerList.add(object : MediaCenterNetManager.MediaUploadListener {
            override fun getMsgId() = first.itemId
            override fun uploadProgress(value: Double) { progress.add(value) }
            override fun getType() = MediaCenterNetManager.UploadType.COMMON_FILE
            override fun uploadSuccess(mediaId: String?) {}
            override fun uploadFailed(errorCode: Int, errorMsg: String?, willSuspend: Boolean) {}
        })
        val wasUploading = seen(uploading) { it.transferId == first.transferId }
        uploads.uploadFilesToDocCenter(activity, listOf(first))
        assertEquals("Upload started, see the transfer list", toast())
        done.awaitValue("the upload") { d -> d.data!!.any { it.transferId == first.transferId } }
        assertTrue(wasUploading())
        assertEquals((1..5).map { it * 8192.0 }, progress)
        reportList.awaitValue("the new file") { d -> d.data!!.any { it.docDisplayName == "report.bin" } }
        assertEquals(md5(bytes), server.store.find("doc_items", "name", "report.bin").get("md5").asString)
        assertEquals(0, transfers.queryTransferDoneList().single { it.transferId == first.transferId }.state)

        // an upload cut off by a restart shows as paused, and resumes into its folder when tapped
        val second = upload("notes.bin", Random(2).nextBytes(20 * 1024))
        transfers.insertOrUpdateDocTransfer(second)
        RepositoryManager.instance.removeRepository(UploadingRepositoryTag)
        val restarted = RepositoryManager.instance.getRepository(UploadingRepositoryTag) as UploadingTransferRepository
        val paused = UploadingTransferVM().apply { setRepository(restarted) }.transferListByStatus.awaitValue { !it.data.isNullOrEmpty() }.data!!.single()
        assertEquals(2, paused.state)
        restarted.pauseUpload(activity, second.transferId)
        done.awaitValue("the resumed upload") { d -> d.data!!.any { it.transferId == second.transferId } }
        reportList.awaitValue("the resumed file") { d -> d.data!!.any { it.docDisplayName == "notes.bin" } }

        // downloads cut off by a restart: one is cancelled, the other resumed from what it had
        val big = Random(3).nextBytes(256 * 1024)
        server.store.putMedia("m-big", "big.bin", big)
        call { root.newFileRemote(null, req(ops = "create").apply { isDir = 0; params = """{"file_id":"m-big","name":"big.bin"}""" }) }
        val local = DocDaoManager.instance.docDao()
        val bigDown = transfers.convertDocToDocTransfer(local.queryDocById(server.store.find("doc_items", "name", "big.bin").get("id").asString)!!, "", "").apply { state = 4 }
        val planDown = transfers.convertDocToDocTransfer(local.queryDocById("f-alice-plan")!!, "", "").apply { state = 4 }
        val file = File(bigDown.localPath!!).apply { writeBytes(big.copyOf(100 * 1024)) }
        transfers.insertOrUpdateDocTransfer(bigDown)
        transfers.insertOrUpdateDocTransfer(planDown)
        val downloadsVM = DownloadingTransferVM().apply { repository = RepositoryManager.instance.getDownloadingTransferRepository() }
        val downloading = downloadsVM.transferListByStatus.awaitValue { it.data?.size == 2 }.data!!
        assertEquals(listOf(5, 5), downloading.map { it.state })
        downloadsVM.deleteTransferItem(planDown.transferId)
        await("the cancelled download to go") { transfers.queryDownloadTransferList().none { it.transferId == planDown.transferId } }

        // resumed, it is paused again while it waits for the server, and then resumed to the end
        val running = downloading.single { it.transferId == bigDown.transferId }
        synchronized(server.store) {
            downloadsVM.pauseDownload(activity, bigDown.transferId)
            await("the download to reach the server") {
                Thread.getAllStackTraces().any { (t, frames) -> t.state == Thread.State.BLOCKED && frames.any { it.className == "backend.Store" } } &&
                    Thread.getAllStackTraces().values.any { frames -> frames.any { it.className.endsWith("MediaCenterHttpURLConnectionUtil") }
                        && frames.any { it.methodName == "getResponseCode" || it.methodName == "getInputStream" } }
            }
            downloadsVM.pauseDownload(activity, bigDown.transferId)
        }
        await("the pause") { !MediaCenterNetManager.sDownloadingList.contains(bigDown.itemId + bigDown.md5) }
        assertEquals(5, running.state)
        assertEquals(100L * 1024, file.length())
        downloadsVM.pauseDownload(activity, bigDown.transferId)
        done.awaitValue("the download") { d -> d.data!!.any { it.transferId == bigDown.transferId } }
        assertArrayEquals(big, file.readBytes())
        assertTrue(downloadsVM.transferListByStatus.value!!.data!!.isEmpty())
    }
}
