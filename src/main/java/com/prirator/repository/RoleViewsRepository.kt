/*
 * Loads the document or volume role views into a LiveData and sends permission changes (remove,
 * reset, extension) through the shared authorizationToMember call. Each change first writes ops
 * and JSON params onto the DocCommonReq, then shows a loading dialog around the request. On
 * success, delete edits the cached view list, while reset and extension reload it through
 * getRoleViews. Delete and reset read roleViews.value, so getRoleViews must have published a value
 * before they run. DocError from parseHttpResult becomes a toast in the two loaders and a false
 * result in the change methods.
 */
package com.prirator.repository

import androidx.lifecycle.MediatorLiveData
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.google.gson.Gson
import com.prirator.api.DocsApiService
import com.prirator.api.request.Authorizations
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocRolesMetaData
import com.prirator.api.request.DocRolesOpsReq
import com.prirator.api.resp.DocRolesResp
import com.prirator.api.resp.RoleViewsResp
import com.prirator.exception.DocError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class RoleViewsRepository : BaseRepository() {
    /**
     * Written only on the main thread; the delete and reset paths read it back as the current node
     * list.
     */
    var roleViews: MediatorLiveData<RoleViewsResp.Result> = MediatorLiveData()

    /**
     * Returns allRoles as-is when it is not empty; otherwise fetches the roles and drops the first
     * one whose docRole.property is "owner". On a DocError it shows a toast and returns allRoles.
     */
    suspend fun getAllRoles(req: DocCommonReq): ArrayList<DocRolesResp.Result> {
        if (!ListUtil.isEmpty(allRoles)) {
            return allRoles
        }
        showLoadingDialog(req.activity, "")
        val resp = DocsApiService.getInstance().getAllRoles(req)
        // The dialog closes before parsing, so it is dismissed whether or not parsing then throws.
        dismissLoadingDialog()
        try {
            parseHttpResult(resp, DocRolesResp::class.java)
            val documentDetail = (resp.resultResponse as DocRolesResp).result
            val ownerRole = documentDetail.find {
                it.docRole.property == "owner"
            }
            ownerRole?.let {
                documentDetail.remove(ownerRole)
            }
            return documentDetail
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
        return allRoles
    }

    /**
     * Returned both as the non-empty shortcut and as the fallback after a parse error.
     */
    private var allRoles = arrayListOf<DocRolesResp.Result>()

    /**
     * Returns the status derived from the raw result when the network call succeeded, and -1
     * otherwise.
     */
    suspend fun authorizationToMember(req: DocCommonReq, docRoleType: String): Int {
        showLoadingDialog(req.activity, "")
        val resp = DocsApiService.getInstance().authorizationToMember(req, docRoleType)
        dismissLoadingDialog()
        return if (resp.isNetSuccess) {
            NetWorkHttpResultHelper.getResultStatus(resp.result)
        } else
            -1
    }

    /**
     * Any checkRoleType other than "CheckDocRole" goes to the volume endpoint, and the request
     * runs on the IO dispatcher.
     */
    suspend fun getRoleViews(request: DocCommonReq, checkRoleType: String) {
        withContext(Dispatchers.IO) {
            // document roles and volume roles come from different endpoints
            val resp = if (checkRoleType == "CheckDocRole") {
                DocsApiService.getInstance().getDocRoleViews(request)
            } else {
                DocsApiService.getInstance().getVolumeRoleViews(request)
            }
            try {
                parseHttpResult(resp, RoleViewsResp::class.java)
                // The LiveData value setter must be called on the main thread, hence the switch
                // back.
                withContext(Dispatchers.Main) {
                    roleViews.value = (resp.resultResponse as RoleViewsResp).result
                }
            } catch (e: DocError) {
                e.showCommonErrorToast()
            }
        }
    }

    /**
     * Returns false without sending anything if no role views are loaded yet; deleteParams
     * overwrites request.ops and request.params before the call.
     */
    suspend fun deleteRoleView(
        request: DocCommonReq,
        docRoleType: String,
        node: RoleViewsResp.DocRoleNode
    ): Boolean {
        val value = roleViews.value ?: return false
        deleteParams(request, node)
        showLoadingDialog(request.activity, "")
        val resp = DocsApiService.getInstance().authorizationToMember(request, docRoleType)
        dismissLoadingDialog()
        try {
            parseHttpResult(resp)
            withContext(Dispatchers.Main) {
                // Removes only the first cached node matching both id and roleId.
                value.nodes.find {
                    it.id == node.id && it.roleId == node.roleId
                }?.also {
                    value.nodes.remove(it)
                }
                // Reassigns the same mutated object so observers are notified of the in-place
                // removal.
                roleViews.value = value
            }
            return true
        } catch (e: DocError) {
        }
        return false
    }

    suspend fun resetRoleView(
        request: DocCommonReq,
        docRoleType: String,
        node: RoleViewsResp.DocRoleNode,
        resetRoleId: String
    ): Boolean {
        // resetParams dereferences roleViews.value with !!, so calling this before any views are
        // loaded throws.
        resetParams(request, node, resetRoleId)
        showLoadingDialog(request.activity, "")
        val resp = DocsApiService.getInstance().authorizationToMember(request, docRoleType)
        dismissLoadingDialog()
        try {
            parseHttpResult(resp)
            withContext(Dispatchers.Main) {
                // Reloads the list using docRoleType as the role-view selector, so only
                // "CheckDocRole" reloads document roles.
                getRoleViews(request, docRoleType)
            }
            return true
        } catch (e: DocError) {
        }
        return false
    }

    suspend fun extensionByOps(request: DocCommonReq, checkRoleType: String): Boolean {
        showLoadingDialog(request.activity, "")
        val params = JSONObject()
        // Sends an empty JSON object as params, while ops keeps whatever the caller set on the
        // request.
        request.params = params.toString()
        val resp = DocsApiService.getInstance().authorizationToMember(request, checkRoleType)
        dismissLoadingDialog()
        try {
            parseHttpResult(resp)
            withContext(Dispatchers.Main) {
                getRoleViews(request, checkRoleType)
            }
            return true
        } catch (e: DocError) {
        }
        return false
    }

    /**
     * Builds a single remove entry. For an employee, scope is the first position path plus userId,
     * e.g. "a/b/" + "u1" gives "a/b/u1", with type 1. For an org, scope is the node path with type
     * 2. An employee node needs at least one position.
     */
    private fun deleteParams(req: DocCommonReq, deleteNode: RoleViewsResp.DocRoleNode) {
        req.ops = "remove"
        val request = DocRolesOpsReq()

        //employee
        val docRolesMetaData = DocRolesMetaData()

        request.roleId = deleteNode.roleId
        if (deleteNode.type == "employee") {

            request.scopes.add(deleteNode.positions[0].path + deleteNode.userId)

            docRolesMetaData.scope = deleteNode.positions[0].path + deleteNode.userId

            docRolesMetaData.metadata = deleteNode.positions[0].fullNamePath
            docRolesMetaData.type = 1

        }

        //org
        if (deleteNode.type == "org") {
            request.scopes.add(deleteNode.path)

            docRolesMetaData.scope = deleteNode.path

            docRolesMetaData.metadata = deleteNode.fullNamePath
            docRolesMetaData.type = 2
        }
        // For a type other than employee or org, no scope is added, but the default metadata
        // object is still appended.
        request.metadatas.add(docRolesMetaData)

        val paramsJson = Gson().toJson(request)
        req.params = paramsJson

    }

    private fun resetParams(
        req: DocCommonReq,
        resetNode: RoleViewsResp.DocRoleNode,
        resetRoleId: String
    ) {
        // Sends the full grant set rather than a diff. For example, with A(r1), B(r1), C(r2) and B
        // reset to r2, the map becomes r1:[A], r2:[B, C], in list order. Nodes are matched to the
        // reset node by id alone.
        req.ops = "reset"

        val authorizations = Authorizations()
        val docRolesMetaData = DocRolesMetaData()
        val roleMap = hashMapOf<String, ArrayList<String>>()
        // Rebuilds the full set of grants for every non-owner node, grouped by role. The reset
        // node is grouped under its new role without changing the cached list.
        for (node in roleViews.value!!.nodes) {
            if (node.roleProperty == "owner") continue
            val roleId = if (node.id == resetNode.id) resetRoleId else node.roleId
            if (node.id == resetNode.id) {
                if (node.type == "employee") {
                    docRolesMetaData.scope = node.positions[0].path + node.userId
                    docRolesMetaData.metadata = node.positions[0].fullNamePath
                    docRolesMetaData.type = 1
                }
                if (node.type == "org") {
                    docRolesMetaData.scope = node.path
                    docRolesMetaData.metadata = node.fullNamePath
                    docRolesMetaData.type = 2
                }
            }

            var scopes = roleMap[roleId]
            if (ListUtil.isEmpty(scopes)) {
                scopes = arrayListOf()
            }

            if (node.type == "employee") {
                scopes?.add(node.positions[0].path + node.userId)
            }
            if (node.type == "org") {
                scopes?.add(node.path)
            }
            scopes?.let { roleMap[roleId] = it }
        }
        // HashMap iteration order is unspecified, so the order of the authorization entries is
        // too.
        for ((roleId, scopes) in roleMap) {
            val docRolesOpsReq = DocRolesOpsReq()
            docRolesOpsReq.roleId = roleId
            docRolesOpsReq.scopes.addAll(scopes)
            // Every role entry carries the same metadata object, which describes only the reset
            // node.
            docRolesOpsReq.metadatas.add(docRolesMetaData)
            authorizations.authorizations.add(docRolesOpsReq)
        }
        val paramsJson = Gson().toJson(authorizations)
        req.params = paramsJson
    }
}
