/*
 * Shows one volume as a row with its name, a usage bar and a text of used size over maximum size.
 * The constructor inflates the layout into itself and caches the three child views, so setData can
 * be called any time after construction to refill them.
 */
package com.prirator.ui.share.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.prirator.R
import com.prirator.model.Volume

class VolumeSpaceItem : RelativeLayout {

    private lateinit var tvVolumeName:TextView
    private lateinit var pbVolumeSize:ProgressBar
    private lateinit var tvVolumeSize:TextView

    constructor(context: Context) : super(context) {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = layoutInflater.inflate(R.layout.view_volume_space_item, this)
        initView(rootView)
    }

    fun setData(volume: Volume) {
        tvVolumeName.text = volume.name

        // If either size is zero, the division is skipped, so a zero maximum cannot throw.
        if (volume.totalSize == 0L || volume.maxSize == 0L) {
            pbVolumeSize.progress = 0
        }else{
            // The percent is computed in Long arithmetic before truncation. For example, 300 used
            // of 1000 gives 30, while 5 of 1000 gives 0 and is raised to 1 below.
            var calProgress = (volume.totalSize * 100 / volume.maxSize).toInt()
            // a used volume always shows at least 1%
            if (calProgress == 0){
                calProgress = 1
            }
            pbVolumeSize.progress = calProgress
        }

        tvVolumeSize.text = FileUtil.formatFromSize(volume.totalSize)+ " / " + FileUtil.formatFromSize(volume.maxSize)
    }


    private fun initView(rootView: View) {
        tvVolumeName = rootView.findViewById(R.id.tv_volume_name)
        pbVolumeSize = rootView.findViewById(R.id.pb_size)
        tvVolumeSize = rootView.findViewById(R.id.tv_volume_size)
    }
}
