/*
 * Fetches the current volume role for a request while a blocking spinner is shown. The single
 * method wraps the API call in a FutureTask run on the executors' network pool, and the calling
 * coroutine then waits for that task on the IO dispatcher. The spinner belongs to the main thread,
 * so every dismiss is posted there through the executors' main-thread executor.
 */
package com.prirator.repository

import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.kaopiz.kprogresshud.KProgressHUD
import com.prirator.DocExecutors
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocRoleResp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.FutureTask

internal class VolumeRolesRepository(val executors: DocExecutors) : BaseRepository() {

    /**
     * Suspends the caller until the network task ends, waiting off the main thread. The spinner is
     * shown first, and each return path dismisses it on the main thread.
     */
    suspend fun getCurrentVolumeRole(request: DocCommonReq): DocRoleResp.Result {
        // The spinner is shown before any work starts, so the caller must be on a thread where the
        // request's activity can show a dialog; cancelling it hides the spinner, but the shown
        // code does not tie that to the task.
        val dialog = KProgressHUD.create(request.activity)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
        dialog.show()
        val callable: Callable<DocRoleResp.Result> =
            object : Callable<DocRoleResp.Result> {
                override fun call(): DocRoleResp.Result {
                    val result = DocsApiService.getInstance().getVolumeRole(request)
                    // A network failure and a failed request both fall through to an empty Result
                    // instead of throwing.
                    if (result.isNetSuccess) {
                        result.result(
                            NetGsonHelper.fromNetJson(
                                result.result,
                                DocRoleResp::class.java
                            )
                        )
                        // The cast on the next line relies on resultResponse holding the
                        // DocRoleResp parsed just above.
                        if (result.isRequestSuccess) {
                            val docRoleResp = result.resultResponse as DocRoleResp
                            val docRole = docRoleResp.result
                            executors.mainThread().execute { dialog.dismiss() }
                            return docRole
                        }
                    }
                    executors.mainThread().execute { dialog.dismiss() }
                    return DocRoleResp.Result()
                }
            }
        // networkIO() must return an ExecutorService, or the cast on the next line throws
        // ClassCastException.
        val realTask = FutureTask(callable)
        (executors.networkIO() as ExecutorService).submit(realTask)
        // Waits for the task on the IO dispatcher; anything thrown inside call() surfaces here
        // as an ExecutionException.
        return try {
            withContext(Dispatchers.IO) { realTask.get() }
        } finally {
            executors.mainThread().execute { dialog.dismiss() }
        }
    }

}
