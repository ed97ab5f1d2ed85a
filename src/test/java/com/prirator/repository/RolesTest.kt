package com.prirator.repository

import android.os.Parcel
import com.prirator.DocExecutors
import com.prirator.DocsTestBase
import com.prirator.Resource
import com.prirator.api.resp.DocRoleResp
import com.prirator.data.DocRoleDao
import com.prirator.viewmodel.RoleViewsVM
import com.prirator.viewmodel.RolesVM
import com.velbevan.db.service.W6sBaseRepository
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread

class RolesTest : DocsTestBase() {

    private fun folder(ops: String = "") = req(itemId = "d-alice-reports", ops = ops)

    @Test
    fun membersAreGrantedRolesOnAFolderChangedAndRemoved() {
        val rolesVM = RolesVM().apply { repository = DocRolesRepository() }
        call { rolesVM.repository.getRoles(folder(), "CheckDocRole") }
        assertEquals(listOf("Owner", "Manager", "Editor", "Viewer"), rolesVM.roles!!.awaitValue().map { it.name })
        val views = RoleViewsRepository()
        assertEquals(listOf("Manager", "Editor", "Viewer"), call { views.getAllRoles(folder()) }.map { it.docRole.name })

        val add = folder("add").apply { params = """{"role_id":"r-editor","scopes":["/o1/u-bob"]}""" }
        assertEquals(0, call { views.authorizationToMember(add, "CheckDocRole") })
        val roleViews = RoleViewsVM().apply { setRepository(views) }.roleViews!!
        call { views.getRoleViews(folder(), "CheckDocRole") }
        val bob = roleViews.awaitValue { it.nodes.size == 2 }.nodes.single { it.userId == "u-bob" }
        assertEquals("Editor", bob.roleName)
        assertTrue(call { views.resetRoleView(folder(), "CheckDocRole", bob, "r-viewer") })
        roleViews.awaitValue("bob as a viewer") { v -> v.nodes.any { it.userId == "u-bob" && it.roleName == "Viewer" } }

        // bob may now look at the folder but not change it, nor grant others
        login("bob")
        val acl = call { RepositoryManager.instance.getCommonRepository().getCurrentItemAcl(folder()) }.acl
        assertEquals(4, acl and 4)
        assertEquals(0, acl and 16)
        assertNull(call { RepositoryManager.instance.getCommonRepository().renameFile(req(itemId = "f-alice-q1"), "mine.txt", false) })
        assertEquals("You have no permission for this", toast())
        assertEquals(403, call { RoleViewsRepository().authorizationToMember(folder("add").apply { params = add.params }, "CheckDocRole") })

        login("alice")
        val again = RoleViewsRepository()
        call { again.getRoleViews(folder(), "CheckDocRole") }
        val viewer = again.roleViews.awaitValue().nodes.single { it.userId == "u-bob" }
        assertTrue(call { again.deleteRoleView(folder(), "CheckDocRole", viewer) })
        assertEquals(listOf("u-alice"), again.roleViews.value!!.nodes.map { it.userId })

        // the volume's own role, and the role kept with a listed folder, flags and all
        assertEquals((1 shl 18) - 1, runBlocking { VolumeRolesRepository(DocExecutors.instance).getCurrentVolumeRole(req()) }.acl)
        MyDocsRepository(req()).getDocList(null).awaitValue { it is Resource.Success && !it.data.isNullOrEmpty() }
        val cursor = W6sBaseRepository.getReadableDatabase().rawQuery("select * from doc_role_ where id_ = ?", arrayOf("r-owner"))
        assertTrue(cursor.moveToFirst())
        val kept = DocRoleDao().fromCursor(cursor).also { cursor.close() }
        assertEquals("e-alice-east", kept.parentId)
        assertTrue(kept.system && kept.pinned)
    }

    @Test
    @OptIn(DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
    fun theVolumesRoleIsFetchedWhileTheScreenKeepsRunning() {
        // the server is busy for a while before it answers
        val busy = CountDownLatch(1)
        val slow = thread { synchronized(server.store) { busy.countDown(); Thread.sleep(1500) } }
        busy.await()
        val start = System.currentTimeMillis()
        val role = GlobalScope.async(Dispatchers.Main) { VolumeRolesRepository(DocExecutors.instance).getCurrentVolumeRole(req()) }
        ShadowLooper.idleMainLooper()
        assertTrue(System.currentTimeMillis() - start < 1000)
        await("the role") { role.isCompleted }
        assertEquals((1 shl 18) - 1, role.getCompleted().acl)
        slow.join()
    }

    @Test
    fun aFoldersRoleComesBackWholeFromAParcel() {
        val role = call { RepositoryManager.instance.getCommonRepository().getCurrentItemAcl(folder()) }
        val parcel = Parcel.obtain()
        parcel.writeParcelable(role, 0)
        parcel.setDataPosition(0)
        val back = parcel.readParcelable<DocRoleResp.Result>(DocRoleResp.Result::class.java.classLoader)!!
        parcel.recycle()
        assertEquals((1 shl 18) - 1, back.acl)
        assertEquals("Reports", back.doc.docDisplayName)
    }
}
