/*
 * Keeps the document volume list for one owner code and publishes it through a LiveData that
 * screens observe; it also runs the volume delete, settings and create calls. loadLocalCompat
 * builds the list from the local database plus the owner's discussions and posts it on the main
 * thread. When asked, it then fetches settings, volumes and associates from the server, rewrites
 * the cached rows and reloads without fetching again. Hidden flags from the fetched settings
 * decide which volume types the two ordering routines keep; one customer check selects a grouped
 * layout, and the other layout is a single pinyin-ordered list. Edits update the database and the
 * in-memory list after a successful server call.
 */
package com.prirator.repository

import android.app.Activity
import androidx.lifecycle.MediatorLiveData
import com.velbevan.db.service.repository.DiscussionRepository
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import com.selnotro.atwork.api.sdk.auth.util.getEncryptedPwd
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.prirator.R
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.VolumeSettingsReq
import com.prirator.api.resp.DocAssociateResp
import com.prirator.api.resp.VolumeListResp
import com.prirator.api.resp.VolumeResp
import com.prirator.api.resp.VolumeSettingResp
import com.prirator.data.DocDaoManager
import com.prirator.exception.DocError
import com.prirator.model.Volume
import com.prirator.model.VolumeSetting
import com.prirator.utli.toastMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * Passes request to DocListRepository; the two fields below are shared by every call on the same
 * instance.
 */
class VolumeCompatRepository(request: DocCommonReq) : DocListRepository(request) {

    /**
     * Holds the list shown to observers; it is only assigned inside withContext(Dispatchers.Main),
     * while deleteVolume and setVolumeSetting also change the held list in place.
     */
    private var volumeCompatList = MediatorLiveData<ArrayList<Volume>>()

    /**
     * Visibility settings from the last successful fetch; empty until then, so findHiddenResult
     * hides nothing on a first, cache-only load.
     */
    private var volumeSettingsList = arrayListOf<VolumeSetting>()

    /**
     * Fetches in a fixed order: settings first, so the reload at the end applies fresh hidden
     * flags, then volumes, then associates. A DocError at any step skips the steps after it, and
     * writes already made stay as they are.
     */
    private suspend fun callCompatApiList(volumeCompatReq: DocCommonReq) {
        try {
            val httpResult = DocsApiService.getInstance().getVolumeSettings(volumeCompatReq)
            parseHttpResult(httpResult, VolumeSettingResp::class.java)
            volumeSettingsList = (httpResult.resultResponse as VolumeSettingResp).result

            val volumeResult = DocsApiService.getInstance().getVolumes(volumeCompatReq)
            parseHttpResult(volumeResult, VolumeListResp::class.java)
            val volumeResp = volumeResult.resultResponse as VolumeListResp
            // Stores the server's customVolumeEnable flag per owner code; request.activity must be
            // non-null or the !! throws.
            PersonalShareInfo.getInstance().setDocCustomerVolumeEnable(
                volumeCompatReq.activity!!,
                volumeCompatReq.ownerCode,
                volumeResp.result.customVolumeEnable
            )
            // Clears the owner's cached volumes before the insert, so volumes gone from the server
            // also disappear locally.
            DocDaoManager.getInstance().volumeDao().deleteVolumes(volumeCompatReq.ownerCode)
            DocDaoManager.getInstance().volumeDao().batchInsertVolumes(volumeResp.result.volumeList)

            val associateResult = DocsApiService.getInstance().getAssociates(volumeCompatReq)
            parseHttpResult(associateResult, DocAssociateResp::class.java)
            val associateResp = associateResult.resultResponse as DocAssociateResp
            // Sets associate = 1 on each entry before they are stored through the same
            // batchInsertVolumes used for plain volumes.
            associateResp.result.associates.forEach {
                it.associate = 1
            }

            DocDaoManager.getInstance().volumeDao().deleteAssociates(volumeCompatReq.ownerCode)
            DocDaoManager.getInstance().volumeDao().batchInsertVolumes(associateResp.result.associates)

            // Reloads with callApi false; passing true here would start another fetch and loop.
            loadLocalCompat(volumeCompatReq, false)
        } catch (e: DocError) {
        }
    }

    /**
     * Publishes the cached list first; when callApi is true it then fetches, and that fetch ends
     * in a second publish, so observers get two updates per refresh.
     */
    suspend fun loadLocalCompat(volumeCompatReq: DocCommonReq, callApi: Boolean) {
        val discussionVolumes = arrayListOf<Volume>()
        val internalDiscussions = DiscussionRepository.getInstance()
            .queryDiscussionsByOrgId(volumeCompatReq.ownerCode)
        // Wraps each of the owner's discussions as a Volume of type org_discussion, so it can be
        // sorted by pinyin alongside real volumes.
        internalDiscussions.forEach {
            val volume = Volume().apply {
                volumeId = it.mDiscussionId
                volumeType = "org_discussion"
                ownerCode = it.mOrgId
                name = it.mName
                pinyin = it.mPinyin
            }
            discussionVolumes.add(volume)
        }
        val localList = arrayListOf<Volume>()
        val volumeList: ArrayList<Volume>  =
            DocDaoManager.getInstance().volumeDao().queryVolumes(volumeCompatReq.ownerCode)
        // Handed to sortCommonList as an empty working list; the other branch does not use it.
        val associateList = arrayListOf<Volume>()
        if (CustomerHelper.isRfchina(volumeCompatReq.activity)) {
            sortRfChinaList(volumeCompatReq, volumeList, localList, discussionVolumes)
        } else {
            sortCommonList(
                volumeCompatReq,
                localList,
                volumeList,
                associateList,
                discussionVolumes
            )
        }
        // LiveData.setValue must run on the main thread, hence the switch of context.
        withContext(Dispatchers.Main) {
            volumeCompatList.value = localList
        }
        if (callApi) {
            callCompatApiList(volumeCompatReq)
        }
    }

    /**
     * Builds four sections, each sorted by pinyin: own volumes with custom associates, then
     * discussions, then orgs, then employees. A section whose type is hidden is left out entirely,
     * and associates of a hidden type are dropped from their section.
     */
    private fun sortRfChinaList(
        volumeCompatReq: DocCommonReq,
        volumeList: ArrayList<Volume>,
        localList: ArrayList<Volume>,
        discussionVolumes: ArrayList<Volume>
    ) {
        // The first org volume starts the org section but is sorted with the rest of it, so it
        // need not stay first.
        val rootItem = volumeList.find {
            it.volumeType == "org"
        }
        val customList = arrayListOf<Volume>()
        val localDiscussionList = arrayListOf<Volume>()
        val localOrgList = arrayListOf<Volume>()
        if (rootItem != null) {
            localOrgList.add(rootItem)
        }
        val localEmployeeList = arrayListOf<Volume>()
        val associateList = DocDaoManager.getInstance().volumeDao().queryAssociates(volumeCompatReq.ownerCode)
        associateList.forEach {
            if (it.volumeType == "custom") {
                if (!findHiddenResult("custom")) {
                    customList.add(it)
                }
            }
            if (it.volumeType == "discussion") {
                // Associate discussions are filtered by the discussion setting, while the
                // discussion section below is gated by org_discussion; both must be unhidden for
                // them to appear.
                if (!findHiddenResult("discussion")) {
                    localDiscussionList.add(it)
                }
            }
            if (it.volumeType == "org") {
                if (!findHiddenResult("org")) {
                    localOrgList.add(it)
                }
            }
            if (it.volumeType == "employee") {
                if (!findHiddenResult("employee")) {
                    localEmployeeList.add(it)
                }
            }
        }
        if (!findHiddenResult("custom")) {
            volumeList.addAll(customList)
            // Removes only the first org and the first employee entry; the org one already sits in
            // localOrgList.
            val rootItem2 = volumeList.find {
                it.volumeType == "org"
            }
            if (rootItem2 != null) {
                volumeList.remove(rootItem2)
            }
            val employeeItem = volumeList.find {
                it.volumeType == "employee"
            }
            if (employeeItem != null) {
                volumeList.remove(employeeItem)
            }
            // Sorting descending and then reversing gives ascending pinyin: c, a, b becomes c, b,
            // a and then a, b, c. Entries with equal pinyin end up in the reverse of their earlier
            // order.
            volumeList.sortByDescending {
                it.pinyin
            }
            volumeList.reverse()
            localList.addAll(volumeList)
        }
        if (!findHiddenResult("org_discussion")) {
            discussionVolumes.addAll(localDiscussionList)
            discussionVolumes.sortByDescending { it.pinyin }
            discussionVolumes.reverse()
            localList.addAll(discussionVolumes)
        }
        if (!findHiddenResult("org")) {
            localOrgList.sortByDescending { it.pinyin }
            localOrgList.reverse()
            localList.addAll(localOrgList)
        }
        if (!findHiddenResult("employee")) {
            localEmployeeList.sortByDescending {
                it.pinyin
            }
            localEmployeeList.reverse()
            localList.addAll(localEmployeeList)
        }
    }

    /**
     * Builds one list: the first org volume on top unless org is hidden, then the other volumes,
     * the associates and, unless org_discussion is hidden, the discussions, merged and sorted by
     * pinyin. For example, volumes org R, employee E, custom zhang and custom li with no
     * associates give R, li, zhang.
     */
    private fun sortCommonList(
        volumeCompatReq: DocCommonReq,
        localList: ArrayList<Volume>,
        volumeList: ArrayList<Volume>,
        associateList: ArrayList<Volume>,
        discussionVolumes: ArrayList<Volume>
    ) {
        val rootItem = volumeList.find {
            it.volumeType == "org"
        }
        if (!findHiddenResult("org")) {
            if (rootItem != null) {
                localList.add(rootItem)
            }
        }
        val rootItem2 = volumeList.find {
            it.volumeType == "org"
        }
        // The first org and first employee volumes are always dropped from the merged part; the
        // org one survives only as the head added above.
        if (rootItem2 != null) {
            volumeList.remove(rootItem2)
        }
        val employeeItem = volumeList.find {
            it.volumeType == "employee"
        }
        if (employeeItem != null) {
            volumeList.remove(employeeItem)
        }
        associateList.addAll(volumeList)
        associateList.addAll(
            DocDaoManager.getInstance().volumeDao().queryAssociates(volumeCompatReq.ownerCode)
        )
        if (!findHiddenResult("org_discussion")) {
            associateList.addAll(discussionVolumes)
        }
        associateList.sortByDescending {
            it.pinyin
        }
        associateList.reverse()
        localList.addAll(associateList)
        // Hidden custom and employee types are removed after sorting, and only the first matching
        // entry of each is removed.
        if (findHiddenResult("custom")) {
            val customItem = localList.find {
                it.volumeType == "custom"
            }
            if (customItem != null) {
                localList.remove(customItem)
            }
        }
        if (findHiddenResult("employee")) {
            val employeeItem2 = localList.find {
                it.volumeType == "employee"
            }
            if (employeeItem2 != null) {
                localList.remove(employeeItem2)
            }
        }
    }

    /**
     * Sends the encrypted password as the request params; the server call is made before the try
     * block, so only errors raised inside the try reach the catch.
     */
    suspend fun deleteVolume(request: DocCommonReq, password: String, activity: Activity) {
        val requestJson = JSONObject()
        requestJson.put("password", getEncryptedPwd(activity, null, password))
        request.params = requestJson.toString()
        val result = DocsApiService.getInstance().deleteVolume(request)
        try {
            parseHttpResult(result)
            DocDaoManager.getInstance().volumeDao().deleteVolume(request.volumeId)
            withContext(Dispatchers.Main) {
                val finder = volumeCompatList.value?.find {
                    it.volumeId == request.volumeId
                }
                if (finder != null) {
                    volumeCompatList.value?.remove(finder)
                }
                // Reassigning the same, now shorter, list makes LiveData notify observers, because
                // the in-place remove alone does not.
                volumeCompatList.value = volumeCompatList.value
                activity.setResult(Activity.RESULT_OK)
                if (request.dismissActivity) {
                    activity.finish()
                }
                // Reads request.activity with !!, separately from the activity argument, so it
                // must be non-null as well.
                request.activity!!.getString(R.string.doc_ops_success).toastMessage()
            }
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
    }

    /**
     * Sends the three flags as params. After a successful call it updates the matching entry in
     * the published list and in the database, then flips the switch and copies the same values
     * onto the given volume.
     */
    suspend fun setVolumeSetting(
        request: DocCommonReq,
        volumeSettingsReq: VolumeSettingsReq,
        toggle: WorkplusSwitchCompat,
        volume: Volume
    ) {
        val json = JSONObject()
        try {
            json.put("show_watermark", volumeSettingsReq.showWatermark)
            json.put("readonly", volumeSettingsReq.readOnly)
            json.put("shareable", volumeSettingsReq.shareable)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        request.params = json.toString()
        val result = DocsApiService.getInstance().doFileByOps(request)
        try {
            parseHttpResult(result)
            // The entry is changed in place and the LiveData is not reassigned, so observers
            // receive no new emission from this step.
            val finder = volumeCompatList.value?.find {
                it.volumeId == request.volumeId
            }?.apply {
                // Watermark is stored as the text show when enabled and as an empty string
                // otherwise.
                watermark = if (volumeSettingsReq.showWatermark) {
                    "show"
                } else {
                    ""
                }
                readonly = volumeSettingsReq.readOnly
                shareable = volumeSettingsReq.shareable
            }
            if (finder != null) {
                DocDaoManager.getInstance().volumeDao().insertOrUpdateVolume(finder)
            }
            withContext(Dispatchers.Main) {
                // The switch flips only after the server accepts the change; on a DocError it
                // keeps its current state.
                toggle.toggle()
                volume.watermark = if (volumeSettingsReq.showWatermark) {
                    "show"
                } else {
                    ""
                }
                volume.readonly = volumeSettingsReq.readOnly
                volume.shareable = volumeSettingsReq.shareable
            }
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
    }

    /**
     * Creates a volume on the server, caches it and republishes the cached list without another
     * fetch; request.activity must be non-null for the toast.
     */
    suspend fun onNewShareSpace(request: DocCommonReq) {
        try {
            val result = DocsApiService.getInstance().createVolume(request)
            parseHttpResult(result, VolumeResp::class.java)
            val volume = (result.resultResponse as VolumeResp).volume
            DocDaoManager.getInstance().volumeDao().insertOrUpdateVolume(volume)
            loadLocalCompat(request, false)
            withContext(Dispatchers.Main) {
                request.activity!!.getString(R.string.doc_new_share_space_success).toastMessage()
            }
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
    }

    /**
     * Returns the same instance on every call; it is never null despite the nullable return type.
     */
    fun getCompatList(): MediatorLiveData<ArrayList<Volume>>? {
        return volumeCompatList
    }

    /**
     * Returns the hidden flag of the first setting whose type matches; false when no settings are
     * loaded or none matches.
     */
    private fun findHiddenResult(volumeType: String): Boolean {
        if (ListUtil.isEmpty(volumeSettingsList)) {
            return false
        }
        return volumeSettingsList.find {
            it.type == volumeType
        }?.hidden ?: return false
    }
}
