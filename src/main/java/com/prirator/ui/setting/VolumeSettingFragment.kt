/*
 * Shows one volume's storage use and three switches (read-only, watermark, sharing), and lets the
 * user delete the volume after a confirmation and a password. onViewCreated binds the views, reads
 * a Volume and an access int from the fragment arguments, then wires the listeners. Each switch
 * click builds a "chmod" request holding the clicked switch's inverted state and the other two
 * switches' current states. It passes that request, the switch and the volume to whichever
 * repository is registered. Leaving through the back icon or onBackPress puts the volume into the
 * activity result under "INTENT_VOLUME_INFO".
 */
package com.prirator.ui.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.ScreenUtils
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.VolumeSettingsReq
import com.prirator.model.Volume
import com.prirator.repository.CommonRepository
import com.prirator.repository.RepositoryManager
import com.prirator.repository.VolumeCompatRepository
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.utli.canDeleteVolume
import com.prirator.viewmodel.VolumeSettingVM

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Needs a Bundle in its arguments. The "INTENT_VOLUME_PARAMS" entry must hold a Volume, because
 * initData reads the volume straight after loading them.
 */
class VolumeSettingFragment : DocsCenterBaseFragment() {
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView

    private lateinit var tvVolumeName: TextView
    private lateinit var pbVolumeSize: ProgressBar
    private lateinit var tvVolumeSize: TextView

    private lateinit var switcherDocReadOnly: WorkplusSwitchCompat
    private lateinit var switcherDocWatermark: WorkplusSwitchCompat
    private lateinit var switcherDocShare: WorkplusSwitchCompat

    private lateinit var tvDeleteVolume: TextView

    /**
     * Assigned only when the argument is present. If it is absent, the first read in initData
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var volume: Volume
    /**
     * Stays 0 when "INTENT_VOLUME_ACL" is absent. It is read only by canDeleteVolume to decide
     * whether the delete entry is shown.
     */
    private var volumeAcl: Int = 0
    private lateinit var volumeSettingVM: VolumeSettingVM

    override fun getLayoutResId(): Int {
        return R.layout.fragment_volume_setting
    }

    /**
     * initViews must run first, because initData writes into the bound views and initListener
     * attaches handlers to them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        initData()
        initListener()
    }

    private fun initViews(view: View) {
        ivBack = view.findViewById(R.id.title_bar_common_back)
        ivBack.setImageResource(R.mipmap.icon_back)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        tvTitle.text = getString(R.string.doc_volume_space_setting)

        tvVolumeName = view.findViewById(R.id.tv_volume_name)
        pbVolumeSize = view.findViewById(R.id.pb_size)
        tvVolumeSize = view.findViewById(R.id.tv_volume_size)
        tvVolumeName.text = getString(R.string.doc_volume_space_size)

        switcherDocReadOnly = view.findViewById(R.id.switch_doc_read_only)
        switcherDocWatermark = view.findViewById(R.id.switch_doc_watermark)
        switcherDocShare = view.findViewById(R.id.switch_doc_allow_share)

        tvDeleteVolume = view.findViewById(R.id.tv_delete_volume)
    }


    private fun initData() {
        // Throws NullPointerException if the fragment was created without arguments.
        arguments!!.apply {
            if (get("INTENT_VOLUME_PARAMS") != null) {
                volume = get("INTENT_VOLUME_PARAMS") as Volume
            }
            if (get("INTENT_VOLUME_ACL") != null) {
                volumeAcl = get("INTENT_VOLUME_ACL") as Int
            }
        }

        // A zero max is tested first so the division below never divides by zero. Example: 512
        // used of 1024 gives 51200 / 1024 = 50. 5 used of 1000 gives 500 / 1000 = 0, which the
        // next step raises to 1.
        if (volume.totalSize == 0L || volume.maxSize == 0L) {
            pbVolumeSize.progress = 0
        } else {
            // The multiplication happens in Long before narrowing to Int, so large byte counts do
            // not overflow before the division.
            var progress: Int = ((volume.totalSize * 100) / (volume.maxSize)).toInt()
            // Any used space shows at least one percent
            if (progress == 0) {
                progress = 1
            }
            pbVolumeSize.progress = progress
        }
        tvVolumeSize.text = "${FileUtil.formatFromSize(volume.totalSize)} / ${FileUtil.formatFromSize(volume.maxSize)}"

        volumeSettingVM = ViewModelProvider(this).get(VolumeSettingVM::class.java)

        // The delete entry is hidden unless canDeleteVolume accepts the access value from the
        // arguments.
        tvDeleteVolume.visibility = if (!canDeleteVolume(volumeAcl)) View.GONE else View.VISIBLE


        // The watermark flag is stored as a string, and only the exact value "show" turns this
        // switch on.
        switcherDocWatermark.isChecked = volume.watermark == "show"
        switcherDocReadOnly.isChecked = volume.readonly
        switcherDocShare.isChecked = volume.shareable
    }

    private fun initListener() {
        // The result is set only while the fragment is attached to an activity. The activity is
        // then finished, so the caller receives the volume as it is now held here.
        ivBack.setOnClickListener {
            activity?.let {
                val intent = Intent()
                intent.putExtra("INTENT_VOLUME_INFO", volume)
                it.setResult(Activity.RESULT_OK, intent)
            }
            activity?.finish()
        }

        // The wanted state is the inverse of the switch's current checked state. The switch itself
        // goes to the repository along with the request, and this handler does not change its
        // checked state.
        switcherDocReadOnly.setOnClickNotPerformToggle(object : WorkplusSwitchCompat.OnClickNotPerformToggle {
            override fun onClick() {
                val readOnly = !switcherDocReadOnly.isChecked

                toggleVolumeSetting(readOnly, switcherDocWatermark.isChecked, switcherDocShare.isChecked, switcherDocReadOnly)
            }

        })

        switcherDocWatermark.setOnClickNotPerformToggle(object : WorkplusSwitchCompat.OnClickNotPerformToggle {
            override fun onClick() {
                val watermark = !switcherDocWatermark.isChecked
                toggleVolumeSetting(switcherDocReadOnly.isChecked, watermark, switcherDocShare.isChecked, switcherDocWatermark)
            }

        })

        switcherDocShare.setOnClickNotPerformToggle(object : WorkplusSwitchCompat.OnClickNotPerformToggle {
            override fun onClick() {
                val shareable = !switcherDocShare.isChecked

                toggleVolumeSetting(switcherDocReadOnly.isChecked, switcherDocWatermark.isChecked, shareable, switcherDocShare)
            }

        })

        tvDeleteVolume.setOnClickListener {
            showAlertDialog()
        }
    }

    /**
     * The repository registered under "VolumeCompatRepositoryTag" is looked up on every click. If
     * it is null, the common repository handles the change; if it is a VolumeCompatRepository,
     * that repository does. Any other registered type means no request is sent. Both paths run on
     * Dispatchers.IO in lifecycleScope, so the work is cancelled when the fragment's lifecycle is
     * destroyed.
     */
    private fun toggleVolumeSetting(readonly: Boolean, watermark: Boolean, shareable: Boolean, switchCompat: WorkplusSwitchCompat) {
        val repository = RepositoryManager.getInstance().getRepository("VolumeCompatRepositoryTag")
        // Without a volume-compat repository the common repository handles the setting
        if (repository == null) {
            lifecycleScope.launch(Dispatchers.IO) {
                // The cast throws ClassCastException inside the coroutine if nothing, or something
                // else, is registered under this tag.
                val commonRepository = RepositoryManager.getInstance().getRepository("CommonRepositoryTag") as CommonRepository
                val commonRequest = makeCommonRequest().ops("chmod").build()
                // The request is seeded from the stored volume flags, then all three fields are
                // overwritten with the states computed from the switches.
                val settingRequest = makeSettingRequest().apply {
                    this.readOnly = readonly
                    this.showWatermark = watermark
                    this.shareable = shareable
                }
                commonRepository.setVolumeSetting(
                    commonRequest,
                    settingRequest,
                    switchCompat,
                    volume
                )
            }
        }
        if (repository is VolumeCompatRepository) {
            lifecycleScope.launch(Dispatchers.IO) {
                val commonRequest = makeCommonRequest().ops("chmod").build()
                val settingRequest = makeSettingRequest().apply {
                    this.readOnly = readonly
                    this.showWatermark = watermark
                    this.shareable = shareable
                }
                repository.setVolumeSetting(
                    commonRequest,
                    settingRequest,
                    switchCompat,
                    volume
                )
            }
        }

    }


    /**
     * This is the first of two steps before deletion. Cancelling does nothing, and the highlighted
     * button opens the password prompt.
     */
    private fun showAlertDialog() {
        val atworkAlertDialog =
            AtworkAlertDialog(activity, AtworkAlertDialog.Type.CLASSIC).apply {
                setTitle(R.string.doc_delete_volume)
                setContent(R.string.doc_delete_volume_tip)
                setCancelable(true)
                setOnCancelListener { }
                setBrightBtnTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.doc_red_F12525
                    )
                )
                // Deletion needs both this confirmation and a non-empty password.
                setClickBrightColorListener { showPasswordDialog() }
            }
        atworkAlertDialog.show()
    }

    private fun showPasswordDialog() {
        val inputDialog = AtworkAlertDialog(
            activity, AtworkAlertDialog.Type.INPUT
        ).apply {
            setTitleText(R.string.doc_please_input_password)
            setInputHint(R.string.doc_please_input_password)
            setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
            setCancelable(true)
            setOnEditInputListener(object : AtworkAlertDialog.OnEditInputListener {
                override fun onTextValue(it: String?) {
                    // A null or empty password sends no request, so the user can try again.
                    if (TextUtils.isEmpty(it)) return
                    // The cast happens on the calling thread before the coroutine starts. It
                    // throws if no VolumeCompatRepository is registered, even though
                    // toggleVolumeSetting allows that case.
                    val shareSpaceRepository =
                        RepositoryManager.getInstance().getRepository("VolumeCompatRepositoryTag") as VolumeCompatRepository
                    lifecycleScope.launch(Dispatchers.IO) {
                        val commonRequest = makeCommonRequest().dismissActivity(true).build()
                        // The password typed by the user is passed through as entered, along with
                        // the host activity.
                        shareSpaceRepository.deleteVolume(
                            commonRequest,
                            it!!,
                            this@VolumeSettingFragment.activity!!
                        )
                    }
                }
            })

            // This button only hides the soft keyboard; the password itself arrives through
            // onTextValue.
            setClickBrightColorListener {
                ScreenUtils.hideInput(activity)
            }
        }

        inputDialog.show()
    }

    /**
     * Returns the builder without building it, so each caller can add its own options (ops or
     * dismissActivity) before calling build. The volume id, owner code and type identify the
     * target volume.
     */
    private fun makeCommonRequest(): DocCommonReq.Builder {
        return DocCommonReq.Builder(activity)
            .volumeId(this.volume.volumeId)
            .ownerCode(this.volume.ownerCode)
            .volumeType(volume.volumeType)

    }

    /**
     * The watermark flag follows the same "show" rule as initData, so the seed matches what the
     * switches first displayed.
     */
    private fun makeSettingRequest(): VolumeSettingsReq {
        return VolumeSettingsReq().apply {
            this.showWatermark = volume.watermark == "show"
            this.readOnly = volume.readonly
            this.shareable = volume.shareable
        }
    }

    /**
     * Sets the same result as the back icon but does not finish the activity; the host handles
     * closing it.
     */
    fun onBackPress() {
        activity?.let {
            val intent = Intent()
            intent.putExtra("INTENT_VOLUME_INFO", volume)
            it.setResult(Activity.RESULT_OK, intent)
        }
    }

}
