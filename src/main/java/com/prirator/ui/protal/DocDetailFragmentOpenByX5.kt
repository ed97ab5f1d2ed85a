/*
 * Launches a viewer activity for the fragment's file once a background load decides whether a
 * watermark is shown.
 */
package com.prirator.ui.protal

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.prirator.repository.RepositoryManager
import com.prirator.utli.startActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun DocDetailFragment.openByX5Block() {
    lifecycleScope.launch {
        startActivity(context, "com.selnotro.atwork.modules.file.activity.OfficeViewActivity", Intent().apply {
            // The load runs inside the intent builder, so startActivity waits until it finishes.
            val volume = withContext(Dispatchers.IO) {
                DocDetailOpenByX5Loader(this@openByX5Block).execute()
            }
            // Any other watermark value leaves the extra unset.
            if (volume.watermark == "show") {
                putExtra("SHOW_WATERMARK", true)
            }
            putExtra("DATA_FILE_PATH", filePath)
        })
    }
}
