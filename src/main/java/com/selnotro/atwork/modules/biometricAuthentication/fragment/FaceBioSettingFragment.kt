/*
 * Shows the face-login settings list for the logged-in user and runs the flows that turn face
 * login on or off and replace the stored face film. Row taps first fetch the user again from the
 * server, then branch on biologicalAuthEnable: if it is on, detection starts at once; if not, an
 * agreement screen opens for a result, and onActivityResult picks the flow up again by request
 * code. Detection results come back through onDetectSuccess and onDetectFailure, which send a
 * FaceBioToggle with makeBioToggleRequest. On success the cached user is updated, saved locally
 * and redrawn, and when the screen was opened for a result the host activity is closed. The flags
 * requestFaceBioToggle, isUpdateBioFilm and isCameFromErrorDialogReq carry the chosen action
 * across these async callbacks, so each must be set before its flow starts.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.auth.util.getEncryptedPwd
import com.selnotro.atwork.api.sdk.faceBio.requestModel.FaceBioToggle
import com.selnotro.atwork.api.sdk.faceBio.responseModel.SetFaceBioFilmResult
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.component.ProgressDialogHelper
import com.selnotro.atwork.infrastructure.model.face.FaceBizInfo
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.infrastructure.plugin.face.OnFaceBioDetectListener
import com.selnotro.atwork.infrastructure.plugin.face.OnFaceBioResultListener
import com.selnotro.atwork.infrastructure.plugin.face.model.FaceBioDetectResult
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricCameraActivity
import com.selnotro.atwork.modules.biometricAuthentication.activity.FaceBioValidPasswordActivity
import com.selnotro.atwork.modules.biometricAuthentication.adapter.FaceBioSettingListAdapter
import com.selnotro.atwork.modules.biometricAuthentication.model.FaceBioSetting
import com.selnotro.atwork.modules.common.component.CommonItemView
import com.selnotro.atwork.modules.login.activity.LoginSignAgreementActivity
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkToast
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.face_bio_lib.FaceBioManager
import com.w6s.face_bio_lib.FaceBioStrategyImpl
import com.w6s.face_bio_lib.requester.FaceBioParams

class FaceBioSettingFragment : BackHandledFragment(), OnFaceBioDetectListener {


    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var loadingDialog: ProgressDialogHelper
    private lateinit var adapter: FaceBioSettingListAdapter
    /**
     * Set to true only by newFaceBioFilm and back to false by commandOpenFaceBioAuth;
     * showUseCameraDialog reads it to skip the first-time warning and go straight to
     * changeNegative.
     */
    private var isUpdateBioFilm = false
    /**
     * Set when the user picks the change-film button in the error dialog; while it is true, a
     * successful toggle or film upload records through PersonalShareInfo that a film has been set.
     */
    private var isCameFromErrorDialogReq = false

    /**
     * Cached user, replaced by every remote fetch below; updateLoginUser changes this same object
     * in place before saving it.
     */
    internal var loginUser: User? = null
    /**
     * Backing list shared with the adapter; click callbacks use their position as an index into
     * it, so change it only together with notifyDataSetChanged, as refreshSettingListUI does.
     */
    internal val bioAuthList = arrayListOf<FaceBioSetting>()

    /**
     * Read from the arguments; when true, a successful change sets RESULT_OK and closes the host
     * activity through setActivityResult.
     */
    private var requestFaceBioSet: Boolean = false

    /**
     * Handed to the host by onBackPressed; it stays 0 (RESULT_CANCELED) unless setActivityResult
     * switches it to RESULT_OK.
     */
    private var returnResultCode = 0

    /**
     * Passed to FaceBioParams; it is an empty string when the argument is absent.
     */
    private var livenessType: String = ""

    /**
     * request enable biometric filter or disable;
     */
    private var requestFaceBioToggle: Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_face_bio_settings, container, false)

    /**
     * The order matters: initUI writes to tvTitle, which findViews binds, and registerListener
     * attaches callbacks to the adapter that initData creates, so initData must run first.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
        initData()
        registerListener()
    }

    /**
     * Fetches the user from the server a second time; on success the user is also saved locally
     * and the list is rebuilt, and a failure is silently ignored.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        syncFetchLoginUserFromRemote()
    }

    /**
     * Binds the title bar views and creates the loading dialog tied to the host activity.
     */
    override fun findViews(view: View) = view.run {
        tvTitle = findViewById(R.id.title_bar_common_title)
        ivBack = findViewById(R.id.title_bar_common_back)
        loadingDialog = ProgressDialogHelper(activity)
    }

    private fun initUI(){
        tvTitle.text = getStrings(R.string.face_bio_setting)
    }

    private fun initData() {
        adapter = FaceBioSettingListAdapter(bioAuthList)

        val rvSettingList = requireView().findViewById<RecyclerView>(R.id.rvSettingList)
        rvSettingList.adapter = adapter

        arguments?.apply {
            requestFaceBioSet = getBoolean(INTENT_REQUEST_FACE_BIO_CONFIG, false)
            livenessType = getString(INTENT_REQUEST_FACE_LIVENESS_TYPE, "") ?: ""
        }
        // The dialog stays up until either callback below dismisses it.
        showLoading()
        AtworkApplicationLike.getLoginUser(object : UserAsyncNetService.OnQueryUserListener{
            override fun onSuccess(user: User?) {
                dismissLoading()
                loginUser = user
                refreshSettingListUI(user!!)
            }

            override fun networkFail(errorCode: Int, errorMsg: String?) {
                dismissLoading()
                ErrorHandleUtil.handleError(errorCode, errorMsg)
            }
        })

    }

    private fun registerListener() {
        ivBack.setOnClickListener { onBackPressed() }

        // The switch state at tap time chooses the action: checked means face login is on, so it
        // is closed; unchecked opens it. The user is fetched first so that commandOpen and
        // commandClose branch on a current biologicalAuthEnable. Other rows are ignored.
        adapter.onclickSwitch = { commonItemView: CommonItemView, pos: Int ->
            val setting = bioAuthList.get(pos)
            when (setting) {
                FaceBioSetting.FACE_LOGIN -> {
                    showLoading()
                    UserManager.getInstance().asyncFetchLoginUserFromRemote(context, object: UserAsyncNetService.OnQueryUserListener{
                        override fun onSuccess(user: User?) {
                            loginUser = user
                            dismissLoading()
                            if(commonItemView.switchBtn.isChecked){
                                commandCloseFaceBioAuth()
                            }else{
                                commandOpenFaceBioAuth()
                            }
                        }

                        override fun networkFail(errorCode: Int, errorMsg: String?) {
                            dismissLoading()
                            alertError(errorCode)
                        }
                    })
                }
                else -> {
                }
            }
        }
        // Only a CHANGE_FACE_NEGATIVE row reacts: it fetches the user again and then starts
        // newFaceBioFilm.
        adapter.setOnItemClickListener{ quickAdapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, pos: Int ->
            val setting = bioAuthList.get(pos)
            when(setting){
                FaceBioSetting.CHANGE_FACE_NEGATIVE -> {
                    showLoading()
                    UserManager.getInstance().asyncFetchLoginUserFromRemote(context, object: UserAsyncNetService.OnQueryUserListener{
                        override fun onSuccess(user: User?) {
                            loginUser = user
                            dismissLoading()
                            newFaceBioFilm()
                        }
                        override fun networkFail(errorCode: Int, errorMsg: String?) {
                            dismissLoading()
                            alertError(errorCode)
                        }
                    })

                }
                else -> {
                }
            }

        }
    }

    /**
     * Returns false, so refreshSettingListUI lists only FACE_LOGIN and the CHANGE_FACE_NEGATIVE
     * row is not shown.
     */
    private fun isNeedUpdateFaceBioFile(): Boolean {
        return false
    }

    private fun syncFetchLoginUserFromRemote() {
        UserManager.getInstance().asyncFetchLoginUserFromRemote(context, object : UserAsyncNetService.OnQueryUserListener {
            override fun onSuccess(user: User?) {
                loginUser = user
                UserManager.getInstance().asyncAddUserToLocal(user!!)
                refreshSettingListUI(user)
            }

            override fun networkFail(errorCode: Int, errorMsg: String?) {
            }
        })
    }

    /**
     * Marks the pending request as enable. It does nothing if the user or activity is missing. If
     * biometric auth is already on, detection starts directly; otherwise the agreement opens, and
     * an OK result with REQUEST_FACE_AGREEMENT_OPEN_FACE_LOGIN reaches startFaceBioWorkflow
     * through onActivityResult.
     */
    internal fun commandOpenFaceBioAuth() {
        isUpdateBioFilm = false

        val user = loginUser
        val activity = this.activity
        if(user != null && activity != null){
            requestFaceBioToggle = true

            if (user.biologicalAuthEnable) {
                startFaceBioWorkflow()
            } else {
                startSignAgreement(REQUEST_FACE_AGREEMENT_OPEN_FACE_LOGIN)
            }
        }
    }

    /**
     * Builds the detection parameters and asks for camera permission before starting. The results
     * come back to this fragment, which is the OnFaceBioDetectListener passed in.
     */
    private fun startFaceBioWorkflow(){
        val params = FaceBioParams().apply {
            // A user with no stored cloud avatar (null or "") gets camera mode 1, and any other
            // user gets -1.
            if(loginUser?.mCloudAuthAvatar.isNullOrEmpty()){
                setCameraMode(1)
            }else{
                setCameraMode(-1)
            }

            setUsername(loginUser?.mUsername ?: null!!)
            setLivenessType(livenessType)
        }
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, arrayOf(Manifest.permission.CAMERA), object: PermissionsResultAction(){
            override fun onGranted() {
                loadingDialog.show(false)
                FaceBioStrategyImpl.startFaceBioWorkFlow(activity!!, params, this@FaceBioSettingFragment)
            }

            override fun onDenied(permission: String) {
                AtworkUtil.popAuthSettingAlert(activity, permission)
            }

        })
    }

    /**
     * Marks this as a film update, then fetches the user again. Once camera permission is granted
     * it goes either to the camera path or, if biometric auth is off, to the agreement; an OK
     * result with REQUEST_FACE_AGREEMENT_UPDATE_FACE_NEGATIVE resumes in showUseCameraDialog. It
     * returns at once when there is no activity.
     */
    internal fun newFaceBioFilm(){
        val activity = this@FaceBioSettingFragment.activity ?: return

        isUpdateBioFilm = true
        UserManager.getInstance().asyncFetchLoginUserFromRemote(context, object: UserAsyncNetService.OnQueryUserListener{
            override fun onSuccess(user: User?) {
                loginUser = user
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, arrayOf(Manifest.permission.CAMERA), object: PermissionsResultAction(){
                    override fun onGranted() {
                        if(loginUser?.biologicalAuthEnable ?: null!!){
                            showUseCameraDialog()
                        }else{
                            startSignAgreement(REQUEST_FACE_AGREEMENT_UPDATE_FACE_NEGATIVE)
                        }
                    }

                    override fun onDenied(permission: String) {
                        AtworkUtil.popAuthSettingAlert(activity, permission)
                    }

                })
            }
            override fun networkFail(errorCode: Int, errorMsg: String?) {
                dismissLoading()
                alertError(errorCode)
            }
        })
    }

    /**
     * During a film update the camera opens straight away; otherwise a first-time warning appears
     * and the camera opens only from its bright button.
     */
    internal fun showUseCameraDialog() {
        val activity = this@FaceBioSettingFragment.activity ?: return

        if(isUpdateBioFilm) {
            changeNegative(activity)
            return
        }

        AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE)
                .setContent(R.string.first_time_open_face_login_warn)
                .setBrightBtnText(R.string.open_camera)
                .setClickBrightColorListener{
                    changeNegative(activity)
                }
                .show()
    }

    /**
     * Gives the library two ways to finish. The lambda opens BiometricCameraActivity with
     * REQUEST_CHANGE_FACE_NEGATIVE, whose OK result uploads the photo through setBioFaceFilm. The
     * listener sends an enable toggle after a successful detection. Each path ends in a server
     * call whose callback dismisses the loading shown here.
     */
    private fun changeNegative(activity: FragmentActivity){
        showLoading()
        FaceBioStrategyImpl.changeNegative(activity, {
            // camera mode 1: capture the new face film
            BiometricCameraActivity.startActivityForResult(this@FaceBioSettingFragment, REQUEST_CHANGE_FACE_NEGATIVE, 1)

        }, object : OnFaceBioDetectListener{
            override fun onDetectSuccess(detectResult: FaceBioDetectResult) {
                val context = AtworkApplicationLike.baseContext
                val encryptedPwd = getEncryptedPwd(context,
                        LoginUserInfo.getInstance().getLoginUserBasic(context).mLoginRealUsername, LoginUserInfo.getInstance().getLoginUserBasic(context).password)
                // Built from the stored login username and password, and it always requests
                // enable, whatever requestFaceBioToggle holds.
                val toggle = FaceBioToggle(encryptedPwd = encryptedPwd)
                toggle.setToggleEnable(true)

                makeBioToggleRequest(toggle)
            }

            override fun onDetectFailure(errorCode: Int, errorMsg: String) {
                dismissLoading()
                alertError(errorCode)
            }

        })

    }

    /**
     * Sets the pending request to disable, so the next detection success sends a toggle with
     * enable false. Turning face login off therefore still needs a face detection, and it follows
     * the same agreement branch as opening.
     */
    internal fun commandCloseFaceBioAuth() {
        if(activity == null) return
        loadingDialog.show(false)
        requestFaceBioToggle = false

        if(loginUser != null) {
            if (loginUser!!.biologicalAuthEnable) {
                startFaceBioWorkflow()
            } else {
                startSignAgreement(REQUEST_FACE_AGREEMENT_OPEN_FACE_LOGIN)
            }
        }
    }

    /**
     * Started from the host activity; the request code passed here is the one onActivityResult
     * below matches to resume the flow.
     */
    internal fun startSignAgreement(agreementRequestCode: Int) {
        val intentForFaceAgreement = LoginSignAgreementActivity.getFaceProtocolIntent(mActivity, null)
        mActivity.startActivityForResult(intentForFaceAgreement, agreementRequestCode)
    }

    /**
     * On success the cached user is updated with requestFaceBioToggle and the toggle's avatar;
     * updateLoginUser keeps the old avatar when that value is null or empty.
     */
    private fun makeBioToggleRequest(faceBioToggle: FaceBioToggle){
        FaceBioManager.toggleFaceBioAuth(AtworkApplicationLike.baseContext, faceBioToggle, object: OnFaceBioResultListener<BasicResponseJSON> {
            override fun onSuccess(t: BasicResponseJSON?) {
                if(isCameFromErrorDialogReq) {
                    PersonalShareInfo.getInstance().haveSetBioFilm(mActivity)
                }

                loadingDialog.dismiss()

                AtworkToast.showResToast(R.string.setting_success)

                updateLoginUser(requestFaceBioToggle, faceBioToggle.avatar)
            }

            override fun onFailure(errorCode: Int, errorMsg: String) {
                loadingDialog.dismiss()
                alertError(errorCode)
            }
        })
    }

    /**
     * Hands returnResultCode to the host, finishes it and returns false.
     */
    override fun onBackPressed(): Boolean {
        activity?.setResult(returnResultCode)
        activity?.finish()
        return false
    }

    /**
     * Builds one of two toggle shapes. When customChangeNegative is true it holds the encrypted
     * stored password; otherwise it holds the detected face data plus its biz token. Both carry
     * requestFaceBioToggle, so this one callback serves both enable and disable.
     */
    override fun onDetectSuccess(detectResult: FaceBioDetectResult) {

        val faceBioToggle = if(FaceBioStrategyImpl.customChangeNegative()){
            FaceBioToggle(encryptedPwd = getEncryptedPwd(AtworkApplicationLike.baseContext,
                    LoginUserInfo.getInstance().getLoginUserBasic(context).mLoginRealUsername,
                    LoginUserInfo.getInstance().getLoginUserBasic(context).password)
            ).also {
                it.setToggleEnable(requestFaceBioToggle)
            }
        }else {
            FaceBioToggle(detectResult.getFaceData()).also {
                it.additionalFaceId.setBizToken(detectResult.getFaceToken())
                it.setToggleEnable(requestFaceBioToggle)
            }
        }

        makeBioToggleRequest(faceBioToggle)
    }

    /**
     * Only hides the loading and shows the error dialog; the pending flags keep their values.
     */
    override fun onDetectFailure(errorCode: Int, errorMsg: String) {
        dismissLoading()
        alertError(errorCode)
        return
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any result other than OK hides the loading whatever the request code, so cancelling the
        // agreement or the camera clears the spinner.
        if (resultCode != Activity.RESULT_OK) {
            dismissLoading()
        }
        // The camera returns the new photo path in the "BIO_FACE_PHOTO_PATH" extra, and that photo
        // is uploaded as the new face film.
        if (requestCode == REQUEST_CHANGE_FACE_NEGATIVE && resultCode == Activity.RESULT_OK) {
            showLoading()
            setBioFaceFilm(data!!.getStringExtra("BIO_FACE_PHOTO_PATH"))
            return
        }

        if(requestCode == REQUEST_FACE_AGREEMENT_BIZ_INFO
                && resultCode == Activity.RESULT_OK
                && data != null) {
            val faceBizInfo = data.getParcelableExtra<FaceBizInfo>(LoginSignAgreementActivity.INTENT_FACE_AGREEMENT_INFO)

            return
        }

        // Sends a toggle with empty face data and the returned photo path, enabling or disabling
        // according to requestFaceBioToggle.
        if(requestCode == REQUEST_FACE_BIO_DETECT_FOR_FACE_FILM
                && resultCode == Activity.RESULT_OK){
            if(data == null) return
            showLoading()
            val faceBioToggle = FaceBioToggle("")
            faceBioToggle.setToggleEnable(requestFaceBioToggle)

            val photoPath = data.getStringExtra("BIO_FACE_PHOTO_PATH")!!
            faceBioToggle.photoPath = photoPath
            makeBioToggleRequest(faceBioToggle)

            return
        }

        // Agreement accepted: detection starts with the requestFaceBioToggle value set before the
        // agreement opened, which is true from commandOpenFaceBioAuth and false from
        // commandCloseFaceBioAuth.
        if(requestCode == REQUEST_FACE_AGREEMENT_OPEN_FACE_LOGIN
                && resultCode == Activity.RESULT_OK){
            showLoading()
            startFaceBioWorkflow()
            return
        }

        // Agreement accepted during a film update, so the camera step continues.
        if(requestCode == REQUEST_FACE_AGREEMENT_UPDATE_FACE_NEGATIVE
                && resultCode == Activity.RESULT_OK){
            showUseCameraDialog()
            return
        }

        // Starts the film update again for this request code.
        if(requestCode == REQUEST_FAILURE_DIALOG_UPDATE_FACE_NEGATIVE
                && resultCode == Activity.RESULT_OK){
            newFaceBioFilm()
            return
        }
    }

    /**
     * Posts to the UI thread so callers on any thread can use it; it does nothing when no activity
     * is attached.
     */
    internal fun showLoading(){
        val activity = activity ?: return
        activity.runOnUiThread {
            loadingDialog.show()
        }

    }
    /**
     * Same threading rule as showLoading, and also a no-op without an activity.
     */
    internal fun dismissLoading(){
        val activity = activity ?: return
        activity.runOnUiThread {
            loadingDialog.dismiss()
        }

    }

    //设置脸底
    private fun setBioFaceFilm(photoPath: String? = null){
        // Uploads the film and does nothing when context is null. On success it sets
        // requestFaceBioToggle to true and stores the returned faceId, so replacing the film also
        // marks cloud auth as enabled.
        context?.let {
            showLoading()
            FaceBioManager.setFaceBioFilm(it, true, photoPath, object: OnFaceBioResultListener<SetFaceBioFilmResult> {
                override fun onSuccess(result: SetFaceBioFilmResult?) {
                    if(isCameFromErrorDialogReq) {
                        PersonalShareInfo.getInstance().haveSetBioFilm(mActivity)
                    }
                    dismissLoading()
                    AtworkToast.showResToast(R.string.update_face_negative_successful)
                    requestFaceBioToggle = true
                   updateLoginUser(requestFaceBioToggle, result!!.result.faceId)
                }

                override fun onFailure(errorCode: Int, errorMsg: String) {
                    dismissLoading()
                    alertError(errorCode)
                    Logger.e("face bio", errorMsg)
                }
            })

        }

    }



    /**
     * Example: faceId "" leaves mCloudAuthAvatar unchanged but still sets mCloudAuthEnabled. The
     * user is then saved locally, the list is redrawn and the screen may close.
     */
    private fun updateLoginUser(cloudAuthEnabled: Boolean, faceId: String?){
        val loginUser = this.loginUser ?: return
        if(!faceId.isNullOrEmpty()) loginUser.mCloudAuthAvatar = faceId
        loginUser.mCloudAuthEnabled = cloudAuthEnabled

        //apply
        UserManager.getInstance().asyncAddUserToLocal(loginUser)
        refreshSettingListUI(loginUser)

        setActivityResult()

    }

    /**
     * Takes effect only when the screen was opened with INTENT_REQUEST_FACE_BIO_CONFIG set to
     * true.
     */
    private fun setActivityResult() {
        if(requestFaceBioSet) {
            returnResultCode = Activity.RESULT_OK
            onBackPressed()
        }
    }


    /**
     * The adapter receives the user before the list is rebuilt, so the rows bind against the new
     * values when notifyDataSetChanged runs.
     */
    private fun refreshSettingListUI(user: User){
        adapter.loginUser = user
        bioAuthList.clear()

        bioAuthList.add(FaceBioSetting.FACE_LOGIN)
        if(isNeedUpdateFaceBioFile()){
            bioAuthList.add(FaceBioSetting.CHANGE_FACE_NEGATIVE)
        }

        adapter.notifyDataSetChanged()
    }

    /**
     * Skipped when there is no context. The error code is formatted into cloud_auth_fail, so code
     * 500 appears as "500". The change-film button is offered only when PersonalShareInfo allows
     * setting a film; tapping it opens password validation and sets isCameFromErrorDialogReq.
     */
    internal fun alertError(errorCode: Int){
        if(isDetached || context == null){
            return
        }
        val alertDialog = AtworkAlertDialog(context, AtworkAlertDialog.Type.SIMPLE)
        alertDialog.setContent(String.format(getString(R.string.cloud_auth_fail), errorCode.toString()))
                .setDeadBtnText(R.string.cancel)
                .setClickDeadColorListener { alertDialog.dismiss() }

        if (PersonalShareInfo.getInstance().canBiometricAuthenticationSetFilm(context)) {
            alertDialog.setBrightBtnText(R.string.change_face_negative).setClickBrightColorListener { it ->
                FaceBioValidPasswordActivity.startFaceBioSettingActivity(mActivity)
                isCameFromErrorDialogReq = true
                alertDialog.dismiss()
            }
        } else {
            alertDialog.hideBrightBtn()
        }
        alertDialog.show()
    }

    /**
     * The request codes must stay distinct, because onActivityResult dispatches on them alone.
     */
    private companion object {
        const val INTENT_REQUEST_FACE_BIO_CONFIG = "INTENT_REQUEST_FACE_BIO_CONFIG"
        const val INTENT_REQUEST_FACE_LIVENESS_TYPE = "INTENT_REQUEST_FACE_LIVENESS_TYPE"

        const val REQUEST_FACE_BIO_DETECT_FOR_FACE_FILM = 17
        const val REQUEST_CHANGE_FACE_NEGATIVE = 18
        const val REQUEST_FAILURE_DIALOG_UPDATE_FACE_NEGATIVE = 32
        const val REQUEST_FACE_AGREEMENT_BIZ_INFO = 34
        const val REQUEST_FACE_AGREEMENT_OPEN_FACE_LOGIN = 48
        const val REQUEST_FACE_AGREEMENT_UPDATE_FACE_NEGATIVE = 49
    }
}
