package com.prirator.repository

import com.prirator.DocsTestBase
import com.prirator.Resource
import com.prirator.data.DocDaoManager
import com.prirator.viewmodel.DocDirVM
import com.prirator.viewmodel.DocListVM
import org.junit.Assert.assertEquals
import org.junit.Test

class DocListTest : DocsTestBase() {

    @Test
    fun aVolumeIsListedByPagesCacheFirstAndItsFoldersOpenByParentId() {
        val request = req().apply { requestLimit = 1 }
        val repository = MyDocsRepository(request)
        val vm = DocListVM().apply { setRepository(repository) }
        val list = vm.getMyDocs(null)
        // the first page comes from the server and is kept locally; the next one is appended
        val firstPage = list.awaitValue("the first page") { it is Resource.Success && it.data!!.size == 1 }
        assertEquals("Reports", firstPage.data!![0].docDisplayName)
        assertEquals(2, vm.currentDocResult.value!!.totalCount)
        assertEquals("owner", vm.currentDocResult.value!!.role.property)
        call { repository.loadMoreDocList(null, request) }
        assertEquals(listOf("Reports", "plan.txt"), list.value!!.data!!.map { it.docDisplayName })

        // a folder lists its own items by its id
        val folder = DocDirRepository(req(parentId = "d-alice-reports"))
        val folderList = DocDirVM().apply { setRepository(folder) }.getDocDirList(null)
        assertEquals(listOf("q1.txt"), folderList.awaitValue("the folder") { it is Resource.Success && !it.data.isNullOrEmpty() }.data!!.map { it.docDisplayName })

        // a change on the server shows after a refresh from it
        server.store.find("doc_items", "id", "f-alice-q1").addProperty("parent_id", "")
        call { repository.recallApi(req()) }
        assertEquals(3, list.value!!.data!!.size)
        assertEquals(3, DocDaoManager.instance.docDao().queryDocList(req()).size)

        // without the server, a new list shows the local copy and keeps it
        server.stop()
        val offline = MyDocsRepository(req()).getDocList(null)
        assertEquals(3, offline.awaitValue("the local copy") { it is Resource.Success }.data!!.size)
        Thread.sleep(200)
        assertEquals(3, offline.awaitValue().data!!.size)
    }
}
