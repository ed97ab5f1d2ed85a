package com.selnotro.atwork.modules.app.component

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.selnotro.atwork.infrastructure.model.advertisement.AdvertisementConfig
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo

/**
 * A banner of advertisement pictures (kept on the device) that turn over by themselves.
 */
open class AdvertisementBannerCardView : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    val appToAdapter = BannerAdapter()

    val vpAutoScroll = AutoScrollViewPager(context).also {
        it.pager.adapter = appToAdapter
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, (140 * resources.displayMetrics.density).toInt()))
    }

    /** Shows the records' pictures, turning over every interval (ms) when there is one. */
    fun refreshAdvertisementData(records: List<AdvertisementConfig>, interval: Long?) {
        appToAdapter.setRecords(context, records, PersonalShareInfo.getInstance().getCurrentOrg(context))
        startAutoScroll(interval)
    }

    open fun startAutoScroll(interval: Long?) {
        interval ?: return
        vpAutoScroll.interval = interval
        vpAutoScroll.startAutoScroll()
    }

    open fun refreshContentRemote(immediate: Boolean) {}

    fun hide() {
        visibility = View.GONE
    }

    fun show() {
        visibility = View.VISIBLE
    }

    class BannerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val paths = ArrayList<String>()

        val realCount: Int
            get() = paths.size

        fun setRecords(context: Context, records: List<AdvertisementConfig>, orgCode: String?) {
            paths.clear()
            records.sortedBy { it.mSort }.forEach { paths.add(it.getLocalBannerPath(context, orgCode)) }
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val image = ImageView(parent.context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            return object : RecyclerView.ViewHolder(image) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as ImageView).setImageBitmap(BitmapFactory.decodeFile(paths[position]))
        }

        override fun getItemCount() = paths.size
    }

    /** A pager that moves to its next page every interval (ms), back to the first after the last. */
    class AutoScrollViewPager(context: Context) : FrameLayout(context) {

        val pager = ViewPager2(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }

        var interval: Long = 3000L

        private val handler = Handler(Looper.getMainLooper())

        private val turn = object : Runnable {
            override fun run() {
                val count = pager.adapter?.itemCount ?: 0
                if (count > 1) {
                    pager.currentItem = (pager.currentItem + 1) % count
                    handler.postDelayed(this, interval)
                }
            }
        }

        fun startAutoScroll() {
            handler.removeCallbacks(turn)
            handler.postDelayed(turn, interval)
        }

        override fun onDetachedFromWindow() {
            handler.removeCallbacks(turn)
            super.onDetachedFromWindow()
        }
    }
}
