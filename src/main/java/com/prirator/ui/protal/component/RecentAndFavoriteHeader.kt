/*
 * Header with a recent-use section and a favorites title, inflated and bound at construction. Its
 * views are public so the host can fill the RecyclerView and texts, while tapping the load-more
 * text starts another activity.
 */
package com.prirator.ui.protal.component

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.prirator.R

class RecentAndFavoriteHeader : LinearLayout {

    /**
     * Assigned in initView during construction, so outside reads are valid once the header exists.
     */
    lateinit var viewRecentUse: View
    lateinit var rvRecentUse: RecyclerView
    lateinit var tvLoadMore: TextView
    lateinit var tvFavorite: TextView

    constructor(context: Context): super(context) {
        var sysService = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
        var layoutInflater = sysService as LayoutInflater

        var view = layoutInflater.inflate(R.layout.view_recent_and_favorite_header, this)
        initView(view)
    }

    private fun initView(view: View) {
        viewRecentUse = view.findViewById(R.id.view_recent_use)
        rvRecentUse = view.findViewById(R.id.rv_recent_use)
        tvLoadMore = view.findViewById(R.id.tv_load_recent_doc_more)
        tvFavorite = view.findViewById(R.id.tv_favorite)

        tvLoadMore.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent()
                // The component pairs this app's package name, from AppUtil, with a fixed fully
                // qualified activity class name, making an explicit intent that needs no intent
                // filter.
                val componetName = ComponentName(
                    AppUtil.getPackageName(context),
                    "com.velbevan.workplus.module.docs_center.activity.DocRecentUseActivity"
                )
                intent.setComponent(componetName)
                context.startActivity(intent)
            }

        })
    }

}
