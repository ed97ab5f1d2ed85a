/*
 * Tracks document downloads: it starts, pauses, resumes and deletes transfers, keeping the
 * DocTransfer object, its row in the transfer table and the list held by getTransferList() in
 * step. A download runs as an AsyncTask on the shared download pool and resumes from the length of
 * any partial local file. Progress from the worker thread is relayed to the main thread, which
 * writes the row on the disk executor and re-emits the list. On success the transfer leaves this
 * list and is handed to the done repository; on a network failure it is saved in state 5 and a
 * toast is shown. Most list edits stop early when checkLiveData() returns true.
 */
package com.prirator.repository

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.text.TextUtils
import androidx.lifecycle.MediatorLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.prirator.DocExecutors
import com.prirator.R
import com.prirator.Resource
import com.prirator.api.DocsCenterUrlConstantManager
import com.prirator.data.DocDaoManager
import com.prirator.model.DocTransfer
import com.prirator.utli.toastMessage
import java.io.File

class DownloadingTransferRepository constructor(
    private val executor: DocExecutors,
    private val dao: DocDaoManager
) : TransferRepository(2){
    private var isPause = false

    override fun getTransferList_2(): MediatorLiveData<Resource<ArrayList<DocTransfer>>> {
        return getTransferList().asLiveData()
    }

    /**
     * Reads straight from the transfer table through the DAO, not from the cached list, so it
     * reflects whatever rows the disk executor has written so far.
     */
    suspend fun getCurrentDownloadingList(): ArrayList<DocTransfer> {
        return dao.docTransferDao().queryDownloadTransferList()
    }


    fun deleteTransferItem(id: String) {
        // The row is deleted on the disk executor while the in-memory list changes at once on this
        // thread, so the two may finish in either order; if diskIO() returns null the row stays.
        executor.diskIO()?.execute(Runnable {
            dao.docTransferDao().deleteTransferRecode(id)
        })

        if (checkLiveData()) {
            return
        }

        // Requires the list to already hold a loaded value, since both !! throw if value or data
        // is null. An id that is not in the list leaves the list unchanged, but it is still
        // re-emitted.
        val datas = getTransferList().asLiveData().value!!.data!!
        var target = datas.find { it.transferId == id }
        target?.let {
            datas.remove(target)
        }

        // Wrapping the same list in a new Success and assigning it is what notifies observers.
        getTransferList().value = Resource.Success(datas)
    }

    fun pauseDownload(context: Activity?, transferId: String) {
        if (checkLiveData()) {
            return
        }

        val datas = getTransferList().asLiveData().value!!.data!!
        var target = datas.find { it.transferId == transferId }
        target?.run {
            // Toggles by state: 4 moves to 5 and the open connection for this transferId is cut,
            // while 5 or 6 moves back to 4 and the download restarts from the file's current
            // length. Any other state changes nothing, though the list is still re-emitted.
            when (state) {
                4 -> {
                    isPause = true
                    state = 5
                    MediaCenterHttpURLConnectionUtil.getInstance().brokenMedia(transferId)
                }

                5,
                6 -> {
                    state = 4
                    // Calls resumeDownloadFile directly, so unlike startDownloadFile there is no
                    // null-context check and no toast.
                    resumeDownloadFile(context, this)
                }
            }
        }


        getTransferList().value = Resource.Success(datas)
    }

    fun startDownloadFile(context: Activity?, docTransfer: DocTransfer, showToast: Boolean) {
        // With no Activity nothing starts: no download, no toast and no list change.
        if (context == null) {
            return
        }

        resumeDownloadFile(context, docTransfer)

        if (showToast) {
            toastMessage(context.getString(R.string.doc_start_download_tip))
        }

    }

    private fun resumeDownloadFile(context: Activity?, docTransfer: DocTransfer) {
        // The key is itemId followed by md5, e.g. "a1" + "ff" gives "a1ff". onPostExecute removes
        // the same key whatever the outcome.
        MediaCenterNetManager.sDownloadingList.add(docTransfer.itemId + docTransfer.md5)
        object :
            AsyncTask<String?, Double?, HttpResult>() {
            override fun doInBackground(vararg strings: String?): HttpResult {
                //若是历史版本则走历史版本地址
                val url = if (!TextUtils.isEmpty(docTransfer.historyId)) {
                    DocsCenterUrlConstantManager.getInstance()
                        .downloadHistoryVolume(
                            context,
                            docTransfer,
                            docTransfer.historyId
                        )
                } else {
                    DocsCenterUrlConstantManager.getInstance()
                        .downloadVolume(
                            context,
                            docTransfer
                        )
                }

                var starPos: Long = 0
                //构建新的文件
                val file = File(
                    docTransfer.localPath
                )

                //判断文件是否存在，若是存在读取存在了的文件的长度
                if (file.exists()) {
                    // Example: a 3,000-byte partial file gives starPos 3000, so the request asks
                    // only for the rest and progress restarts at 3000 rather than 0. With no file
                    // present it starts at 0.
                    starPos = file.length()
                }
                //重置当前传输任务进度
                docTransfer.progress = starPos
                docTransfer.state = 4
                //断点下载传输文件
                dao.docTransferDao().insertOrUpdateDocTransfer(docTransfer)
                // Runs the transfer on this pool thread and returns its HttpResult, which
                // AsyncTask then passes to onPostExecute.
                return MediaCenterHttpURLConnectionUtil.getInstance()
                    .resumeDownloadFile(
                        docTransfer.transferId, url,
                        starPos, docTransfer.fileSize, docTransfer.localPath, object : MediaCenterHttpURLConnectionUtil.MediaProgressListener {
                            // Progress is relayed from the worker thread to onProgressUpdate on
                            // the main thread as (value, size). The value is the progress kept below.
                            override fun progress(value: Double, size: Double) {
                                publishProgress(value, size)
                            }
                        })
            }




            // Runs on the main thread. A null size skips the update; otherwise the progress value
            // is truncated to Long, e.g. 1234.7 becomes 1234, and state is forced back to 4 before
            // the row is saved.
            override fun onProgressUpdate(vararg values: Double?) {
                super.onProgressUpdate(*values)
                if (values[1] == null) return
                docTransfer.progress = values[0]!!.toLong()
                docTransfer.state = 4
                executor.diskIO()?.execute(Runnable {
                    dao.docTransferDao().insertOrUpdateDocTransfer(docTransfer)
                })
                executor.mainThread().execute(Runnable {
                    if (checkLiveData()) {
                        return@Runnable
                    }
                    // If the listed transfer with this id is no longer in state 4, for example
                    // after pauseDownload set it to 5, the refresh is skipped. When no listed item
                    // matches, the list is still re-emitted.
                    val datas = getTransferList().asLiveData().value?.data
                    var target = datas?.find { it.transferId == docTransfer.transferId }
                    target?.let {
                        if (it.state != 4) {
                            return@Runnable
                        }
                    }
                    getTransferList().value = Resource.Success(datas)
                })
            }


            override fun onPostExecute(httpResult: HttpResult) {
                MediaCenterNetManager.sDownloadingList.remove(docTransfer.itemId + docTransfer.md5)

                // On a network error or failure, state becomes 5 and is saved, and the list is
                // refreshed only while the listed copy is also in state 5.
                if (httpResult.isNetError || httpResult.isNetFail) {
                    docTransfer.state = 5
                    executor.diskIO()?.execute(Runnable {
                        dao.docTransferDao().insertOrUpdateDocTransfer(docTransfer)
                    })
                    executor.mainThread().execute(Runnable {
                        if (checkLiveData()) {
                            return@Runnable
                        }
                        val datas = getTransferList().asLiveData().value?.data
                        var target = datas?.find { it.transferId == docTransfer.transferId }
                        target?.let {
                            if (it.state != 5) {
                                return@Runnable
                            }
                        }

                        getTransferList().value = Resource.Success(datas)
                    })

                    val errCode = httpResult.statusCode
                    // Status codes outside 400–499 get the retry message and return early. A 4xx
                    // code such as 404 falls through to the plain failure message, while 503 or 0
                    // gets the retry one.
                    if (400 > errCode || 499 < errCode) {
                        executor.mainThread().execute(Runnable {
                            context?.let { toastMessage(it.getString(R.string.doc_download_failed_retry)) }
                        })
                        return
                    }

                    executor.mainThread().execute(Runnable {
                        context?.let { toastMessage(it.getString(R.string.doc_download_failed)) }
                    })

                } else {
                    // A transport success can still carry an error in its body. The status is read
                    // back from the result text, and a value above 0 shows the failure toast
                    // without changing the state or the row.
                    httpResult.statusCode =
                        NetWorkHttpResultHelper.getResultStatus(httpResult.result)
                    //当code大于0时说明是请求返回的错误信息 同理反之
                    if (httpResult.statusCode > 0) {
                        executor.mainThread().execute(Runnable {
                            context?.let { toastMessage(it.getString(R.string.doc_download_failed)) }
                        })
                    } else {
                        // 设置传输成功状态
                        docTransfer.finishTime = System.currentTimeMillis()
                        docTransfer.progress = docTransfer.fileSize
                        docTransfer.state = 0
                        // Moves the item out of this list before the row is written, so observers
                        // see it leave even while the disk write is still queued.
                        updateTransferDoc(docTransfer)
                        PersonalShareInfo.getInstance().setDocTransferNotice(context, true)
                        // 发送本地广播刷新传输提示
                        LocalBroadcastManager.getInstance(context!!)
                            .sendBroadcast(Intent("ACTION_REFRESH_TRANSFER_DOT"))

                        executor.diskIO()?.execute(Runnable {
                            dao.docTransferDao().insertOrUpdateDocTransfer(docTransfer)
                        })
                    }

                }
            }
        }.executeOnExecutor(MediaCenterNetManager.DOWNLOAD_THREAD_POOL)
    }

    private fun updateTransferDoc(docTransfer: DocTransfer) {
        if (checkLiveData()) {
            return
        }
        // Has the same precondition as deleteTransferItem: the list must already hold data, or !!
        // throws.
        val datas = getTransferList().asLiveData().value!!.data!!
        // A copy of this transfer read back from the table gives way to the running one.
        datas.removeAll { it.transferId == docTransfer.transferId && it !== docTransfer }
        // After the removal, the running object is added if it is missing, so the list ends up
        // holding it.
        if (!datas.contains(docTransfer)) {
            datas.add(docTransfer)
        }

        // For state 0 the list is emitted once with the finished item still in it; then the item
        // is removed and handed to the repository registered under the done tag. If none is
        // registered, the cast yields null and the handoff is skipped, while a repository of
        // another type makes the cast throw. The final emit shows the list without the item.
        if (docTransfer.state == 0) {
            getTransferList().value = Resource.Success(datas)
            datas.remove(docTransfer)
            val repository =
                RepositoryManager.getInstance().getRepository("DoneTransferRepositoryTag")
            (repository as DoneTransferRepository?)?.addTransferDone(docTransfer)
        }


        getTransferList().value = Resource.Success(datas)
    }
}
