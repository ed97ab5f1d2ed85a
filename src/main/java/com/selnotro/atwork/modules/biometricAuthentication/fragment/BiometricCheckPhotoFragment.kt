/*
 * Shows the photo stored at the path in the "FACE_BIO_PHOTO_PATH" argument and lets the user
 * accept it or reject it. Accepting sets RESULT_OK and puts the path into the result under
 * "BIO_FACE_PHOTO_PATH". The back button and retake both set RESULT_CANCELED. In every case
 * onBackPressed gives the result to the host activity and then finishes.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.support.BackHandledFragment

class BiometricCheckPhotoFragment : BackHandledFragment(), View.OnClickListener {

    private lateinit var photoImage: ImageView
    private lateinit var backBtn: ImageView
    private lateinit var reTakePhoto: TextView
    private lateinit var usePhoto: TextView

    /**
     * Starts at 0, which is RESULT_CANCELED, so a system back press before any choice reports a
     * cancel.
     */
    private var resultCode = 0
    private var resultIntent = Intent()
    private var photoPath: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_check_photo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initData()

        registerListener()
    }

    override fun findViews(view: View?) {
        usePhoto = view!!.findViewById(R.id.tv_use_photo)
        reTakePhoto = view.findViewById(R.id.tv_retake_photo)
        photoImage = view.findViewById(R.id.photo_image)
        backBtn = view.findViewById(R.id.back_btn)

    }

    private fun initData() {
        photoPath = arguments?.getString("FACE_BIO_PHOTO_PATH")
        // The file is decoded at full size with no sampling options.
        val photoBitmap = BitmapFactory.decodeFile(photoPath)
        photoImage.setImageBitmap(photoBitmap)
    }

    private fun registerListener() {
        backBtn.setOnClickListener(this)
        reTakePhoto.setOnClickListener(this)
        usePhoto.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Back and retake share one branch, so the caller sees no difference between them.
            R.id.back_btn,
            R.id.tv_retake_photo -> {
                resultCode = Activity.RESULT_CANCELED
                onBackPressed()
            }
            R.id.tv_use_photo -> {
                resultCode = Activity.RESULT_OK
                // The same extra key holds the path in both success paths, so the calling camera
                // screen can pass this intent along unchanged.
                resultIntent?.putExtra("BIO_FACE_PHOTO_PATH", photoPath)
                onBackPressed()
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // The result must be set before finish so that the activity returns it to its caller.
        activity?.setResult(resultCode, resultIntent)
        finish()
        return true
    }
}
