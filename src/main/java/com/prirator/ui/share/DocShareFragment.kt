/*
 * Shows the share settings for one document and sends the share request. The fragment reads the
 * Doc and VolumeInfo from its arguments. Dialogs let the user pick a password mode, download
 * permission, view limit and expiry time, and each choice is kept in a field or a view's text.
 * Tapping the create view packs these into a JSON params string inside a DocCommonReq with op
 * "share" and hands it to ShareDocRepository.
 */
package com.prirator.ui.share

import org.apache.commons.lang3.RandomStringUtils
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.velbevan.workplus.ui.component.WorkplusBottomTimePicker
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.selnotro.atwork.infrastructure.utils.ScreenUtils
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.model.Doc
import com.prirator.model.VolumeInfo
import com.prirator.repository.ShareDocRepository
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.utli.getDocCreateDateViewTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.security.SecureRandom

class DocShareFragment: DocsCenterBaseFragment() {

    private  lateinit var repository: ShareDocRepository
    private lateinit var ivBack : ImageView
    private lateinit var ivTitle : TextView
    private lateinit var tvCancel : TextView
    private lateinit var scAllowDownload : WorkplusSwitchCompat
    private lateinit var viewCreateShare : View

    lateinit var tvPasswordType : TextView
    lateinit var viewEditPassword : View
    lateinit var etEditPassword : EditText
    lateinit var tvValidTime  : TextView
    lateinit var tvShareLimit : TextView
    /**
     * 0 means random password and 1 means custom. It is also the index of the highlighted row in
     * the password-type dialog, so 0 and 1 must follow the order of doc_share_password_types.
     */
    var passwordType = 0

    var doc: Doc?= null
    var volumeInfo = VolumeInfo()

    /**
     * Four characters, letters and digits, drawn with SecureRandom. It is sent unless the
     * custom-password field holds text.
     */
    var password = RandomStringUtils.random(4, 0, 0, true, true, null, SecureRandom())
    private var allowDownload = true
    /**
     * Starts at the current time, and initData adds the volume's default share duration to it.
     */
    var validTime = TimeUtil.getCurrentTimeInMillis()
    private var viewTime = -1


    override fun getLayoutResId(): Int {
        return R.layout.fragment_doc_share
    }

    /**
     * initView must run first, because initData and initListener read the lateinit views and would
     * throw if they were unset.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
        initListener()
    }

    private fun initView(v: View) {
        ivBack = v.findViewById(R.id.title_bar_common_back)
        ivTitle = v.findViewById(R.id.title_bar_common_title)
        tvCancel = v.findViewById(R.id.title_bar_common_right_text)
        tvPasswordType = v.findViewById(R.id.tv_password_type)
        viewEditPassword = v.findViewById(R.id.view_self_define_password)
        etEditPassword = v.findViewById(R.id.et_self_define_password)
        scAllowDownload = v.findViewById(R.id.switch_allow_download)
        tvShareLimit = v.findViewById(R.id.tv_share_limit)
        viewCreateShare = v.findViewById(R.id.view_create_share)
        tvValidTime = v.findViewById(R.id.tv_valid_time)
    }

    private fun initData() {
        ivBack.setImageResource(R.mipmap.icon_back)
        ivTitle.text = getString(R.string.doc_share_file)
        tvCancel.text = getString(R.string.cancel)
        tvCancel.visibility = View.VISIBLE
        // Throws if the fragment was created without arguments. A missing doc stays null, which
        // makes the create-share tap do nothing, and a missing volume info keeps the default
        // VolumeInfo.
        val argument = arguments!!
        if (argument.get("INTENT_DOC_PARAMS") != null){
            doc = argument.get("INTENT_DOC_PARAMS") as Doc
        }
        if (argument.get("INTENT_VOLUME_INFO") != null){
            volumeInfo = argument.get("INTENT_VOLUME_INFO") as VolumeInfo
        }
        // Sets the default expiry. For example, a shareItemDefaultMills of 604,800,000 sets it
        // seven days after the screen opens.
        validTime += volumeInfo.shareItemDefaultMills
        tvValidTime.text =  getDocCreateDateViewTime( validTime, TimeUtil.getTimeFormat3(context!!))

        repository = ShareDocRepository()

    }

    private fun initListener() {
        ivBack.setOnClickListener { activity?.finish() }
        tvCancel.setOnClickListener { activity?.finish() }

        tvPasswordType.setOnClickListener {
            val dialog = WorkplusBottomPopDialog()
            val data = resources.getStringArray(R.array.doc_share_password_types)
            dialog.refreshData(data)
            dialog.setItemTextColor(passwordType, ContextCompat.getColor(context!!, R.color.blue_lock))
            dialog.setItemOnListener(object: WorkplusBottomPopDialog.BottomPopDialogOnClickListener{
                override fun onDialogOnClick(text: String) {
                    tvPasswordType.text = text
                    // The chosen mode is decided by comparing the tapped label with the
                    // random-password string, not by position.
                    if (text == getString(R.string.doc_random_password)){
                        passwordType = 0
                        // Clearing the field matters because makeRequestJson prefers any typed
                        // text. Without this, an old custom password would still be sent after
                        // switching back to random.
                        etEditPassword.setText("")
                        password = RandomStringUtils.random(4, 0, 0, true, true, null, SecureRandom())
                        viewEditPassword.visibility = View.GONE
                    }else{
                        passwordType = 1
                        viewEditPassword.visibility = View.VISIBLE
                    }
                    dialog.dismiss()
                    tvPasswordType.text = text
                }
            })
            dialog.show(parentFragmentManager, DocShareFragment::class.java.simpleName)

        }
        scAllowDownload.setOnClickNotPerformToggle(object: WorkplusSwitchCompat.OnClickNotPerformToggle{
            override fun onClick() {
                // The switch is toggled here by hand, and the new checked state is then copied
                // into allowDownload.
                scAllowDownload.toggle()
                allowDownload = scAllowDownload.isChecked
            }
        })
        tvShareLimit.setOnClickListener {
            val dialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.INPUT).apply {
                setTitleText(R.string.doc_open_share_line_times_limit)
                setCancelable(true)
                setOnEditInputListener(object: AtworkAlertDialog.OnEditInputListener{
                    override fun onTextValue(text: String?) {
                        // An empty entry is ignored, so the previous limit text stays.
                        if (TextUtils.isEmpty(text)){
                            return
                        }
                        tvShareLimit.text = text
                        // 隐藏键盘
                        ScreenUtils.hideInput(activity)
                    }
                })
                setClickBrightColorListener { _ -> }
                setInputType(InputType.TYPE_CLASS_NUMBER)
            }
            dialog.show()

        }

        viewCreateShare.setOnClickListener {
            // The local copy is a non-null Doc, and the tap is ignored when no doc was passed in.
            val doc = doc?:return@setOnClickListener
            val req = DocCommonReq.Builder(activity)
                .volumeId(doc.volumeId)
                .volumeType(doc.volumeType)
                .ownerCode(doc.ownerCode)
                .parentId(doc.parentId)
                .ops("share")
                .params(makeRequestJson())
                .build()
            // The request runs in the fragment's lifecycleScope, so it is cancelled if the
            // fragment is destroyed.
            lifecycleScope.launch(Dispatchers.Main) {
                repository.shareDoc(activity, req)
            }
        }
        tvValidTime.setOnClickListener {
            // The picker's upper bound stays 0 when the volume sets no expireAfterMills. Otherwise
            // it is now plus that value, so 86,400,000 allows at most one day ahead.
            var dateMax: Long = 0
            if (volumeInfo.expireAfterMills != 0L){
                dateMax = TimeUtil.getCurrentTimeInMillis() + volumeInfo.expireAfterMills
            }
            val dialog = WorkplusBottomTimePicker(validTime, dateMax)
            dialog.setDataPickListener(object: WorkplusBottomTimePicker.DateDialogOnClickListener{
                override fun ok(dateTime: Long) {
                    dialog.dismiss()
                    // The picked time replaces validTime outright rather than being added to it.
                    validTime = dateTime
                    tvValidTime.text =  getDocCreateDateViewTime( validTime, TimeUtil.getTimeFormat3(context!!))
                }
            })
            dialog.show(parentFragmentManager, DocShareFragment::class.java.simpleName)

        }

    }


    /**
     * Builds the params string from the current field values. It can be called more than once, and
     * each call re-reads the password field and the limit text.
     */
    internal fun makeRequestJson(): String {
        val json = JSONObject()
        json.put("id", doc?.id)
        json.put("type", "id")
        // Text typed in the field wins over the generated password. In custom mode with an empty
        // field, the random password is sent.
        if (!TextUtils.isEmpty(etEditPassword.text)) {
            password = etEditPassword.text.toString()
        }
        json.put("password", password)
        json.put("expire_time", validTime)
        // When no limit was entered, view_limit is left out of the JSON entirely.
        if (!TextUtils.isEmpty(tvShareLimit.text)) {
            // "10" gives 10. Text that is not a valid Int, such as "99999999999", which overflows,
            // falls back to Int.MAX_VALUE.
            json.put("view_limit", tvShareLimit.text.toString().toIntOrNull() ?: Int.MAX_VALUE)
        }
        json.put("downloadable", allowDownload)
        return json.toString()
    }
}
