/*
 * RecyclerView adapter that lists RobotData keys as example questions in plain white TextViews.
 * refreshResultData puts a heading item in front of the given tips. onBindViewHolder turns the
 * {应用} and {用户} placeholders into sample values and converts any remaining braces into Chinese
 * quotation marks.
 */
package com.selnotro.atwork.modules.robot.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.robot.RobotData
import com.selnotro.atwork.modules.search.model.SearchAction

class RobotTipsListAdapter : RecyclerView.Adapter<RobotTipsListAdapter.CommonItemViewHolder> {

    var items : ArrayList<RobotData>

    var context : Context

    private var mOnMainHandleClickListener: OnMainHandleClickListener? = null

    private var mKey = "searchKey"

    private var mSearchAction = SearchAction.DEFAULT

    companion object {
        /**
         * Placeholder tokens searched for in each RobotData key at bind time.
         */
        const val YINGYONG = "{应用}"
        const val YONGHU = "{用户}"
    }

    constructor(items:ArrayList<RobotData>, context: Context) {
        this.items = items
        this.context = context
    }

    fun setItemClickListener(itemClick: OnMainHandleClickListener) {
        this.mOnMainHandleClickListener = itemClick
    }

    interface OnMainHandleClickListener {
        fun onItemClick(position: Int, result: ShowListItem)
    }

    fun updateData(items: ArrayList<RobotData>) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    override fun getItemCount(): Int = items.size

    fun setKey(key: String) {
        this.mKey = key
    }

    fun setSearchAction(searchAction: SearchAction) {
        this.mSearchAction = searchAction
    }

    /**
     * Clears the previous list in place, adopts resultList, then inserts the heading at index 0.
     * The caller's list is therefore changed, and the row count is one more than the tips given.
     * For example, 3 tips give 4 rows, with row 0 as the heading.
     */
    fun refreshResultData(resultList: ArrayList<RobotData>) {
        this.items.clear()
        this.items = resultList
        val titleSearchItem = RobotData()
        titleSearchItem.setKey("你可以问我：")
        this.items.add(0, titleSearchItem)
        this.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CommonItemViewHolder, position: Int) {
        var itemStr = this.items[position].getKey()
        // A null key skips the block, so the TextView's text is not set for that row.
        itemStr?.let {
            // The contains checks test the original key, while the replacements chain on itemStr.
            // For example, "{应用}里的{数据}" first becomes "“移动考勤”里的{数据}", then the brace replacements
            // give "“移动考勤”里的“数据”".
            if (it.contains(YINGYONG)) {
                itemStr = itemStr?.replace(YINGYONG, "“移动考勤”")
            }
            if (it.contains(YONGHU)) {
                itemStr = itemStr?.replace(YONGHU, "“张三”")
            }
            if (it.contains("{")) {
                itemStr = itemStr?.replace("{", "“")
            }
            if (it.contains("}")) {
                itemStr = itemStr?.replace("}", "”")
            }
            holder.mTextView.text = itemStr
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonItemViewHolder {
        val testView = TextView(context)
        // The colour is taken from the application's base context rather than the adapter's
        // context. The padding of 16 is in raw pixels on every side.
        testView.setTextColor(AtworkApplicationLike.baseContext.getResources().getColor(R.color.white))
        testView.setPadding(16, 16, 16, 16)
        return CommonItemViewHolder(testView)
    }

    class CommonItemViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {

        var mTextView : TextView

        init {
            // Assumes the row view is the TextView built in onCreateViewHolder; any other view
            // would throw ClassCastException.
            mTextView = itemView as TextView;
        }

    }

}
