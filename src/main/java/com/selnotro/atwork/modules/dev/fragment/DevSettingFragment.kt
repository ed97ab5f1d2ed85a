/*
 * Shows a developer settings screen: a RecyclerView lists the entries of devSettingList through
 * DevSettingListAdapter, and the fragment reacts to taps on each row's switch or button.
 * onViewCreated runs initUI, initData and registerListener in that order, so the adapter exists
 * before listeners are attached to it, and the views bound in findViews are used by both. Switch
 * taps flip a boolean flag stored by DevCommonShareInfo and then refresh the whole list. Button
 * taps either ask to end the process or show the stored sent-message logs as formatted JSON in a
 * dialog. Row positions index straight into devSettingList, so the adapter and both handlers
 * depend on that one list.
 */
package com.selnotro.atwork.modules.dev.fragment

import android.os.Bundle
import android.os.Process
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.shared.dev.DevCommonShareInfo
import com.selnotro.atwork.infrastructure.shared.dev.LogCommonShareInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.dev.adapter.DevSettingListAdapter
import com.selnotro.atwork.modules.dev.adapter.OnClickItemCommonBtnListener
import com.selnotro.atwork.modules.dev.adapter.OnClickItemSwitchBtnListener
import com.selnotro.atwork.modules.dev.model.DevSetting
import com.selnotro.atwork.support.BackHandledFragment

class DevSettingFragment : BackHandledFragment() {


    /**
     * Assigned in findViews; because it is lateinit, reading it before that assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ivBack: ImageView

    private lateinit var tvTitle: TextView

    private lateinit var adapter: DevSettingListAdapter

    /**
     * This order is the row order: position 0 is WANGSU_SCE and position 1 is SEND_MSG_LOG, and
     * both click handlers look entries up by that position.
     */
    private val devSettingList = arrayListOf(DevSetting.WANGSU_SCE, DevSetting.SEND_MSG_LOG)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_dev_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
        initData()
        registerListener()
    }

    private fun initUI() {
        tvTitle.text = "测试选项"
    }

    private fun initData() {
        adapter = DevSettingListAdapter(devSettingList)
        // view is non-null here because this runs from onViewCreated; called outside that window,
        // the !! would throw a NullPointerException.
        view!!.findViewById<RecyclerView>(R.id.rvSettingList).adapter = adapter
    }

    private fun registerListener() {
        ivBack.setOnClickListener { onBackPressed() }

        adapter.setOnClickItemSwitchBtnListener(object : OnClickItemSwitchBtnListener {
            override fun onClick(pos: Int) {
                // pos comes from the adapter, and a position outside devSettingList throws
                // IndexOutOfBoundsException.
                val devSetting = devSettingList[pos]
                when (devSetting) {
                    DevSetting.DORAEMON_KIT -> {
                        // Each toggle reads the persisted flag, inverts it and writes it back, so
                        // a stored false becomes true. The toast tells the user the change applies
                        // only after the process is restarted.
                        var isOpen = DevCommonShareInfo.isOpenDoraemonKit(AtworkApplicationLike.baseContext)
                        isOpen = isOpen.not()
                        DevCommonShareInfo.setOpenDoraemonKit(AtworkApplicationLike.baseContext, isOpen)
                        toast("ps: 需要 kill 进程重进才生效!!!")
                    }
                    DevSetting.LEAK_CANARY -> {
                        var isOpen = DevCommonShareInfo.isOpenLeakCanary(AtworkApplicationLike.baseContext)
                        isOpen = isOpen.not()
                        DevCommonShareInfo.setOpenLeakCanary(AtworkApplicationLike.baseContext, isOpen)
                        toast("ps: 需要 kill 进程重进才生效!!!")
                    }
                    DevSetting.WANGSU_SCE -> {
                        var isOpen = DevCommonShareInfo.isOpenWangsuSce(AtworkApplicationLike.baseContext)
                        isOpen = isOpen.not()
                        DevCommonShareInfo.setOpenWangsuSce(AtworkApplicationLike.baseContext, isOpen)
                        toast("ps: 需要 kill 进程重进才生效!!!")
                    }
                    else -> {}
                }
                // Asks the RecyclerView to rebind every row, so the switches can be redrawn from
                // the newly stored values; it also runs when the when falls through to the empty
                // else branch.
                adapter.notifyDataSetChanged()
            }
        })
        
        adapter.setOnClickItemCommonBtnListener(object : OnClickItemCommonBtnListener {
            override fun onClick(pos: Int) {
                val devSetting = devSettingList[pos]
                when (devSetting) {
                    DevSetting.KILL_PROCESS -> {
                        // Only the dialog's bright button triggers the kill: killProcess on the
                        // app's own pid ends the app, and System.exit(0) follows as a further
                        // stop.
                        val dialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE).setContent("确定 kill 进程重启吗?").setClickBrightColorListener(AtworkAlertInterface.OnBrightBtnClickListener {
                            Process.killProcess(Process.myPid());
                            System.exit(0);
                        })
                        dialog.show()
                    }
                    DevSetting.SEND_MSG_LOG -> {
                        val content = LogCommonShareInfo.getAllSentMsgLogs(AtworkApplicationLike.baseContext)
                        // The stored logs are serialized with JsonUtil, pretty-printed by
                        // LogUtil.jsonFormat and shown as the dialog text.
                        val dialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE).setContent(LogUtil.jsonFormat(JsonUtil.toJson(content))).hideDeadBtn()
                        dialog.show()
                    }
                    else -> {}
                }
            }
        })

    }

    override fun findViews(view: View) {
        tvTitle = view.findViewById<TextView>(R.id.title_bar_common_title)
        ivBack = view.findViewById<ImageView>(R.id.title_bar_common_back)
    }

    override fun onBackPressed(): Boolean {
        finish()

        return false
    }
}
