/*
 * Builds tag views for a TagFlowLayout from a list of tag strings and tracks which tags the user
 * has toggled on. Selected tags get a different background. setTagSelected only changes that set,
 * so the caller must redraw the layout to show the new state.
 */
package com.velbevan.workplus.module.favorite

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.selnotro.atwork.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class FavoriteTagAdapter(context: Context, inflater: LayoutInflater, datas: List<String>?, var tagFlowLayout: TagFlowLayout?) : TagAdapter<String>(datas){

    //已选中
    var selectedList = mutableListOf<String>()

    var inflater: LayoutInflater? = inflater

    var context: Context? = context

    /**
     * Toggles membership: a tag already in selectedList is removed, otherwise it is added. Calling
     * this twice with the same text leaves the tag unselected.
     */
    fun setTagSelected(tagStr: String){
        if(selectedList.contains(tagStr)){
            selectedList.remove(tagStr)
        }else{
            selectedList.add(tagStr)
        }
    }

    override fun getView(parent: FlowLayout?, position: Int, text: String?): View {
        // Inflated with tagFlowLayout as parent and attachToRoot false, so the flow layout
        // provides layout params but adds the view itself.
        val view = inflater?.inflate(R.layout.flag_adapter,tagFlowLayout,false)
        with(view as TextView){
            this.text = text
            // Selection is matched by string equality, so duplicate tag texts share one selected
            // state.
            setBackgroundResource(if (selectedList.contains(text)) R.mipmap.icon_favorite_tag_selected else R.mipmap.icon_favorite_all_tag_bg)
            setTextColor(this@FavoriteTagAdapter.context!!.resources!!.getColor(R.color.black))

        }
        return view
    }

}
