/*
 * Exposes the volume list of a VolumeCompatRepository set through setVolumeCompatRepository.
 */
package com.prirator.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.prirator.model.Volume
import com.prirator.repository.VolumeCompatRepository

import java.util.ArrayList

class ShareSpaceAndAssociatesVM : ViewModel() {

    private lateinit var volumeCompatRepository : VolumeCompatRepository

    fun setVolumeCompatRepository(volumeCompatRepository: VolumeCompatRepository) {
        this.volumeCompatRepository = volumeCompatRepository
    }

    /**
     * Calls getCompatList anew each time. It throws if setVolumeCompatRepository has not run,
     * because the field is lateinit.
     */
    fun getVolumeCompat(): MediatorLiveData<ArrayList<Volume>>? = volumeCompatRepository.getCompatList()
}
