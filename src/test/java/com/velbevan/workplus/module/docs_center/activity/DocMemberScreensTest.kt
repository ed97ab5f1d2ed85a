package com.velbevan.workplus.module.docs_center.activity

import android.os.Bundle
import android.widget.TextView
import com.google.gson.JsonObject
import com.prirator.DocsTestBase
import com.prirator.model.CheckRole
import com.prirator.model.Doc
import com.prirator.repository.RecentUseListRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Collaborators, printing, migrating and the recent list, played as a user against the stand-in. */
class DocMemberScreensTest : DocsTestBase() {

    private val all = (1 shl 18) - 1
    private val plan = Doc(id = "f-alice-plan", volumeId = "e-alice-east", volumeType = "employee", ownerCode = "org-east",
        docDisplayName = "plan.txt", docType = "file", size = 18, acl = all)

    private fun grantBobViewer() = server.store.add("doc_grants", JsonObject().apply {
        addProperty("id", "g-bob"); addProperty("volume_id", "e-alice-east"); addProperty("item_id", "f-alice-plan")
        addProperty("role_id", "r-viewer"); addProperty("scope", "/o1/u-bob")
    })

    private fun openCollaborators(acl: Int) = runner.launch(DocRoleViewsActivity::class.java.name, Bundle().apply {
        putParcelable("INTENT_CHECK_ROLE_PARAMS", CheckRole(displayName = "plan.txt", volumeId = "e-alice-east", volumeType = "employee",
            ownerCode = "org-east", itemId = "f-alice-plan", acl = acl))
        putBoolean("INTENT_SHOW_EXPAND", true)
    })

    @Test
    fun theOwnerRemovesACollaboratorAndAViewerCannot() {
        grantBobViewer()
        openCollaborators(all)
        val shown = runner.show()
        assertTrue(shown, shown.contains("\"Bob") && shown.contains("\"Viewer\""))
        runner.step("click=iv_delete_node")
        assertEquals("Done", toast())
        assertTrue(server.store.all("doc_grants").isEmpty())

        // without the right to manage members there is nothing to remove
        grantBobViewer()
        openCollaborators(2062)
        assertFalse(runner.show().contains("iv_delete_node"))
    }

    /** The add-members screen for plan.txt, with every right. */
    private fun openAddMember() = runner.launch(DocAddMemberActivity::class.java.name, Bundle().apply {
        putParcelable("INTENT_CHECK_ROLE_PARAMS", CheckRole(displayName = "plan.txt", volumeId = "e-alice-east", volumeType = "employee",
            ownerCode = "org-east", itemId = "f-alice-plan", acl = all))
        putInt("INTENT_ADD_MEMBER_TYPE", 0)
    })

    @Test
    fun aRoleIsGrantedToThePickedMembersWhoMustBeChosenFirst() {
        openAddMember()
        runner.step("click=view_start_get_auth")
        assertTrue(runner.current() is DocEditMemberAclActivity)
        tap("Editor")
        runner.step("click=title_bar_common_back")
        assertEquals("Editor", (runner.find("tv_select_auth") as TextView).text.toString())
        // nobody chosen yet: nothing is granted
        runner.step("click=tv_confirm")
        assertEquals("Choose members first", toast())
        assertTrue(server.store.all("doc_grants").isEmpty())
        // a member picked in the picker gets the role
        runner.step("click=tv_add_member")
        runner.step("click=Bob Li")
        runner.step("click=title_bar_common_right_text")
        runner.step("click=tv_confirm")
        assertEquals("Members added", toast())
        assertEquals("/o1/u-bob", server.store.all("doc_grants").single().get("scope").asString)
    }

    @Test
    fun aMemberRemovedAfterAnEmptyPickIsNotGranted() {
        openAddMember()
        runner.step("click=tv_add_member")
        runner.step("click=Bob Li")
        runner.step("click=title_bar_common_right_text")
        // carol is not in alice's organization, so this pick brings back no member
        runner.step("click=tv_add_member")
        runner.step("click=Carol Wang")
        runner.step("click=title_bar_common_right_text")
        assertTrue(runner.show().contains("\"Bob Li\""))
        // bob's row taken away leaves nobody to grant
        runner.step("click=iv_delete_member")
        runner.step("click=tv_confirm")
        assertEquals("Choose members first", toast())
        assertTrue(server.store.all("doc_grants").isEmpty())
    }

    @Test
    fun aFileIsSentToThePrinterWithTheChosenPaper() {
        runner.launch(DocPrintActivity::class.java.name, Bundle().apply { putParcelable("INTENT_DOC_PARAMS", plan) })
        runner.step("click=A3")
        runner.step("click=Landscape")
        runner.step("click=title_bar_common_right_text")
        val job = server.store.all("doc_prints").single()
        assertEquals("f-alice-plan", job.get("item_id").asString)
        assertEquals("A3", job.get("paperSize").asString)
        assertEquals("Landscape", job.get("orientation").asString)
        assertEquals("Sent to the printer", toast())
    }

    @Test
    fun personalDocumentsMoveToTheChosenOrganization() {
        runner.launch(DocMigrateActivity::class.java.name, null)
        tap("West Engineering Ltd.")
        runner.step("click=tv_start_doc_migrate")
        assertEquals("Documents moved", toast())
        assertTrue(runner.current() !is DocMigrateActivity)
    }

    @Test
    fun aRecentlyUsedFileIsMadeAFavoriteFromTheFullRecentList() {
        val recent = RecentUseListRepository(req())
        call { recent.addRecentDoc(req(ops = "favorite", itemId = "f-alice-plan"), "recently_usage") }
        // the full list is opened over the home, whose favorites tab keeps the favorites
        runner.launch(DocsCenterActivity::class.java.name, null)
        runner.launch(DocRecentUseActivity::class.java.name, null)
        assertEquals("plan.txt", (runner.find("tv_docs_name") as TextView).text.toString())
        // dated by the file's own time
        val date = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(java.util.Date(1767225600000))
        assertTrue((runner.find("tv_desc") as TextView).text.contains(date))
        runner.step("click=iv_docs_more")
        runner.step("click=Favorite")
        await("the favorite") { server.store.all("doc_collections").any {
            it.get("collection_type").asString == "favorite" && it.get("item_id").asString == "f-alice-plan"
        } }
    }
}

class DocShareScreensTest : DocsTestBase() {

    private fun openShare() {
        val info = call { com.prirator.repository.RepositoryManager.instance.getCommonRepository().getCurrentVolumeInfo(req()) }
        runner.launch(DocShareActivity::class.java.name, Bundle().apply {
            putParcelable("INTENT_DOC_PARAMS", Doc(id = "f-alice-plan", volumeId = "e-alice-east", volumeType = "employee",
                ownerCode = "org-east", docDisplayName = "plan.txt", docType = "file", size = 18))
            putParcelable("INTENT_VOLUME_INFO", info)
        })
    }

    @Test
    fun aShareLinkIsMadeAndShownAndOthersMayNotShare() {
        openShare()
        runner.step("click=view_create_share")
        val share = server.store.all("doc_shares").single()
        assertTrue(runner.current() is DocShareResultActivity)
        val link = (runner.find("tv_share_file_url") as TextView).text.toString()
        assertTrue(link, link.contains(share.get("id").asString))

        login("bob")
        openShare()
        runner.step("click=view_create_share")
        assertEquals(1, server.store.all("doc_shares").size)
        assertEquals("You have no permission for this", toast())
    }

    @Test
    fun theSharePageOpenedThroughItsLaunchHelperSharesThatFile() {
        runner.launch(DocSettingsActivity::class.java.name, null)
        DocShareActivity.startActivity(runner.current()!!, Doc(id = "f-alice-plan", volumeId = "e-alice-east", volumeType = "employee",
            ownerCode = "org-east", docDisplayName = "plan.txt", docType = "file", size = 18))
        runner.settle()
        runner.step("click=view_create_share")
        assertEquals("f-alice-plan", server.store.all("doc_shares").single().get("item_id").asString)
    }
}
