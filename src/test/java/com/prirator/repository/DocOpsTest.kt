package com.prirator.repository

import com.google.gson.Gson
import com.prirator.DocsTestBase
import com.prirator.Resource
import com.prirator.api.DocsCenterUrlConstantManager
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocIntentParams
import com.prirator.data.DocDaoManager
import com.prirator.viewmodel.DocTrashVM
import com.selnotro.atwork.api.sdk.dropbox.requestJson.DropboxRequestJson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class DocOpsTest : DocsTestBase() {

    private val docs get() = DocDaoManager.instance.docDao()

    private fun newFolder(name: String) = req(ops = "create").apply {
        isDir = 1
        params = Gson().toJson(DropboxRequestJson().apply { mName = name; mUser = DropboxRequestJson.OptUser().apply { nName = "Alice Zhang" } })
    }

    @Test
    fun filesAreCreatedRenamedCopiedMovedTrashedRestoredAndPurged() {
        val root = MyDocsRepository(req())
        val list = root.getDocList(null)
        list.awaitValue("the list") { it is Resource.Success && it.data!!.size == 2 }

        call { root.newFileRemote(null, newFolder("Archive")) }
        val archiveId = list.value!!.data!!.single { it.docDisplayName == "Archive" }.id
        // the same name again is refused
        call { root.newFileRemote(null, newFolder("archive")) }
        assertEquals("The operation failed", toast())
        assertEquals(1, server.store.where("doc_items") { it.get("name").asString == "Archive" }.size)

        call { root.renameFile(req(itemId = "f-alice-plan"), "plan-2025.txt") }
        assertEquals("plan-2025.txt", docs.queryDocById("f-alice-plan")!!.docDisplayName)
        assertTrue(list.value!!.data!!.any { it.docDisplayName == "plan-2025.txt" })

        // the folder's own repository is the target of a copy and a move
        val archive = DocDirRepository(req(parentId = archiveId))
        call { archive.copyFile(req(), DocIntentParams("e-alice-east", "f-alice-plan", "employee", "org-east", "")) }
        assertTrue(activity.isFinishing)
        newScreen()
        call { archive.moveFile(req(), DocIntentParams("e-alice-east", "f-alice-q1", "employee", "org-east", "d-alice-reports")) }
        assertEquals(listOf("plan-2025.txt", "q1.txt"), docs.queryDocList(req(parentId = archiveId)).map { it.docDisplayName }.sorted())
        assertEquals(archiveId, server.store.find("doc_items", "id", "f-alice-q1").get("parent_id").asString)
        newScreen()

        val info = call { RepositoryManager.instance.getCommonRepository().getCurrentVolumeInfo(req()) }
        assertEquals(3, info.files)
        assertEquals(18L + 18 + 11, info.totalSize)

        // to the trash, back, and to the trash again for good
        assertTrue(call { RepositoryManager.instance.getCommonRepository().deleteDoc(activity, req(ops = "trash"), arrayListOf("f-alice-plan")) })
        assertNull(docs.queryDocById("f-alice-plan"))
        val trashRequest = DocCommonReq.Builder(activity).ownerCode("org-east").collectionType("trash").build()
        val trash = DocTrashRepository(trashRequest)
        val trashList = DocTrashVM().apply { setRepository(trash) }.trashList!!
        val trashed = trashList.awaitValue("the trash") { it is Resource.Success && it.data!!.size == 1 }.data!![0]
        assertEquals("plan-2025.txt", trashed.itemName)
        trashRequest.id = trashed.collectionId
        call { trash.reverseDoc(trashRequest, trashed) }
        assertEquals("", docs.queryDocById("f-alice-plan")!!.parentId)
        assertTrue(trashList.value!!.data!!.isEmpty())

        call { RepositoryManager.instance.getCommonRepository().deleteDoc(activity, req(ops = "trash"), arrayListOf("f-alice-plan")) }
        trashRequest.id = ""
        val again = DocTrashRepository(trashRequest)
        // the local copy shows first, then the server's list replaces it
        val inTrash = server.store.all("doc_trashes")[0].get("collection_id").asString
        again.getDocCollectionList().awaitValue { it is Resource.Success && it.data!!.singleOrNull()?.collectionId == inTrash }
        trashRequest.id = inTrash
        call { again.deleteDoc(trashRequest) }
        assertTrue(again.getDocCollectionList().value!!.data!!.isEmpty())
        assertTrue(server.store.all("doc_trashes").isEmpty())

        // without the server, a rename fails and the local copy stays as it was
        server.stop()
        assertNull(call { RepositoryManager.instance.getCommonRepository().renameFile(req(itemId = archiveId), "Old", false) })
        assertEquals("The operation failed", toast())
        assertFalse(docs.queryDocList(req()).any { it.docDisplayName == "Old" })
    }

    @Test
    fun aFileWhoseVolumeIsGoneSaysOnlyThatItCannotBeRestored() {
        call { RepositoryManager.instance.getCommonRepository().deleteDoc(activity, req(ops = "trash"), arrayListOf("f-alice-plan")) }
        val trashRequest = DocCommonReq.Builder(activity).ownerCode("org-east").collectionType("trash").build()
        val trash = DocTrashRepository(trashRequest)
        val trashList = DocTrashVM().apply { setRepository(trash) }.trashList!!
        val trashed = trashList.awaitValue("the trash") { it is Resource.Success && it.data!!.size == 1 }.data!![0]
        // the volume it was trashed from is gone, as a deleted share space is
        server.store.remove("doc_volumes", "volume_id", "e-alice-east")
        trashRequest.id = trashed.collectionId
        val toasts = ShadowToast.shownToastCount()
        call { trash.reverseDoc(trashRequest, trashed) }
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        assertEquals("This file can no longer be restored", toast())
        assertTrue(trashList.value!!.data!!.isEmpty())
    }

    @Test
    fun theOnlineEditLinkCarriesTheUsersNameWhole() {
        val edit = req(itemId = "f-alice-plan", ops = "edit").apply { fileType = "txt"; fileName = "plan.txt"; downloadUrl = "" }
        val url = DocsCenterUrlConstantManager.getInstance().getDocOnlineEditUrl(edit, "m-doc-q1")
        // alice's name holds a space, which a query cannot carry as it is
        assertTrue(url, url.contains("&username=alice&name=Alice+Zhang&"))
    }
}
