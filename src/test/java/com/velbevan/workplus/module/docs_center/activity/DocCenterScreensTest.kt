package com.velbevan.workplus.module.docs_center.activity

import android.os.Bundle
import android.view.KeyEvent
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.prirator.DocsTestBase
import com.prirator.api.request.DocIntentParams
import com.prirator.model.Doc
import com.prirator.model.VolumeInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The document center's home, folders, a file's detail and the search, played as a user against the stand-in. */
class DocCenterScreensTest : DocsTestBase() {

    private fun named(name: String) = server.store.where("doc_items") { it.get("display_name").asString == name }

    private fun newFolder(name: String) {
        runner.step("click=fab_doc")
        runner.step("click=New folder")
        runner.step("type=et_alert_input:$name")
        runner.step("click=tv_alert_bright")
    }

    @Test
    fun theHomeListsMyDocumentsAndMakesANewFolder() {
        runner.launch(DocsCenterActivity::class.java.name, null)
        (runner.find("tl_docs") as TabLayout).getTabAt(1)!!.select()
        runner.settle()
        val shown = runner.show()
        assertTrue(shown, shown.contains("\"Reports\"") && shown.contains("\"East Trading Co.\""))
        // items that never expire show no deadline
        assertFalse(shown, shown.contains("tv_overdue_tip"))

        // a name with a space is refused before anything is sent
        newFolder("Plans 2026")
        assertEquals("The name holds characters that are not allowed", toast())
        assertTrue(named("Plans 2026").isEmpty())

        newFolder("Plans2026")
        assertEquals("directory", named("Plans2026").single().get("type").asString)
        assertTrue(runner.show().contains("\"Plans2026\""))
    }

    @Test
    fun theHomesRecentAndShareSpacesTabsOfferNoSelectTheirListsCannotTake() {
        runner.launch(DocsCenterActivity::class.java.name, null)
        // their select found no list to select in and crashed; filter and sort had no list to change
        for (tab in listOf("Recent", "Share spaces")) {
            runner.step("click=$tab")
            val shown = runner.show()
            assertFalse(shown, shown.contains("cb_select_mode") || shown.contains("cb_filter_mode") || shown.contains("tv_sort"))
            assertTrue(shown, shown.contains("iv_search"))
        }
    }

    @Test
    fun aTurnedHomeKeepsItsTabsAndSwitchesOrganization() {
        runner.launch(DocsCenterActivity::class.java.name, null)
        runner.step("rotate")
        runner.step("click=tv_sub_title")
        runner.step("click=West Engineering Ltd.")
        assertEquals("West Engineering Ltd.", (runner.find("tv_sub_title") as TextView).text.toString())
        runner.step("click=fab_doc")
        runner.find("New folder")
    }

    @Test
    fun aTurnedFolderStillListsItsFiles() {
        openReports()
        runner.step("rotate")
        runner.settle()
        runner.find("q1.txt")
    }

    private fun openReports() = runner.launch(DocDirActivity::class.java.name, Bundle().apply {
        putParcelable("INTENT_PARAMS", DocIntentParams("e-alice-east", "", "employee", "org-east", "d-alice-reports", "Reports"))
    })

    @Test
    fun aFolderListsItsFilesWhichAreRenamedAndTrashedFromTheMoreMenu() {
        openReports()
        assertEquals("q1.txt", (runner.find("tv_docs_name") as TextView).text.toString())
        runner.step("click=iv_docs_more")
        runner.step("click=Rename")
        runner.step("type=et_alert_input:q1-2026.txt")
        runner.step("click=tv_alert_bright")
        assertEquals("q1-2026.txt", server.store.find("doc_items", "id", "f-alice-q1").get("display_name").asString)

        runner.step("click=iv_docs_more")
        runner.step("click=Delete")
        runner.step("click=tv_alert_bright")
        assertTrue(named("q1-2026.txt").isEmpty())
        assertEquals(1, server.store.all("doc_trashes").size)
    }

    @Test
    fun aFileExpiringNextYearShowsItsDaysLeft() {
        // 400 days on is past a year end, where the day of the year alone counts wrong
        server.store.find("doc_items", "id", "f-alice-q1").addProperty("expire_time", System.currentTimeMillis() + 400L * 86400000)
        openReports()
        val left = (runner.find("tv_overdue_tip") as TextView).text.toString()
        assertTrue(left, left.matches(Regex("Expires in (398|399|400) days")))
    }

    @Test
    fun aFileDownloadsAndOpensInTheViewer() {
        val doc = Doc(id = "f-alice-plan", volumeId = "e-alice-east", volumeType = "employee", ownerCode = "org-east",
            docDisplayName = "plan.txt", docType = "file", size = 18, md5 = "e2d5e1e7b54ddb150be34e31ce4bed83")
        runner.launch(DocDetailActivity::class.java.name, Bundle().apply {
            putParcelable("INTENT_DOC_PARAMS", doc)
            putParcelable("INTENT_VOLUME_INFO", VolumeInfo())
        })
        // small files download on their own into the user's document folder
        val button = runner.current()!!.findViewById<TextView>(com.prirator.R.id.tv_doc_ops_btn)
        await("the download") { button.isShown && button.text.toString() == "Open with another app" }
        val local = java.io.File(com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils.getInstance().getDocDir("alice", ""))
            .walk().single { it.name.endsWith("_plan.txt") }
        assertEquals("Plan for the year\n", local.readText())
    }

    @Test
    fun theSearchFindsFilesByName() {
        runner.launch(DocSearchActivity::class.java.name, Bundle().apply {
            putParcelable("INTENT_DOC_PARAMS", DocIntentParams("e-alice-east", "", "employee", "org-east", ""))
            putBoolean("INTENT_IS_GLOBAL_SEARCH", true)
        })
        runner.step("type=title_bar_chat_search_key:q1")
        val key = runner.find("title_bar_chat_search_key") as EditText
        key.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        key.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        runner.settle()
        assertEquals("q1.txt", (runner.find("tv_docs_name") as TextView).text.toString())
    }
}
