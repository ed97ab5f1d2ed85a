package com.prirator.repository

import com.prirator.DocsTestBase
import com.prirator.api.request.VolumeSettingsReq
import com.prirator.model.Volume
import com.prirator.viewmodel.CheckSpaceSizeVM
import com.prirator.viewmodel.ShareSpaceAndAssociatesVM
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ShareSpaceTest : DocsTestBase() {

    @Test
    fun aShareSpaceIsMadeAndSharedAndVolumeSettingsAreSaved() {
        login("bob")
        val bobs = VolumeCompatRepository(req(volumeId = "org-east", volumeType = "org"))
        call { bobs.onNewShareSpace(req(volumeId = "org-east", volumeType = "org").apply { params = """{"name":"Finance shared"}""" }) }
        assertEquals("Share space created", toast())
        val space = bobs.getCompatList()!!.value!!.single { it.name == "Finance shared" }
        assertEquals("custom", space.volumeType)
        val grant = req(volumeId = space.volumeId, volumeType = "custom", ops = "add").apply { params = """{"role_id":"r-editor","scopes":["/o1/u-alice"]}""" }
        assertEquals(0, call { RoleViewsRepository().authorizationToMember(grant, "CheckVolumeRole") })

        // alice sees her organization's volume and bob's space, associated with her
        login("alice")
        val request = req(volumeId = "org-east", volumeType = "org")
        val compat = VolumeCompatRepository(request)
        val volumes = ShareSpaceAndAssociatesVM().apply { setVolumeCompatRepository(compat) }.getVolumeCompat()!!
        call { compat.loadLocalCompat(request, true) }
        assertEquals(listOf("East Trading Co.", "Finance shared"), volumes.awaitValue { it.size == 2 }.map { it.name })
        assertTrue(PersonalShareInfo.getInstance().getDocCustomerVolumeEnable(activity, "org-east"))

        // she may not change the settings of bob's space
        val toggle = WorkplusSwitchCompat(activity)
        call { compat.setVolumeSetting(req(volumeId = space.volumeId, volumeType = "custom", ops = "chmod"), VolumeSettingsReq(true, true, false), toggle, space) }
        assertEquals("You have no permission for this", toast())
        assertFalse(toggle.isChecked)

        // but those of her own volume, read back as its info
        val own = Volume(volumeId = "e-alice-east", volumeType = "employee")
        call { RepositoryManager.instance.getCommonRepository().setVolumeSetting(req(ops = "chmod"), VolumeSettingsReq(true, true, false), toggle, own) }
        assertTrue(toggle.isChecked)
        assertEquals("show", own.watermark)
        val info = call { RepositoryManager.instance.getCommonRepository().getCurrentVolumeInfo(req()) }
        assertEquals("show", info.watermark)
        assertTrue(info.readonly)
        assertFalse(info.shareable)

        // the space used by each of her volumes
        val sizes = CheckSpaceSizeVM().apply { repository = CheckSpaceSizeRepository(request) }
        call { sizes.repository.loadLocalShareSpace(request) }
        assertEquals(29L, sizes.volumeList!!.awaitValue { v -> v.any { it.volumeId == "e-alice-east" && it.totalSize > 0 } }.single { it.volumeId == "e-alice-east" }.totalSize)
    }
}
