/*
 * Loads document or volume roles from the remote docs service and exposes them as observable
 * LiveData. Callers run getRoles in a coroutine and observe the holder returned by
 * getDocRolesList, whose value each successful load replaces.
 */
package com.prirator.repository

import androidx.lifecycle.MediatorLiveData
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocRolesResp
import com.prirator.exception.DocError
import com.prirator.model.DocRole
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DocRolesRepository : BaseRepository() {
    private var roles: MediatorLiveData<ArrayList<DocRole>>? = MediatorLiveData()

    suspend fun getRoles(request: DocCommonReq, checkRoleType: String) {
        withContext(Dispatchers.IO) {
            // Only the exact string "CheckDocRole" queries document roles; every other value
            // queries volume roles.
            val docRoles = if (checkRoleType == "CheckDocRole") {
                DocsApiService.getInstance().getDocRoles(request)
            } else {
                DocsApiService.getInstance().getVolumeRoles(request)
            }
            try {
                // A DocError from this check skips the list building, so observers keep the
                // previously published roles.
                parseHttpResult(docRoles, DocRolesResp::class.java)

                val remoteRoles: ArrayList<DocRole> = ArrayList()
                val resultResponse = docRoles.resultResponse as DocRolesResp
                for (roleResult in resultResponse.result) {
                    remoteRoles.add(roleResult.docRole)
                }
                // LiveData.value may only be set on the main thread, hence the switch back from
                // IO.
                withContext(Dispatchers.Main) {
                    roles?.value = remoteRoles
                }
            } catch (error: DocError) {
                error.showCommonErrorToast()
            }
        }
    }

    fun getDocRolesList(): MediatorLiveData<ArrayList<DocRole>>? {
        return roles
    }
}
