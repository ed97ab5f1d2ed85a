/*
 * Lets a developer view, edit, switch between and save named API configurations, each stored as
 * BeeWorks JSON under a label. When the activity is created, a default setting is ensured, and the
 * current BeeWorks object and label are loaded into the `beeworks` and `label` fields.
 * `refreshInfoUI` then copies them into the form. `save` writes the form back into `beeworks`,
 * stores its JSON under the label and re-initialises the BeeWorks singleton. `switchLabel` selects
 * another stored label and reloads it. A scanned QR code only fills the form until it is saved.
 */
package com.selnotro.atwork.modules.dev.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.R
import com.selnotro.atwork.component.CommonPopSelectData
import com.selnotro.atwork.component.CommonPopSelectListDialogFragment
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.infrastructure.shared.dev.BeeWorksTestApiData
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.dev.manager.ApiSettingManager
import com.selnotro.atwork.modules.qrcode.activity.QrcodeScanActivity
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkToast
import com.selnotro.atwork.utils.AtworkUtil
import com.google.android.material.textfield.TextInputEditText

/**
 * 可以映射 App 层的 label 和 beework 数据, 可以用来切换测试地址和生产地址
 */
class ApiSettingFragment : BackHandledFragment() {

    private lateinit var ivBack: ImageView
    private lateinit var ivTitle: TextView
    private lateinit var tvRightest: TextView
    private lateinit var tvRightest2: TextView

    /**
     * These form fields mirror `beeworks.config`. `etProfile` is filled by `refreshInfoUI` but is
     * not read by `save`.
     */
    private lateinit var etLabel: TextInputEditText
    private lateinit var etApiAddress: TextInputEditText
    private lateinit var etSocketAddress: TextInputEditText
    private lateinit var etAdminUrl: TextInputEditText
    private lateinit var etDomainId: TextInputEditText
    private lateinit var etProfile: TextInputEditText
    private lateinit var cbLoginEncrypt: AppCompatCheckBox
    private lateinit var btSave: Button
    private lateinit var btScanQrCode: Button

    /**
     * The config object that `save` edits in place. At first it is the BeeWorks singleton itself;
     * after `switchLabel` it is a new object parsed from the stored JSON.
     */
    private lateinit var beeworks: BeeWorks


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_api_setting, container, false)
    }

    /**
     * `initViews` and `registerListener` touch lateinit views, so the views must already be
     * assigned here. Reading one earlier throws `UninitializedPropertyAccessException`.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()

        registerListener()
    }

    /**
     * The default setting is ensured before the current key is read, and `beeworks` and `label`
     * are both assigned before `refreshInfoUI`, which reads both fields.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // 检查并初始化默认 API 配置
        ApiSettingManager.checkInitDefaultApiSetting()
        // 更新 beeworks 相关
        beeworks = BeeWorks.getInstance()
        label = BeeWorksTestApiData.getInstance().getCurrentTestApiDataKeyShow(BaseApplicationLike.baseContext)
        refreshInfoUI()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reacts only to this fragment's scan request when it returned OK with data. The scanned
        // text comes from the "result" extra.
        if (SCAN_QR_REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode && data != null) {
            val result = data.extras?.getString("result")
            val beeworks = JsonUtil.fromJson<BeeWorks>(result, BeeWorks::class.java)
            if (beeworks == null) {
                toast("不是 beeworks json :)")
            } else {
                // The parsed object is passed only for this render, so the `beeworks` field is
                // unchanged. Pressing save afterwards copies the shown values into the field's
                // object.
                refreshInfoUI(beeworks)
            }

        }
    }

    override fun findViews(view: View) {
        ivBack = view.findViewById(R.id.title_bar_common_back)
        ivTitle = view.findViewById(R.id.title_bar_common_title)
        tvRightest = view.findViewById(R.id.title_bar_common_right_text)
        tvRightest2 = view.findViewById(R.id.title_bar_common_right2_text)

        etLabel = view.findViewById(R.id.et_label)
        etApiAddress = view.findViewById(R.id.et_api_address)
        etSocketAddress = view.findViewById(R.id.et_socket_address)
        etAdminUrl = view.findViewById(R.id.et_admin_url)
        etDomainId = view.findViewById(R.id.et_domain_id)
        etProfile = view.findViewById(R.id.et_profile)
        cbLoginEncrypt = view.findViewById(R.id.cb_login_encrypt)
        btSave = view.findViewById(R.id.save)
        btScanQrCode = view.findViewById(R.id.scan_qrcode)
    }

    /**
     * The right-hand texts are the switch action ("切换") and the clear action ("清除"), wired in
     * `registerListener`.
     */
    private fun initViews() {
        ivTitle.text = "API 设置"
        tvRightest.text = "切换"
        tvRightest.visibility = View.VISIBLE
        tvRightest2.text = "清除"
        tvRightest2.visibility = View.VISIBLE
    }

    private fun registerListener() {

        ivBack.setOnClickListener {
            onBackPressed()
        }

        // Only after confirmation: drops the stored test configurations, re-initialises BeeWorks
        // and closes the screen.
        tvRightest2.setOnClickListener {
            val atworkAlertDialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE)
            atworkAlertDialog.setContent("确定清除修改的配置吗?").setClickBrightColorListener {
                BeeWorksTestApiData.getInstance().clearBeeWorksTestApiData(BaseApplicationLike.baseContext)
                BeeWorks.getInstance().reInitBeeWorks(BaseApplicationLike.baseContext)
                finish()
            }
            atworkAlertDialog.show()
        }

        // Lists the stored keys, with the current one preselected. Picking an entry passes its
        // value to `switchLabel`. The `!!` throws if the fragment has no fragment manager.
        tvRightest.setOnClickListener {
            val context = BaseApplicationLike.baseContext
            val itemList = BeeWorksTestApiData.getInstance().getTestApiKeyList(context)
            val itemOriginalSelected = BeeWorksTestApiData.getInstance().getCurrentTestApiDataKeyShow(context)
            val commonPopSelectListDialogFragment = CommonPopSelectListDialogFragment()
            val commonPopSelectData = CommonPopSelectData(itemList, itemOriginalSelected)
            commonPopSelectListDialogFragment.setData(commonPopSelectData)
            commonPopSelectListDialogFragment.setOnClickItemListener(object :
                CommonPopSelectListDialogFragment.OnClickItemListener {
                override fun onClick(position: Int, value: String) {
                    switchLabel(value)
                }
            })
            commonPopSelectListDialogFragment.show(fragmentManager!!, "commonPopSelectListDialog")
        }

        btSave.setOnClickListener {
            handleSave()
        }

        // Camera permission is requested first. If granted, the scanner starts for a result
        // handled in `onActivityResult`; if denied, a settings prompt is shown.
        btScanQrCode.setOnClickListener {
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(
                activity,
                arrayOf(Manifest.permission.CAMERA),
                object : PermissionsResultAction() {
                    override fun onGranted() {
                        val intent = QrcodeScanActivity.getIntent(activity)
                        intent.putExtra("DATA_FROM_CORDOVA", true)
                        startActivityForResult(intent, SCAN_QR_REQUEST_CODE)
                    }

                    override fun onDenied(permission: String) {
                        AtworkUtil.popAuthSettingAlert(activity, permission)
                    }

                }
            )
        }
    }

    /**
     * The name of the configuration being shown or edited. When it is empty, `refreshInfoUI` shows
     * the stored current key instead.
     */
    var label: String = ""

    /**
     * The current key is stored before `reInitBeeWorks` runs. Then `beeworks` is replaced by the
     * JSON stored under `label`, so later edits apply to that configuration.
     */
    fun switchLabel(value: String) {
        label = value
        // 更改对应 label
        BeeWorksTestApiData.getInstance().setCurrentTestApiDataKey(BaseApplicationLike.baseContext, value)
        // 马上使用
        BeeWorks.getInstance().reInitBeeWorks(BaseApplicationLike.baseContext)
        // 更新 beeworks 相关
        beeworks = JsonUtil.fromJson(
            BeeWorksTestApiData.getInstance().getBeeWorksTestApiData(BaseApplicationLike.baseContext, label),
            BeeWorks::class.java
        )

        refreshInfoUI()
        toastOver("切换成功")
    }

    /**
     * The label, API address, admin URL and domain id are required; the socket address may be
     * empty.
     */
    private fun handleSave() {
        val newLabel = etLabel.text.toString()
        val apiUrl = etApiAddress.text.toString()
        val socketHost = etSocketAddress.text.toString()
        val adminUrl = etAdminUrl.text.toString()
        val domainId = etDomainId.text.toString()
        var loginNeedEncrypt = cbLoginEncrypt.isChecked

        if (TextUtils.isEmpty(newLabel) || TextUtils.isEmpty(apiUrl) || TextUtils.isEmpty(adminUrl) || TextUtils.isEmpty(
                domainId)
        ) {
            AtworkToast.showToast("请输入完整label, api地址, adminUrl, domainId")
            return
        }

        // Same label: the stored entry for this label is overwritten, with no callback. Example:
        // label "test" kept, API address edited, so the entry "test" is replaced.
        if (label == newLabel) {
            save()
        } else { // 命名修改了

            // 更新命名处理
            val atworkAlertDialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE)
            // The bright button saves under the new label and keeps the old entry. The "更新处理"
            // button first removes the old label's entry, which renames it. Both then switch to
            // the new label.
            atworkAlertDialog.setContent("配置名称已经修改, 请问是否保存为新的配置?").setClickBrightColorListener {
                save { newLabel ->
                    switchLabel(newLabel)
                }
            }.setDeadBtnText("更新处理").setClickDeadColorListener {
                // 要把原来的删去
                BeeWorksTestApiData.getInstance().removeBeeWorksTestApiData(BaseApplicationLike.baseContext, label)

                // Runs after the old entry is removed, while `label` still held the old name at
                // the time of removal.
                save { newLabel ->
                    switchLabel(newLabel)
                }
            }
            atworkAlertDialog.show()
        }
    }

    /**
     * Re-reads the form rather than taking values from `handleSave`. It updates `label` and
     * `beeworks.config`, stores the JSON under the new label, re-initialises BeeWorks and
     * refreshes the form. The optional callback gets the saved label.
     */
    fun save(useImmediately: ((newLabel: String) -> Unit)? = null) {
        val newLabel = etLabel.text.toString()
        val apiUrl = etApiAddress.text.toString()
        val socketHost = etSocketAddress.text.toString()
        val adminUrl = etAdminUrl.text.toString()
        val domainId = etDomainId.text.toString()
        var loginNeedEncrypt = cbLoginEncrypt.isChecked

        // 更新临时记录
        label = newLabel
        // 更新临时beeworks
        beeworks.config.apiUrl = apiUrl
        beeworks.config.imHost = socketHost
        beeworks.config.adminUrl = adminUrl
        beeworks.config.domainId = domainId
        beeworks.config.beeWorkEncryption.mLogin = loginNeedEncrypt

        // 存储新值
        BeeWorksTestApiData.getInstance()
            .setBeeWorksTestApiData(BaseApplicationLike.baseContext, newLabel, JsonUtil.toJson(beeworks))
        // 马上使用
        BeeWorks.getInstance().reInitBeeWorks(BaseApplicationLike.baseContext)

        refreshInfoUI()
        AtworkToast.showToast("保存成功")
        // Called last, so a `switchLabel` callback finds the JSON already stored under `newLabel`.
        useImmediately?.invoke(newLabel)
    }

    /**
     * `moment`, when given, replaces `beeworks` for this render only.
     */
    private fun refreshInfoUI(moment: BeeWorks? = null) {
        val beeworks4Refreshing = moment ?: beeworks

        if (StringUtils.isEmpty(label)) {
            etLabel.setText(BeeWorksTestApiData.getInstance().getCurrentTestApiDataKeyShow(BaseApplicationLike.baseContext))
        } else {
            etLabel.setText(label)
        }
        etApiAddress.setText(beeworks4Refreshing.config.apiUrl)
        etSocketAddress.setText(beeworks4Refreshing.config.imHost)
        etAdminUrl.setText(beeworks4Refreshing.config.adminUrl)
        etDomainId.setText(beeworks4Refreshing.config.domainId)
        etProfile.setText(beeworks4Refreshing.config.profile)
        cbLoginEncrypt.setChecked(beeworks4Refreshing.config.beeWorkEncryption.mLogin)
    }

    /**
     * Closes the host activity directly and returns false.
     */
    override fun onBackPressed(): Boolean {
        mActivity.finish()
        return false
    }

    companion object {
        // 扫码请求码, 发起扫码与接收结果共用
        private const val SCAN_QR_REQUEST_CODE: Int = 0x0179
    }

}
