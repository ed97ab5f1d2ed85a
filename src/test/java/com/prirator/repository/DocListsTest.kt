package com.prirator.repository

import com.prirator.DocsTestBase
import com.prirator.Resource
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.model.DocTransfer
import com.prirator.utli.getExpiringTime
import com.prirator.viewmodel.DocEditHistoryListVM
import com.prirator.viewmodel.DocSearchVM
import com.prirator.viewmodel.DocShareListVM
import com.prirator.viewmodel.RecentAndFavoriteVM
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.net.URL

class DocListsTest : DocsTestBase() {

    private fun listReq(type: String) = req().apply { collectionType = type }

    @Test
    fun recentAndFavoriteDocumentsAreKeptFoundAndRenewedBeforeTheyExpire() {
        val vm = RecentAndFavoriteVM().apply {
            recentUseRepository = RecentUseListRepository(listReq("recently_usage"))
            favoriteRepository = DocFavoriteListRepository(listReq("favorite"))
        }
        vm.recentDocList.awaitValue { it is Resource.Success }
        vm.favoriteList.awaitValue { it is Resource.Success }
        // the lists show the database's rows first, then the server's: let those land before acting
        repeat(30) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        call { vm.recentUseRepository.addRecentDoc(req(itemId = "f-alice-plan", ops = "favorite"), "recently_usage") }
        assertEquals(listOf("plan.txt"), vm.recentDocList.value!!.data!!.map { it.itemName })
        call { vm.favoriteRepository.favoriteDocOps(req(itemId = "f-alice-q1", ops = "favorite"), "favorite") }
        assertEquals(listOf("q1.txt"), vm.favoriteList.value!!.data!!.map { it.itemName })
        // a favorite made elsewhere shows when the favorites are refreshed from the server
        DocsApiService.instance.doFileByOps(req(ops = "favorite").apply { params = """{"type":"favorite","item_id":"f-alice-plan"}""" })
        call { vm.favoriteRepository.recallApi(listReq("favorite")) }
        assertEquals(listOf("plan.txt", "q1.txt"), vm.favoriteList.value!!.data!!.map { it.itemName }.sorted())

        val q1 = vm.favoriteList.value!!.data!!.single { it.itemName == "q1.txt" }
        call { vm.favoriteRepository.deleteFavoriteDocCollection(vm.favoriteRepository, listReq("favorite"), arrayListOf(q1)) }
        assertEquals(listOf("plan.txt"), vm.favoriteList.value!!.data!!.map { it.itemName })
        call { vm.recentUseRepository.deleteRecentDocPrivate(listReq("recently_usage").apply { ops = "un_favorite" }, arrayListOf("x")) }
        assertTrue(vm.recentDocList.value!!.data!!.isEmpty())
        assertEquals(listOf("favorite"), server.store.all("doc_collections").map { it.get("collection_type").asString })

        // files of the organization's volume expire a day after they are made
        val org = req(volumeId = "org-east", volumeType = "org")
        val orgDocs = MyDocsRepository(org)
        call { orgDocs.newFileRemote(null, req(volumeId = "org-east", volumeType = "org", ops = "create").apply {
            isDir = 0
            params = """{"file_id":"m-doc-q1","name":"notice.txt"}"""
        }) }
        vm.expiringDocRepository = DocExpiringRepository(org)
        val expiring = vm.getExpiringDocList(getExpiringTime()).awaitValue { it is Resource.Success && !it.data.isNullOrEmpty() }.data!!.single()
        assertEquals("notice.txt", expiring.docDisplayName)
        Thread.sleep(5)
        call { vm.expiringDocRepository.renewExpireDoc(req(volumeId = "org-east", volumeType = "org", ops = "renew").apply { params = """{"id":"${expiring.id}"}""" }) }
        assertTrue(vm.getExpiringDocList(getExpiringTime()).value!!.data!!.single().expireTime > expiring.expireTime)

        // a keyword finds items in sub-folders, taken as it is; without the server the local copy is searched
        val search = DocSearchRepository()
        val found = DocSearchVM().apply { setRepository(search) }.searchList
        call { search.search(req(), "Q1", true) }
        assertEquals(listOf("q1.txt"), found.value!!.map { it.docDisplayName })
        call { search.search(req(), "100% & co", true) }
        assertTrue(found.value!!.isEmpty())
        MyDocsRepository(req()).getDocList(null).awaitValue { it is Resource.Success && !it.data.isNullOrEmpty() }
        server.stop()
        call { search.search(req(), "plan", false) }
        assertEquals(listOf("plan.txt"), found.value!!.map { it.docDisplayName })
    }

    @Test
    fun refreshedListsShowWhatTheServerHoldsNow() {
        // a favorite removed elsewhere drops out when the favorites are refreshed from the server
        for (id in listOf("f-alice-plan", "f-alice-q1")) {
            DocsApiService.instance.doFileByOps(req(ops = "favorite").apply { params = """{"type":"favorite","item_id":"$id"}""" })
        }
        val favorites = DocFavoriteListRepository(listReq("favorite"))
        favorites.getDocCollectionList().awaitValue { it is Resource.Success && it.data!!.size == 2 }
        DocsApiService.instance.doFileByOps(req(ops = "un_favorite").apply { params = """{"type":"favorite","item_id":"f-alice-plan"}""" })
        call { favorites.recallApi(listReq("favorite")) }
        assertEquals(listOf("q1.txt"), favorites.getDocCollectionList().value!!.data!!.map { it.itemName })

        // the expiring list made for org-west is refreshed with org-east's request after a switch
        val east = req(volumeId = "org-east", volumeType = "org")
        val eastDocs = MyDocsRepository(east)
        call { eastDocs.newFileRemote(null, req(volumeId = "org-east", volumeType = "org", ops = "create").apply {
            isDir = 0
            params = """{"file_id":"m-doc-q1","name":"notice.txt"}"""
        }) }
        val expiring = DocExpiringRepository(req(volumeId = "org-west", volumeType = "org", ownerCode = "org-west"))
        call { expiring.recallApi(east, getExpiringTime()) }
        assertEquals(listOf("notice.txt"), expiring.docList.value!!.data!!.map { it.docDisplayName })
    }

    @Test
    fun versionsAreListedAndRolledBackAndShareLinksMadeListedAndCancelled() {
        val history = DocEditHistoryListRepository(req(itemId = "f-alice-plan"))
        RepositoryManager.instance.setRepository(HistoryVersionRepositoryTag, history)
        val versions = DocEditHistoryListVM().apply { setRepository(history) }.getDocEditHistoryList()!!
        // a new content makes a new version; rolling back to the first makes a third
        val reset = DocTransfer(volumeId = "e-alice-east", volumeType = "employee", ownerCode = "org-east", displayName = "plan.txt",
            extendMap = hashMapOf("EXTEND_KEY_RESET_ITEM_ID" to "f-alice-plan"))
        val docs = MyDocsRepository(req())
        call { docs.resetDoc(activity, reset, false, "m-doc-q1") }
        call { history.callApiEditHistoryList() }
        assertEquals(listOf(11L, 18L), versions.value!!.map { it.size })
        call { RepositoryManager.instance.getCommonRepository().setDocHistoryAsLatestVersion(req(itemId = "f-alice-plan").apply {
            params = """{"history_id":"${versions.value!!.last().id}"}"""
        }) }
        assertEquals(listOf(18L, 11L, 18L), versions.awaitValue { it.size == 3 }.map { it.size })

        // a share link opens the file with its password, is listed, and is cancelled
        val share = req(ops = "share").apply { params = """{"id":"f-alice-plan","type":"id","password":"1234","expire_time":${System.currentTimeMillis() + 86400000},"downloadable":true}""" }
        call { ShareDocRepository().shareDoc(activity, share) }
        val result = shadowOf(activity).nextStartedActivity
        assertEquals("1234", result.getStringExtra("INTENT_DOC_SHARE_PASSWORD"))
        assertEquals("Plan for the year\n", URL(result.getStringExtra("INTENT_DOC_SHARE_LINK") + "?password=1234").readText())
        val shares = DocShareListRepository(req())
        val list = DocShareListVM().apply { setRepository(shares) }.shareList!!
        call { shares.callApiShareList(false) }
        val link = list.value!!.single()
        assertEquals("f-alice-plan", link.itemId)
        call { shares.makeShareOverdue(req().apply { params = """{"ids":["${link.shareId}"]}""" }, false) }
        assertTrue(list.value!!.isEmpty())
        val ofTheFile = DocShareListRepository(req(itemId = "f-alice-plan"))
        call { ofTheFile.callApiShareList(true) }
        assertEquals(1, ofTheFile.shareList!!.value!!.size)

        // a file has at most three links in force
        repeat(3) { newScreen(); call { ShareDocRepository().shareDoc(activity, share) } }
        newScreen()
        call { ShareDocRepository().shareDoc(activity, share) }
        assertEquals("This file has too many share links", toast())
    }
}
