package com.velbevan.workplus.module.docs_center.activity

import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.tabs.TabLayout
import com.prirator.DocsTestBase
import com.prirator.SendDocsManager
import com.prirator.api.request.DocIntentParams
import com.prirator.model.CheckRole
import com.prirator.model.Doc
import com.prirator.model.DocTransfer
import com.prirator.model.VolumeInfo
import com.prirator.repository.MyDocsRepository
import com.prirator.repository.ShareDocRepository
import com.prirator.ui.transfer.DocTransferDoneFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

/** The ops picker, preview, versions, settings, transfers, expiring, share and roles screens, played as a user. */
class DocJobsScreensTest : DocsTestBase() {

    private val all = (1 shl 18) - 1
    private val mine = DocIntentParams("e-alice-east", "", "employee", "org-east", "")

    private fun doc(id: String, name: String, parentId: String = "", size: Long = 0, md5: String = "", fileType: String = "text") =
        Doc(id = id, volumeId = "e-alice-east", volumeType = "employee", ownerCode = "org-east", docDisplayName = name,
            parentId = parentId, docType = "file", size = size, md5 = md5, fileType = fileType, acl = all)

    private fun named(name: String) = server.store.where("doc_items") { it.get("display_name").asString == name }

    /** The showing views of the screen with this id, in screen order. */
    private fun shown(id: Int, v: View = runner.current()!!.window.decorView): List<View> =
        (if (v.id == id && v.isShown) listOf(v) else listOf()) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { shown(id, g.getChildAt(it)) } } ?: listOf())

    private fun open(activity: Class<*>, vararg extras: Pair<String, Any>) = runner.launch(activity.name, Bundle().apply {
        extras.forEach { (k, v) -> if (v is Int) putInt(k, v) else putParcelable(k, v as android.os.Parcelable) }
    })

    private fun newFile(name: String, mediaId: String, bytes: ByteArray, volumeId: String = "e-alice-east", volumeType: String = "employee"): String {
        server.store.putMedia(mediaId, name, bytes)
        val docs = MyDocsRepository(req(volumeId = volumeId, volumeType = volumeType))
        call { docs.newFileRemote(null, req(volumeId = volumeId, volumeType = volumeType, ops = "create").apply {
            isDir = 0; params = """{"file_id":"$mediaId","name":"$name"}"""
        }) }
        return named(name).single().get("id").asString
    }

    @Test
    fun closingTheSettingsKeepsTheHomesNewFolder() {
        runner.launch(DocsCenterActivity::class.java.name, null)
        DocSettingsActivity.startActivity(runner.current()!!) // as the home's top-bar menu does
        runner.settle()
        runner.step("click=tv_check_space")
        val space = runner.show()
        assertTrue(space, runner.current() is DocSettingCheckSpaceActivity && space.contains("\"My documents\""))
        runner.step("back")
        runner.step("back")
        // the home's recent tab still makes folders in her documents
        runner.step("click=fab_doc")
        runner.step("click=New folder")
        runner.step("type=et_alert_input:Plans")
        runner.step("click=tv_alert_bright")
        await("the folder") { named("Plans").isNotEmpty() }
    }
}
