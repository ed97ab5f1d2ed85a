/*
 * Takes one photo and registers it through FaceBioManager.setFaceBioFilm, then reports the outcome
 * to whoever launched the screen. onCreate reads the Mode and obtains photoPath from
 * IntentUtil.camera. The photo comes back through onActivityResult under REQUEST_GET_CAMERA, and
 * only that photo is uploaded. A success stores the returned faceId on the cached login user and
 * returns it as "mediaId". A failure lets the user retake the photo or give up with
 * RESULT_SET_FACE_CLOUD_NEGATIVE_FAIL. photoPath is the only state that must survive recreation,
 * so it is saved and restored through the instance Bundle.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import com.selnotro.atwork.api.sdk.faceBio.responseModel.SetFaceBioFilmResult
import com.selnotro.atwork.infrastructure.plugin.face.OnFaceBioResultListener
import com.w6s.face_bio_lib.FaceBioManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.component.ProgressDialogHelper
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.support.BaseActivity
import com.selnotro.atwork.utils.AtworkToast
import com.selnotro.atwork.utils.IntentUtil

import java.io.Serializable

class FaceBioSetNegativeActivity : BaseActivity() {

    companion object {
        private const val REQUEST_GET_CAMERA = 3
        private const val KEY_PHOTO_PATH = "KEY_PHOTO_PATH"
        /**
         * Public request codes for callers of the fragment launcher; this class never reads them
         * itself.
         */
        const val REQUEST_SET_NEGATIVE_NEW = 1
        const val REQUEST_SET_NEGATIVE_UPDATE = 2
        /**
         * Result code returned when the user gives up after a failed upload; -10 cannot clash with
         * RESULT_OK (-1) or RESULT_CANCELED (0).
         */
        const val RESULT_SET_FACE_CLOUD_NEGATIVE_FAIL = -10
        const val DATA_MODE = "DATA_MODE"

        @JvmStatic
        fun startActivityForResult(fragment: Fragment, mode: Mode, request: Int) {
            val intent = Intent(fragment.activity, FaceBioSetNegativeActivity::class.java).apply {
                putExtra(DATA_MODE, mode)
            }
            fragment.startActivityForResult(intent, request)
        }

        @JvmStatic
        fun startActivity(context: Context, mode: Mode) {
            val intent = Intent(context, FaceBioSetNegativeActivity::class.java).apply {
                putExtra(DATA_MODE, mode)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var photoPath: String
    private lateinit var mode: Mode

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The non-null cast throws if DATA_MODE is missing, so every launch must supply it; both
        // launchers above do.
        mode = intent.getSerializableExtra(DATA_MODE) as Mode

        // The camera opens when the screen is first created; on recreation the saved path is
        // restored instead. The string it returns is kept in photoPath, and a retry replaces it.
        photoPath = savedInstanceState?.getString(KEY_PHOTO_PATH) ?: IntentUtil.camera(this, REQUEST_GET_CAMERA)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The guard avoids reading photoPath before it is assigned, which would throw on a
        // lateinit property.
        if (::photoPath.isInitialized) {
            outState.putString(KEY_PHOTO_PATH, photoPath)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful capture under REQUEST_GET_CAMERA uploads; photoPath must already point
        // at the photo just taken.
        if (requestCode == REQUEST_GET_CAMERA && RESULT_OK == resultCode) {
            val progress = ProgressDialogHelper(this).apply { show(false) }
            FaceBioManager.setFaceBioFilm(this, true, photoPath, object : OnFaceBioResultListener<SetFaceBioFilmResult> {
                override fun onSuccess(result: SetFaceBioFilmResult) {
                    progress.dismiss()
                    // The local user update runs asynchronously, and the result is set and the
                    // screen finished without waiting for it.
                    updateLoginUserData(result.result.faceId)
                    handleFinishOnSuccess(result.result.faceId)
                }

                override fun onFailure(errorCode: Int, errorMsg: String?) {
                    progress.dismiss()
                    handleFinishOnError()
                }
            })
        } else {
            // Any other case, such as a cancelled capture, passes the same resultCode back without
            // data and closes the screen.
            setResult(resultCode)
            finish()
        }
    }

    override fun changeStatusBar() {
        StatusBarUtil.setTransparentFullScreen_v2(this)
    }

    private fun handleFinishOnError() {
        when (mode) {
            Mode.NEW, Mode.UPDATE -> {
                // The dialog cannot be dismissed by touching outside it. The bright button
                // requests a new photo and replaces photoPath, so the next upload uses the new
                // file. The dead button ends with the failure code.
                AtworkAlertDialog(this, AtworkAlertDialog.Type.SIMPLE)
                    .setContent(R.string.change_face_negative_failed)
                    .setBrightBtnText(R.string.open_camera)
                    .setClickBrightColorListener { alertInterface ->
                        photoPath = IntentUtil.camera(this, REQUEST_GET_CAMERA)
                    }.setClickDeadColorListener { alertInterface ->
                        setResult(RESULT_SET_FACE_CLOUD_NEGATIVE_FAIL)
                        finish()
                    }.setAlertCanceledOnTouchOutside(false).setForbiddenBack().show()
            }
            else -> {
                setResult(RESULT_SET_FACE_CLOUD_NEGATIVE_FAIL)
                finish()
            }
        }
    }

    private fun handleFinishOnSuccess(mediaId: String?) {
        when (mode) {
            Mode.NEW -> {
                AtworkToast.showResToast(R.string.set_face_negative_successful)
            }
            Mode.UPDATE -> {
                AtworkToast.showResToast(R.string.update_face_negative_successful)
            }
        }

        // The caller reads the id under the "mediaId" key with RESULT_OK; the id may be null.
        Intent().apply {
            putExtra("mediaId", mediaId)
        }.also {
            setResult(Activity.RESULT_OK, it)
        }
        finish()
    }

    /**
     * With the default null for cloudAuthEnabled, only the avatar id changes and mCloudAuthEnabled
     * keeps its stored value.
     */
    private fun updateLoginUserData(mediaId: String?, cloudAuthEnabled: Boolean? = null) {
        AtworkApplicationLike.getLoginUser(object : UserAsyncNetService.OnQueryUserListener {
            override fun onSuccess(user: User) {
                user.mCloudAuthAvatar = mediaId
                cloudAuthEnabled?.let {
                    user.mCloudAuthEnabled = it
                }
                // The change is persisted locally only; if fetching the login user fails, nothing
                // is updated.
                UserManager.getInstance().asyncAddUserToLocal(user)
            }

            override fun networkFail(errorCode: Int, errorMsg: String?) {

            }
        })
    }

    /**
     * Serializable so it can travel as the DATA_MODE intent extra.
     */
    enum class Mode : Serializable {
        NEW, UPDATE
    }
}
