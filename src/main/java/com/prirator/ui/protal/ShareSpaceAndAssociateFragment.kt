/*
 * Shows a list of Volume items and lets the user open one, change its settings or delete it. After
 * the view is created, initView finds the list and hides the bar controls. initData then looks up
 * the logged-in employee for the current org, builds the requests, repositories and view model,
 * and observes the view model's list; each emission replaces the adapter's data. Loads run on the
 * IO dispatcher through a VolumeCompatRepository that is also registered under a tag, so the
 * delete flow can fetch the same instance later. Tapping an item opens a directory screen for a
 * result, and the more button fetches the user's role before offering settings or a
 * password-confirmed delete.
 */
package com.prirator.ui.protal

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.infrastructure.manager.employee.EmployeeManager
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.ScreenUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocIntentParams
import com.prirator.model.Volume
import com.prirator.repository.RepositoryManager
import com.prirator.repository.VolumeCompatRepository
import com.prirator.repository.VolumeRolesRepository
import com.prirator.ui.common.CommonVolumeAdapter
import com.prirator.ui.inter.IEmployeeListListener
import com.prirator.ui.inter.IEmployeeQueryedListener
import com.prirator.ui.inter.IVolumeItemListener
import com.prirator.utli.canDeleteVolume
import com.prirator.utli.canVolumeSettings
import com.prirator.utli.startActivityForResult
import com.prirator.utli.toastMessage
import com.prirator.viewmodel.ShareSpaceAndAssociatesVM

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * fab goes to the base class, listener is used only to look up the employee when the org changes,
 * and moveMode is handed to the adapter and passed on to the directory screen.
 */
class ShareSpaceAndAssociateFragment(
    fab: FloatingActionButton?,
    val listener: IEmployeeListListener?,
    override var moveMode: Int
) : DocsCenterPortalBaseFragment(fab, moveMode), IVolumeItemListener {

    /**
     * Must stay the same list the adapter shows, because a click position indexes into it; the
     * observer in initData reassigns it together with setNewData.
     */
    private var volumeList = arrayListOf<Volume>()
    /**
     * Built at construction with the empty list and this fragment as IVolumeItemListener, so the
     * adapter's more-button callbacks come back to onVolumeMoreClick.
     */
    private var volumeAdapter = CommonVolumeAdapter(volumeList, this, moveMode)
    private lateinit var rvExpandableView: RecyclerView
    /**
     * These four are set only inside initData's branch for a found employee, so every later method
     * that reads them relies on that branch having run.
     */
    private lateinit var volumeCompatReq: DocCommonReq
    private lateinit var volumeCompatRepository: VolumeCompatRepository
    private lateinit var volumeRolesRepository: VolumeRolesRepository
    private lateinit var shareSpaceAndAssociatesVM: ShareSpaceAndAssociatesVM

    override fun getTransferTag(): String {
       return "MyDocsRepositoryTag"
    }

    override fun getTabId(): String {
        return "TAB_ID_SHARE_SPACE_AND_RELATIVE"
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_share_space_and_relative
    }

    /**
     * rvExpandableView must already be assigned by initView before the adapter is attached.
     * initData runs before registerListener.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvExpandableView.adapter = volumeAdapter
        initData()
        registerListener()
    }

    override fun initView(view: View) {
        rvExpandableView = view.findViewById(R.id.rv_expandable_list)
        // The list holds spaces, which a tap opens, so the bar offers no filter, select or sort.
        for (id in intArrayOf(R.id.cb_filter_mode, R.id.cb_select_mode, R.id.tv_sort)) view.findViewById<View>(id).visibility = View.GONE
    }

    /**
     * Does nothing while the fragment has no context. Everything after the lookup runs only when
     * queryEmpInSync returns an employee.
     */
    fun initData() {
        if (context == null) {
            return
        }
        val orgCode = PersonalShareInfo.getInstance().getCurrentOrg(context)
        val userId = LoginUserInfo.getInstance().getLoginUserId(context)

        EmployeeManager.instance.queryEmpInSync(
            context!!,
            userId, orgCode
        )?.let {
            // Passes the found employee's id and this fragment's moveMode to the base request
            // helper.
            makeDocCommonRequest(it.id, "employee", orgCode, "", "",moveMode)
            // The current org code is used as both volumeId and ownerCode; type, parent and
            // collection are left empty.
            volumeCompatReq = makeThisRequest(
                PersonalShareInfo.getInstance().getCurrentOrg(context),
                "", PersonalShareInfo.getInstance().getCurrentOrg(context),
                "", ""
            )

            // The repository is built with an empty request, and the filled-in request is passed
            // on each load instead.
            volumeCompatRepository = VolumeCompatRepository(
                DocCommonReq.Builder(activity).build()
            )
            // Registered under this tag so showPasswordDialog can get the same instance back from
            // RepositoryManager.
            RepositoryManager.getInstance().setRepository("VolumeCompatRepositoryTag", volumeCompatRepository)
            volumeRolesRepository = VolumeRolesRepository(executors)
            // Scoped to this fragment. It is given the repository before getVolumeCompat is
            // observed.
            shareSpaceAndAssociatesVM = ViewModelProvider(this)[ShareSpaceAndAssociatesVM::class.java]
            shareSpaceAndAssociatesVM.setVolumeCompatRepository(volumeCompatRepository)
            // The local load runs on the IO dispatcher, off the main thread.
            lifecycleScope.launch(Dispatchers.IO) {
                volumeCompatRepository.loadLocalCompat(volumeCompatReq, true)
            }
            // Observing with viewLifecycleOwner ties the observer to the view, so it is removed
            // when the view is destroyed.
            shareSpaceAndAssociatesVM.getVolumeCompat()?.observe(viewLifecycleOwner, Observer { volumeCompatList ->
                volumeList = volumeCompatList
                volumeAdapter.setNewData(volumeCompatList)
            })
            showFabView()
        }
    }

    /**
     * Maps the tapped position to volumeList and sends it through the same path as a direct item
     * tap.
     */
    fun registerListener() {
        volumeAdapter.setOnItemClickListener(object :
            BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                onVolumeItemClick(volumeList[position])
            }
        })
    }

    /**
     * The employee lookup is delegated to listener, and its callback builds the base request only
     * for a non-null employee, passing 0 as the move mode. When listener is null, that step is
     * skipped.
     */
    override fun onOrganizationSwitched(orgCode:String) {
        val userId = LoginUserInfo.getInstance().getLoginUserId(context)
        listener?.OnEmployeeQuery(
            userId,
            orgCode,
            object : IEmployeeQueryedListener {
                override fun OnEmployeeQueryed(employee: Employee?) {
                    if (employee == null) {
                        return
                    }
                    makeDocCommonRequest(employee.id, "employee", orgCode, "", "", 0)
                }
            })

        // The new request is keyed by the new org as ownerCode only, with every other field empty,
        // and is reloaded on the IO dispatcher.
        volumeCompatReq = makeThisRequest(
            "", "", orgCode,
            "", ""
        )
        lifecycleScope.launch(Dispatchers.IO) {
            volumeCompatRepository.loadLocalCompat(volumeCompatReq, true)
        }
    }

    /**
     * Builds a DocCommonReq from the activity, setting the five fields in the order given.
     */
    private fun makeThisRequest(
        volumeId: String,
        volumeType: String,
        ownerCode: String,
        parentId: String,
        collectionType: String
    ): DocCommonReq {
        return DocCommonReq.Builder(activity)
            .volumeId(volumeId)
            .volumeType(volumeType)
            .ownerCode(ownerCode)
            .parentId(parentId)
            .collectionType(collectionType)
            .build()
    }

    /**
     * A null volume gets the no-permission toast. Otherwise the volume is identified by id, type
     * and owner for the role lookup.
     */
    override fun onVolumeMoreClick(volume: Volume?) {
        if (volume == null) {
            toastMessage(getString(R.string.doc_ops_no_auth))
            return
        }
        val dialog = WorkplusBottomPopDialog()
        val docCommonReq = DocCommonReq.Builder(activity)
            .volumeId(volume.volumeId)
            .volumeType(volume.volumeType)
            .ownerCode(volume.ownerCode)
            .build()

        // The role is fetched in a coroutine on the main thread, so the wait does not block it.
        lifecycleScope.launch(Dispatchers.Main) {
            // result.acl decides which menu entries appear, and it is also passed on to the
            // settings screen.
            val result = volumeRolesRepository.getCurrentVolumeRole(docCommonReq)

            val popupList = makePopupDialogList(result.acl)
            // When the role allows neither action, no dialog is shown and the user gets the
            // no-permission toast instead.
            if (ListUtil.isEmpty(popupList)) {
                toastMessage(getString(R.string.doc_ops_no_auth))
                return@launch
            }
            dialog.refreshData(popupList.toTypedArray())
            dialog.setItemOnListener(object : WorkplusBottomPopDialog.BottomPopDialogOnClickListener {
                override fun onDialogOnClick(item: String?) {
                    dialog.dismiss()
                    // Menu entries are told apart by their displayed text, so this must compare
                    // against the same string resources makePopupDialogList adds.
                    if (item == getString(R.string.docs_setting)) {
                        val intent = Intent()
                        // The settings screen is named by class string within this app's package,
                        // not by class reference.
                        val comp = ComponentName(
                            AppUtil.getPackageName(
                                context
                            ),
                            "com.velbevan.workplus.module.docs_center.activity.DocVolumeSettingActivity"
                        )
                        intent.component = comp
                        intent.putExtra("INTENT_VOLUME_PARAMS", volume)
                        intent.putExtra("INTENT_VOLUME_ACL", result.acl)
                        startActivity(intent)
                    } else if (item == getString(R.string.docs_delete)) {
                        showDeleteVolumeAlertDialog(volume)
                    }
                }
            })

            // Colors only the delete entry, matched by its text.
            dialog.setItemTextValueColor(
                getString(R.string.docs_delete),
                ContextCompat.getColor(context!!, R.color.doc_red_F12525)
            )
            dialog.show(parentFragmentManager, "delete_volume")
        }
    }

    /**
     * Settings comes before delete. For example, an acl that allows both gives [setting, delete],
     * one that allows only deletion gives [delete], and one that allows neither gives an empty
     * list, which the caller treats as no permission.
     */
    private fun makePopupDialogList(acl: Int): ArrayList<String> {
        var popupList = arrayListOf<String>()
        if (canVolumeSettings(acl)) {
            popupList.add(getString(R.string.docs_setting))
        }
        if (canDeleteVolume(acl)) {
            popupList.add(getString(R.string.docs_delete))
        }
        return popupList
    }

    /**
     * First step of deletion: a classic confirm dialog whose bright button opens the password
     * prompt. The empty cancel listener means cancelling just closes it.
     */
    private fun showDeleteVolumeAlertDialog(volume: Volume) {
        val dialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.CLASSIC).apply {
            setTitle(R.string.doc_delete_volume)
            setContent(R.string.doc_delete_volume_tip)
            setCancelable(true)
            setOnCancelListener { }
            // the dialog's own context is used for the color
            setBrightBtnTextColor(ContextCompat.getColor(context, R.color.doc_red_F12525))
            setClickBrightColorListener(object : AtworkAlertInterface.OnBrightBtnClickListener {
                override fun onClick(alertInterface: AtworkAlertInterface?) {
                    showPasswordDialog(volume)
                }
            })
        }
        dialog.show()
    }

    /**
     * Second step of deletion: the volume is deleted only after a non-empty password is entered.
     */
    private fun showPasswordDialog(volume: Volume) {
        val dialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.INPUT).apply {
            setTitleText(R.string.doc_please_input_password)
            setInputHint(R.string.doc_please_input_password)
            // The text class combined with the password variation makes the field mask what is
            // typed.
            setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT)
            setCancelable(true)
            setOnEditInputListener(object : AtworkAlertDialog.OnEditInputListener {
                override fun onTextValue(text: String?) {
                    // Null or empty input sends no delete request.
                    if (TextUtils.isEmpty(text)) {
                        return
                    }
                    val docCommonReq = DocCommonReq.Builder(activity)
                        .volumeId(volume.volumeId)
                        .volumeType(volume.volumeType)
                        .ownerCode(volume.ownerCode)
                        .build()
                    // Gets the instance that initData registered under this tag, so the cast
                    // depends on initData having stored it.
                    val shareSpaceRepository = RepositoryManager.getInstance().getRepository("VolumeCompatRepositoryTag") as VolumeCompatRepository

                    // The delete call runs on the IO dispatcher and receives the entered password
                    // and the host activity.
                    lifecycleScope.launch(Dispatchers.IO) {
                        shareSpaceRepository.deleteVolume(docCommonReq, text!!, activity!!)
                    }
                }
            })
            setClickBrightColorListener(object : AtworkAlertInterface.OnBrightBtnClickListener {
                override fun onClick(alertInterface: AtworkAlertInterface?) {
                    // The bright button only hides the keyboard.
                    ScreenUtils.hideInput(activity)
                }
            })
        }
        dialog.show()
    }

    /**
     * Opens the directory screen for the tapped volume, passing its id, type, owner and name, with
     * the remaining parameters empty or false.
     */
    override fun onVolumeItemClick(volume: Volume?) {
        if (volume == null) {
            return
        }
        val intent = Intent()
        val intentParams =
            DocIntentParams(volume.volumeId,"",
                volume.volumeType,
                volume.ownerCode,
                "",
                volume.name,
                "", false
            )
        intent.putExtra("INTENT_PARAMS", intentParams)
        // Forwards this fragment's move mode, and adds the save-message and ops extras only when
        // the base class has them set.
        intent.putExtra("INTENT_MOVE_MODE", moveMode)
        if (chatPostMessage != null) {
            intent.putExtra("INTENT_DOC_SAVE_MESSAGE", chatPostMessage)
        }
        if (docOpsParams != null) {
            intent.putExtra("INTENT_DOC_OPS_PARAMS", docOpsParams)
        }
        // Request code 10051 is the one onActivityResult checks.
        startActivityForResult(this, "com.velbevan.workplus.module.docs_center.activity.DocDirActivity", intent, 10051)
    }

    /**
     * Ignores any other request code, a missing intent and any result other than OK. When the
     * child screen asks to be dismissed, the host activity finishes with the same intent as its
     * own OK result, so the result passes one more screen up.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 10051) {
            if (data == null || resultCode != Activity.RESULT_OK) {
                return
            }
            val finishActivity = data.getBooleanExtra("INTENT_DISMISS_ACTIVITY", false)
            if (finishActivity) {
                activity?.setResult(Activity.RESULT_OK, data)
                activity?.finish()
            }
        }
    }
}
