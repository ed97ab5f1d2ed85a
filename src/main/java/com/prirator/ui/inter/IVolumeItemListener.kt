/*
 * Callback for clicks on a volume item or its "more" control; the volume may be null.
 */
package com.prirator.ui.inter

import com.prirator.model.Volume

interface IVolumeItemListener {
    fun onVolumeItemClick(volume: Volume?)
    fun onVolumeMoreClick(volume: Volume?)
}
