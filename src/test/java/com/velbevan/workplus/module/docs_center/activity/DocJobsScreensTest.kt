package com.velbevan.workplus.module.docs_center.activity

import android.graphics.Bitmap
import android.graphics.Canvas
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
import com.prirator.api.request.VolumeSettingsReq
import com.prirator.model.CheckRole
import com.prirator.model.Doc
import com.prirator.model.DocTransfer
import com.prirator.model.Volume
import com.prirator.model.VolumeInfo
import com.prirator.repository.MyDocsRepository
import com.prirator.repository.RepositoryManager
import com.prirator.repository.ShareDocRepository
import com.prirator.ui.transfer.DocTransferDoneFragment
import com.selnotro.watermark.core.DrawWaterMark
import com.selnotro.watermark.core.WaterMarkUtil
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The ops picker, preview, versions, settings, transfers, expiring, share and roles screens, played as a user. */
class DocJobsScreensTest : DocsTestBase() {

    private val all = (1 shl 18) - 1
    private val mine = DocIntentParams("e-alice-east", "", "employee", "org-east", "")
    /** A one-pixel picture. */
    private val png = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8/5+hHgAHggJ/PchI7wAAAABJRU5ErkJggg==")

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

    @Test
    fun twoDownloadsAndAnUploadAreListedAsDone() {
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }
        File(downloads, "notes.txt").writeText("Notes for the week\n")
        for (d in listOf(doc("f-alice-plan", "plan.txt", size = 18, md5 = "e2d5e1e7b54ddb150be34e31ce4bed83"),
                doc("f-alice-q1", "q1.txt", "d-alice-reports", 11, "3e357f1d6a12be72e3080c30d737009f"))) {
            open(DocDetailActivity::class.java, "INTENT_DOC_PARAMS" to d, "INTENT_VOLUME_INFO" to VolumeInfo())
            val button = runner.current()!!.findViewById<TextView>(com.prirator.R.id.tv_doc_ops_btn)
            await("the download") { button.isShown && button.text.toString() == "Open with another app" }
        }
        runner.launch(DocsCenterActivity::class.java.name, null)
        (runner.find("tl_docs") as TabLayout).getTabAt(1)!!.select()
        runner.step("click=fab_doc")
        runner.step("click=Upload a file")
        runner.step("click=" + (runner.find("lv_file_pick") as ListView).let { l -> (0 until l.childCount).map { (l.getChildAt(it) as TextView).text }.single { it.startsWith("notes.txt") } })
        runner.step("click=title_bar_common_right_text")
        runner.step("click=tv_alert_bright") // on mobile data
        await("the upload") { named("notes.txt").isNotEmpty() }

        runner.launch(DocTransferActivity::class.java.name, null)
        (runner.find("tl_transfer") as TabLayout).getTabAt(2)!!.select()
        val done = (runner.current() as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DocTransferDoneFragment>().single()
        await("the done list") { done.adapter.itemCount == 3 }
    }

    @Test
    fun theOpsPickerCopiesMovesAndSendsButNotOntoATakenName() {
        open(DocOpsActivity::class.java, "INTENT_MOVE_MODE" to 2, "INTENT_DOC_OPS_PARAMS" to DocIntentParams("e-alice-east", "f-alice-plan", "employee", "org-east", ""))
        // plan.txt is in her top folder already
        runner.step("click=tv_copy")
        await("the refusal") { toast() != null }
        assertEquals("The operation failed", toast())
        tap("Reports")
        runner.step("click=tv_copy")
        assertEquals(listOf("", "d-alice-reports"), named("plan.txt").map { it.get("parent_id").asString }.sorted())
        assertTrue(runner.current() !is DocOpsActivity)

        open(DocOpsActivity::class.java, "INTENT_MOVE_MODE" to 3, "INTENT_DOC_OPS_PARAMS" to DocIntentParams("e-alice-east", "f-alice-q1", "employee", "org-east", "d-alice-reports"))
        runner.step("click=tv_move")
        assertEquals("", server.store.find("doc_items", "id", "f-alice-q1").get("parent_id").asString)

        SendDocsManager.getInstance().clear()
        open(DocOpsActivity::class.java, "INTENT_MOVE_MODE" to 4)
        tap("Reports")
        tap("plan.txt")
        runner.step("click=btn_send_docs")
        assertEquals(1, SendDocsManager.getInstance().getSendMessages().size)
        assertTrue(runner.current() !is DocOpsActivity)
    }

    @Test
    fun aPictureIsPreviewedAndAnEarlierVersionSetAsLatestFromItsMenu() {
        val id = newFile("photo.png", "m-photo", png)
        server.store.putMedia("m-photo-2", "photo.png", png + png)
        val docs = MyDocsRepository(req())
        call { docs.resetDoc(activity, DocTransfer(volumeId = "e-alice-east", volumeType = "employee", ownerCode = "org-east",
            displayName = "photo.png", extendMap = hashMapOf("EXTEND_KEY_RESET_ITEM_ID" to id)), false, "m-photo-2") }
        open(DocPreviewActivity::class.java, "INTENT_DOC_PARAMS" to doc(id, "photo.png", fileType = "image"), "INTENT_VOLUME_INFO" to VolumeInfo())
        runner.step("longclick=image_photo_view")
        runner.step("click=Versions")
        assertTrue(runner.current() is DocEditHistoryActivity)
        shown(com.prirator.R.id.iv_doc_edit_history_more)[1].performClick()
        runner.settle()
        runner.step("click=Set as latest version")
        runner.step("click=tv_alert_bright")
        await("the rollback") { server.store.find("doc_items", "id", id).get("file_id").asString == "m-photo" }
    }

    @Test
    fun aWatermarkedVolumesPictureIsPreviewedUnderTheViewersNameAndUsername() {
        call { RepositoryManager.instance.getCommonRepository().setVolumeSetting(req(ops = "chmod"), VolumeSettingsReq(true, false, true),
            WorkplusSwitchCompat(activity), Volume(volumeId = "e-alice-east", volumeType = "employee")) }
        val id = newFile("photo.png", "m-photo", png)
        open(DocPreviewActivity::class.java, "INTENT_DOC_PARAMS" to doc(id, "photo.png", fileType = "image"), "INTENT_VOLUME_INFO" to VolumeInfo())
        await("the watermark") { shown(com.prirator.R.id.watermark_view).isNotEmpty() }
        fun firstMark(view: View) = Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888))
            .also { view.background.apply { setBounds(0, 0, 50, 50) }.draw(it) }.let { shadowOf(it).getDrawnTextEvent(0) }
        assertEquals("Alice Zhang alice", firstMark(shown(com.prirator.R.id.watermark_view)[0]).text)

        // a described text size and alpha are drawn as given
        val mark = firstMark(View(activity).also { WaterMarkUtil.setWaterMark(activity, it, DrawWaterMark("Bob Li", "bob", -1, -1, 20, -1, 0.5, "")) })
        assertEquals("Bob Li bob", mark.text)
        assertEquals(20 * activity.resources.displayMetrics.scaledDensity, mark.paint.textSize, 0f)
        assertEquals(127, mark.paint.alpha)
    }

    @Test
    fun anExpiringFileIsRenewed() {
        val id = newFile("notice.txt", "m-notice", "Notice\n".toByteArray(), "org-east", "org")
        val before = server.store.find("doc_items", "id", id).get("expire_time").asLong
        open(DocExpiringActivity::class.java, "INTENT_DOC_PARAMS" to DocIntentParams("", "", "", "org-east", ""))
        runner.step("click=iv_docs_more")
        runner.step("click=Renew")
        await("the renewal") { server.store.find("doc_items", "id", id).get("expire_time").asLong > before }
    }

    @Test
    fun theTappedShareLinkIsStoppedViewedAndSharedAgain() {
        for (password in listOf("1111", "2222")) {
            call { ShareDocRepository().shareDoc(activity, req(ops = "share").apply { params = """{"id":"f-alice-plan","type":"id","password":"$password","expire_time":${System.currentTimeMillis() + 86400000},"downloadable":true}""" }) }
        }
        val (first, second) = server.store.all("doc_shares")
        repeat(2) { org.robolectric.Shadows.shadowOf(activity).nextStartedActivity } // the links shown as they were made
        open(DocShareListActivity::class.java, "INTENT_DOC_PARAMS" to mine)
        await("the links") { shown(com.prirator.R.id.iv_docs_more).size == 2 }
        shown(com.prirator.R.id.iv_docs_more)[1].performClick()
        runner.settle()
        runner.step("click=Stop sharing")
        runner.step("click=tv_alert_bright")
        await("the stop") { second.get("expire_time").asLong <= System.currentTimeMillis() }
        assertTrue(first.get("expire_time").asLong > System.currentTimeMillis())

        runner.step("click=iv_docs_more")
        runner.step("click=View link")
        val link = (runner.find("tv_share_file_url") as TextView).text.toString()
        assertTrue(link, link.endsWith("s/" + first.get("id").asString))
        runner.step("back")
        runner.step("click=iv_docs_more")
        runner.step("click=Share again")
        assertTrue(runner.current() is DocShareActivity)

        // the file's share history lists both links
        open(DocShareHistoryActivity::class.java, "INTENT_DOC_PARAMS" to DocIntentParams("e-alice-east", "f-alice-plan", "employee", "org-east", ""))
        assertEquals(2, shown(com.prirator.R.id.tv_docs_name).size)
    }

    @Test
    fun theShareHistoryOpenedForAFileListsItsLink() {
        call { ShareDocRepository().shareDoc(activity, req(ops = "share").apply { params = """{"id":"f-alice-plan","type":"id","password":"1111","expire_time":${System.currentTimeMillis() + 86400000},"downloadable":true}""" }) }
        open(DocShareListActivity::class.java, "INTENT_DOC_PARAMS" to mine)
        DocShareHistoryActivity.startActivity(runner.current()!!, doc("f-alice-plan", "plan.txt"))
        runner.settle()
        assertTrue(runner.current() is DocShareHistoryActivity)
        assertEquals(1, shown(com.prirator.R.id.tv_docs_name).size)
    }

    @Test
    fun theRolesListOpensTheMembersOfARole() {
        open(DocRolesActivity::class.java, "INTENT_CHECK_ROLE_PARAMS" to CheckRole(displayName = "plan.txt", volumeId = "e-alice-east",
            volumeType = "employee", ownerCode = "org-east", itemId = "f-alice-plan", acl = all))
        tap("Editor")
        assertTrue(runner.current() is DocRoleViewsActivity)
    }
}
