/*
 * File row: reads the name and size from the favorite's JSON, shows an icon picked from the name's
 * extension, and shows the name and a formatted size.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.selnotro.atwork.R
import com.selnotro.atwork.utils.FileHelper

import org.json.JSONObject

import utils.FileMediaTypeUtil

class FavoriteFileItem(context: Context) : FavoriteBaseItem(context) {
    var ivFileImg: ImageView? = null
    var tvFileName: TextView? = null
    var tvFileSize: TextView? = null

    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_file
    }

    override fun findOtherView(parentView: View?) {
        ivFileImg = parentView?.findViewById(R.id.favorite_file_img)
        tvFileName = parentView?.findViewById(R.id.favorite_file_title)
        tvFileSize = parentView?.findViewById(R.id.favorite_file_size)
    }

    override fun registerListener() {
    }

    override fun showContent(context: Context, favId: String, data: JSONObject) {
        // If the name is missing, the result is "", which has no dot, so fileAlias stays "".
        val fileName: String = data.optString("name", "")
        var fileAlias = ""
        // The extension is the text after the last dot. For example, "report.final.pdf" splits
        // into three parts and gives "pdf", while "notes." gives "".
        if (fileName.contains(".")) {
            val strs = fileName.split(".")
            fileAlias = strs[strs.size - 1]
        }

        ivFileImg?.setImageResource(FileMediaTypeUtil.getFileTypeByExtension(fileAlias))
        tvFileName?.text = fileName
        // optLong returns 0 when "size" is missing, so the size text shows zero.
        tvFileSize?.text = FileHelper.getFileSizeStr(data.optLong("size"))
    }
}
