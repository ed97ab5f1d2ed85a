/*
 * Pages a full-screen image preview, with one zoomable PhotoView for each media id in
 * translateList. Every view is created up front in the constructor and reused by position.
 * instantiateItem loads the image for that id into the prebuilt view with Glide and attaches it to
 * the container. destroyItem only detaches the view. Tapping any photo finishes the host activity.
 */
package com.prirator.ui.common

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.prirator.R
import com.prirator.api.DocsCenterUrlConstantManager

import uk.co.senab.photoview.PhotoView
import uk.co.senab.photoview.PhotoViewAttacher

class DocPreviewPagerAdapter(
    val activity: Activity?,
    val translateList: List<String>
) : PagerAdapter() {

    private var mImageViews: MutableList<PhotoView>? = ArrayList()

    init {
        for (index in translateList.indices) {
            val photoView = PhotoView(activity)
            mImageViews!!.add(photoView)
        }
    }

    override fun getCount(): Int {
        return translateList.size
    }


    /**
     * Each page is keyed by its view, because instantiateItem returns the PhotoView itself as the
     * page object.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): PhotoView {
        val photoView = mImageViews!![position]

        // Decoded images are cached on disk. A null model shows the fallback drawable and a failed
        // load shows the same placeholder.
        val requestOptions = RequestOptions()
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .fallback(R.mipmap.icon_doc_no_photo)
            .error(R.mipmap.icon_doc_no_photo)

        Glide.with(activity!!)
            .load(DocsCenterUrlConstantManager.getInstance().getImageByMediaId(translateList[position]))
            .apply(requestOptions)
            .into(photoView)
        // A view can have only one parent, so a reused PhotoView is attached again only after
        // destroyItem has removed it.
        container.addView(mImageViews!![position])

        photoView.setOnPhotoTapListener(object : PhotoViewAttacher.OnPhotoTapListener {
            override fun onPhotoTap(view: View?, x: Float, y: Float) {
                activity!!.finish()
            }

        })
        return photoView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(mImageViews!![position])
    }

}
