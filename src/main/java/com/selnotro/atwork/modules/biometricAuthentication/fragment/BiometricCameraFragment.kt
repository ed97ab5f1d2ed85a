/*
 * Shows a camera preview and saves each captured image as a file named by the current millisecond
 * time in the app's image directory, then hands the file path back to the host activity. When the
 * "mode" argument is zero or less, a background thread counts down and sends three messages one
 * second apart to a Handler, which updates the label and captures when the count reaches zero.
 * Otherwise the user presses the shutter and the photo goes to a review activity, whose OK result
 * is passed on. The CameraKitView is driven from the matching lifecycle callbacks, and the outcome
 * is stored in resultCode and resultIntent until onBackPressed gives it to the activity.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.camerakit.CameraKitView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricCheckPhotoActivity
import com.selnotro.atwork.infrastructure.manager.log.behavior.BehaviorLogManager
import com.selnotro.atwork.support.BackHandledFragment
import java.io.FileOutputStream

class BiometricCameraFragment : BackHandledFragment(){

    lateinit var cameraKitView: CameraKitView
    lateinit var statusBar: View
    lateinit var closeButton: ImageView
    lateinit var timeTv: TextView
    lateinit var takePhotoButton:ImageView

    /**
     * Countdown value: TimeThread writes it and TimeHandler reads it; it is set back to 3 when a
     * run starts and again just before an automatic capture.
     */
    private var count:Int = 3
    /**
     * The running countdown thread, replaced in onResume and interrupted and cleared in onStop.
     */
    var st: Thread? = null

    /**
     * Zero or less means automatic countdown capture that returns the path at once; above zero
     * means a manual shutter with a review step. It is read again from the "mode" argument on each
     * onResume and stays 1 when there are no arguments.
     */
    var mode = 1

    /**
     * Starts at 0, which equals Activity.RESULT_CANCELED, so leaving before a capture reports a
     * cancel.
     */
    private var resultCode = 0
    private var resultIntent: Intent? = Intent()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bio_camera, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        BehaviorLogManager.getInstance().logFaceRecognition()

        registerListener()
    }

    private fun registerListener() {

        closeButton.setOnClickListener {
            onBackPressed()
        }

        takePhotoButton.setOnClickListener {
            captureImage()
        }
    }

    private fun captureImage() {
        cameraKitView.captureImage(CameraKitView.ImageCallback { cameraKitView, capturedImage ->
            val photoPath = AtWorkDirUtils.getInstance().getImageDir(context) + System.currentTimeMillis()
            try {
                FileOutputStream(photoPath).use { photo ->
                    photo.write(capturedImage)
                }

                if (mode <= 0) {
                    resultCode = Activity.RESULT_OK
                    resultIntent?.putExtra("BIO_FACE_PHOTO_PATH", photoPath)
                    onBackPressed()
                } else {
                    // Request code 1 must match the check in onActivityResult.
                    BiometricCheckPhotoActivity.startActivityForResult(this, photoPath, 1)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun onResume() {
        cameraKitView.onResume()
        super.onResume()


        val timeText = timeTv.text.toString()

        // reset the countdown text
        if (timeText.trim() != 3.toString() ) {
            timeTv.text = 3.toString()
        }

        if( arguments != null){
            mode = arguments!!.getInt("mode");
        }

        if (mode <= 0){
            takePhotoButton.visibility = View.GONE
            timeTv.visibility = View.VISIBLE
            // Stops any earlier countdown before a new one starts, so two threads never tick the
            // same count.
            st?.interrupt()
            st = Thread(TimeThread())
            st!!.start()
        }else{
            timeTv.visibility = View.GONE
            takePhotoButton.visibility = View.VISIBLE
        }
    }

    override fun onStart() {
        cameraKitView.onStart()
        super.onStart()
    }

    override fun onStop() {
        cameraKitView.onStop()
        // Interrupting wakes the thread from Thread.sleep with an exception that TimeThread
        // catches, which ends its loop.
        st?.run {
            if (!isInterrupted) {
                interrupt()
            }
        }
        st = null
        // Removes ticks that were already posted, so a stale message cannot trigger a capture
        // after the fragment stops.
        handler.removeCallbacksAndMessages(null)
        super.onStop()
    }

    override fun onPause() {
        cameraKitView.onPause()
        super.onPause()
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        cameraKitView.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    private inner class TimeThread : Runnable {
        override fun run() {
            try {
                count = 3
                // Runs three ticks one second apart, taking count from 3 to 2, 1 and 0; the
                // handler captures on the third tick.
                for (i in 0..2) {
                    Thread.sleep(1000)
                    count--
                    handler!!.sendMessage(Message())
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }
    }

    override fun onDestroy() {
        handler!!.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private inner class TimeHandler : Handler() {

        override fun handleMessage(msg: Message) {
            timeTv.text = count.toString()
            if (count == 0) {
                count = 3
                captureImage()
            }
        }
    }

    /**
     * Handler() binds to the looper of the thread that creates the fragment, so handleMessage runs
     * there and not on TimeThread.
     */
    private var handler = TimeHandler()

    override fun getFakeStatusBar(): View? {
        return statusBar
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK from the review screen closes this fragment; any other result leaves the
        // camera open for another shot.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            this.resultIntent = data
            this.resultCode = Activity.RESULT_OK
            onBackPressed()
        }
    }

    override fun findViews(view: View?) {
        cameraKitView = view!!.findViewById(R.id.bio_camera_view)
        statusBar = view.findViewById(R.id.v_fake_statusbar)
        closeButton = view.findViewById(R.id.back_btn)
        takePhotoButton = view.findViewById(R.id.iv_take_photo)
        timeTv = view.findViewById(R.id.time_tv)
    }

    override fun onBackPressed(): Boolean {
        // Gives the stored result to the host activity before finishing, whether or not a photo
        // was taken.
        activity?.setResult(resultCode, resultIntent)
        finish()
        return true
    }
}
