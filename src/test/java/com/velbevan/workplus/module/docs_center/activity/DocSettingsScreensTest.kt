package com.velbevan.workplus.module.docs_center.activity

import android.os.Bundle
import android.widget.Checkable
import com.prirator.DocsTestBase
import com.prirator.api.request.DocIntentParams
import com.prirator.model.Doc
import com.prirator.model.Volume
import com.prirator.repository.RepositoryManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The volume settings, trash and properties screens, played as a user against the stand-in. */
class DocSettingsScreensTest : DocsTestBase() {

    private fun volumeOf(id: String) = server.store.find("doc_volumes", "volume_id", id)

    private fun openVolumeSettings() = runner.launch(DocVolumeSettingActivity::class.java.name, Bundle().apply {
        // a volume whose size is not known yet (max 0) still opens
        putParcelable("INTENT_VOLUME_PARAMS", Volume(volumeId = "e-alice-east", volumeType = "employee", ownerCode = "org-east",
            name = "Alice Zhang", totalSize = 11, readonly = false, shareable = true, maxSize = 0))
        putInt("INTENT_VOLUME_ACL", (1 shl 18) - 1)
    })

    @Test
    fun theOwnerMakesHerVolumeReadOnlyAndOthersAreRefused() {
        call { RepositoryManager.instance.getCommonRepository().getCurrentVolumeInfo(req()) }
        openVolumeSettings()
        assertFalse((runner.find("switch_doc_read_only") as Checkable).isChecked)
        runner.step("click=switch_doc_read_only")
        assertTrue((runner.find("switch_doc_read_only") as Checkable).isChecked)
        assertTrue(volumeOf("e-alice-east").get("readonly").asBoolean)

        // bob may not change alice's volume: the switch stays as it was
        login("bob")
        openVolumeSettings()
        runner.step("click=switch_doc_allow_share")
        assertTrue((runner.find("switch_doc_allow_share") as Checkable).isChecked)
        assertTrue(volumeOf("e-alice-east").get("shareable").asBoolean)
        assertEquals("You have no permission for this", toast())
    }

    @Test
    fun aTrashedFileIsPutBackFromTheTrash() {
        call { RepositoryManager.instance.getCommonRepository().deleteDoc(activity, req(ops = "trash"), arrayListOf("f-alice-plan")) }
        runner.launch(DocTrashActivity::class.java.name, Bundle().apply {
            putParcelable("INTENT_DOC_PARAMS", DocIntentParams("e-alice-east", "", "employee", "org-east", ""))
        })
        assertEquals("plan.txt", (runner.find("tv_docs_name") as android.widget.TextView).text.toString())
        runner.step("click=iv_docs_more")
        runner.step("click=Restore")
        assertEquals("", server.store.find("doc_items", "id", "f-alice-plan").get("parent_id").asString)
        assertTrue(server.store.all("doc_trashes").isEmpty())
        assertTrue(runner.find("tv_no_docs").isShown)
    }

    @Test
    fun theSpaceUsedScreenListsMyDocumentsAgainWhenTurned() {
        runner.launch(DocSettingCheckSpaceActivity::class.java.name, null)
        runner.step("rotate")
        runner.settle()
        runner.find("My documents")
    }

    @Test
    fun thePropertiesShowTheFileAndRenameIt() {
        val doc = Doc(id = "f-alice-q1", volumeId = "e-alice-east", volumeType = "employee", ownerCode = "org-east",
            docDisplayName = "q1.txt", parentId = "d-alice-reports", docType = "file")
        runner.launch(DocAttrActivity::class.java.name, Bundle().apply { putParcelable("INTENT_DOC_PARAMS", doc) })
        val shown = runner.show()
        assertTrue(shown, shown.contains("\"Alice Zhang\"") && shown.contains("\"11 B\"") && shown.contains("\"Reports/q1.txt\""))

        // an empty name sends nothing
        runner.step("click=iv_rename_arrow")
        runner.step("type=et_alert_input:")
        runner.step("click=tv_alert_bright")
        assertEquals("q1.txt", server.store.find("doc_items", "id", "f-alice-q1").get("display_name").asString)

        runner.step("click=iv_rename_arrow")
        runner.step("type=et_alert_input:q1-final.txt")
        runner.step("click=tv_alert_bright")
        assertEquals("q1-final.txt", server.store.find("doc_items", "id", "f-alice-q1").get("display_name").asString)
        assertEquals("q1-final.txt", (runner.find("tv_file_name") as android.widget.TextView).text.toString())
    }
}
