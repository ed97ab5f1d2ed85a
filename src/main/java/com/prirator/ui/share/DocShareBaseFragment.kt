/*
 * Lists a user's document shares, lets the user act on each share, and leaves the view setup to
 * subclasses. When the view is created, the adapter is built, the subclass's findViews binds the
 * widgets, and initData reads the intent parameters, wires repository and view model, then loads
 * the list and observes it. Tapping "more" on an item fetches its access rights off the main
 * thread and offers view-link, reshare or invalidate entries. Reshare opens a separate share
 * screen, and its result triggers a reload of the list through the same repository.
 */
package com.prirator.ui.share

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocIntentParams
import com.prirator.api.request.DocItemParams
import com.prirator.model.Doc
import com.prirator.model.DocCollection
import com.prirator.model.DocShare
import com.prirator.model.DocShower
import com.prirator.repository.CommonRepository
import com.prirator.repository.DocShareListRepository
import com.prirator.repository.RepositoryManager
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.common.CommonDocsAdapter
import com.prirator.ui.inter.IDocItemFunctionListener
import com.prirator.utli.canShareItem
import com.prirator.utli.makeCommonRequest
import com.prirator.utli.startActivity
import com.prirator.utli.startActivityForResult
import com.prirator.utli.toastMessage
import com.prirator.viewmodel.DocShareListVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Subclasses pick the share list variant through isDocShare and showShareType, and bind views in
 * findViews.
 */
abstract class DocShareBaseFragment : DocsCenterBaseFragment(), IDocItemFunctionListener {

    internal lateinit var params: DocIntentParams
    internal lateinit var request: DocCommonReq
    internal lateinit var ivBack: ImageView
    internal lateinit var tvTitle: TextView
    internal lateinit var rvDocShareList: RecyclerView
    internal lateinit var tvNoDocs: TextView
    internal lateinit var repository: DocShareListRepository
    /**
     * Last non-empty list received from the view model, used to look up the share being
     * invalidated; starts empty, so lookups fail until data arrives.
     */
    private var docShareList: List<DocShare> = ArrayList()
    internal lateinit var docShareListVM: DocShareListVM
    /**
     * Created in onViewCreated before findViews and initData run, so both the subclass and the
     * list observer can reach it.
     */
    internal var adapter: CommonDocsAdapter? = null
    /**
     * Passed to every list load and to the invalidate call, so one flag selects which share list
     * the repository works on.
     */
    abstract val isDocShare: Boolean
    /**
     * Fed into the adapter's item parameters as its showShare value.
     */
    abstract val showShareType: String

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts with an empty list; items arrive only later through setNewData in the observer.
        adapter = CommonDocsAdapter(mutableListOf(), this, DocItemParams.Builder()
                .showDocPath(false)
                .itemAdapterType("Share")
                .showShare(showShareType)
                .build())
        // Must run before initData and initListener, since both use the lateinit views it is
        // expected to assign.
        findViews(view)
        initData()
        initListener()
    }

    private fun initData() {
        if (arguments == null) {
            return
        }

        // params is only assigned when the argument is present; the next line reads it
        // unconditionally.
        if (arguments!!["INTENT_DOC_PARAMS"] != null) {
            params = (arguments!!.get("INTENT_DOC_PARAMS")) as DocIntentParams
        }
        request = makeCommonRequest(activity, params)
        repository = DocShareListRepository(request)
        // Scoped to this fragment, so the same view model instance survives configuration changes
        // and gets its repository set again each time the view is created.
        docShareListVM = ViewModelProvider(this).get(DocShareListVM::class.java)
        docShareListVM.setRepository(repository)

        // The load is started before the observer is attached; LiveData still delivers the latest
        // value to the new observer, so the first result is not lost.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            repository.callApiShareList(isDocShare)
            docShareListVM.shareList?.observe(viewLifecycleOwner, Observer {
                // An empty or missing list shows the placeholder and keeps the previous
                // docShareList, so a later invalidate can still match a stale entry.
                if (ListUtil.isEmpty(it)) {
                    showNoDocs(true)
                    return@Observer
                }
                showNoDocs(false)
                docShareList = it
                adapter?.setNewData(docShareList)
            })
        }
    }

    private fun initListener() {
        ivBack.setOnClickListener {
            activity?.finish()
        }
    }

    override fun onDocItemMoreClick(docShower: DocShower, docItemParams: DocItemParams) {
        // The permission check runs on the IO dispatcher, and the dialog is built and shown back
        // on the main thread.
        lifecycleScope.launch(Dispatchers.Main) {
            val moreDialog = WorkplusBottomPopDialog()
            val availableList = withContext(Dispatchers.IO) {
                makePermissionPopUpList(docShower)
            }

            // An empty list means the item's ACL does not allow sharing, so only a toast is shown.
            if (ListUtil.isEmpty(availableList)) {
                val text = getString(R.string.doc_ops_no_auth)
                toastMessage(text)
            } else {
                moreDialog.refreshData(availableList.toTypedArray())
                moreDialog.setItemOnListener(object : WorkplusBottomPopDialog.BottomPopDialogOnClickListener {
                    override fun onDialogOnClick(value: String) {
                        moreDialog.dismiss()
                        // Entries are matched by their displayed string, so the labels here must
                        // be the same resources used in makePermissionPopUpList.
                        if (value == getString(R.string.doc_view_share_link))
                            showShareResult(docShower)
                        else if (value == getString(R.string.doc_reshare)) {
                            reShare(docShower)
                        } else if (value == getString(R.string.doc_set_share_invalid)) {
                            showExpireDocDialog(docShower)
                        }
                    }
                })
                moreDialog.show(parentFragmentManager, "Show_more_item")
            }

        }
    }

    override fun onDocFavoriteClick(docShower: DocShower) {
        if (docShower is Doc) {
            docShower
        } else {
            (docShower as DocCollection).convertToDoc()
        }
    }

    private fun showNoDocs(showNoDocs: Boolean) {
        tvNoDocs.visibility = if (showNoDocs) View.VISIBLE else View.GONE
        rvDocShareList.visibility = if (showNoDocs) View.GONE else View.VISIBLE
    }

    /**
     * Builds the menu from the item's ACL and its expiry time. Example: a share expiring in the
     * future yields [view link, reshare, set invalid]; one whose expiry equals or precedes now
     * yields only [reshare]; no share right yields an empty list.
     */
    private suspend fun makePermissionPopUpList(docShower: DocShower): ArrayList<String> {
        val popUpList = ArrayList<String>()
        val commonRepo = RepositoryManager.getInstance().getRepository("CommonRepositoryTag") as CommonRepository
        val commonParams = DocCommonReq.Builder(activity!!)
                .volumeId(docShower.volumeId())
                .volumeType(docShower.volumeType())
                .ownerCode(docShower.ownerCode())
                .itemId(docShower.itemId)
                .build()
        // Suspends on a repository call for the item's current ACL; the caller runs this on the IO
        // dispatcher.
        val acl = commonRepo.getCurrentItemAcl(commonParams).acl
        if (!acl.canShareItem()) return popUpList

        val expireTimeDiff = docShower.expireTime() - TimeUtil.getCurrentTimeInMillis()
        popUpList.add(getString(R.string.doc_reshare))
        if (expireTimeDiff > 0) {
            // a share that has not expired yet can also be viewed or invalidated
            popUpList.add(0, getString(R.string.doc_view_share_link))
            popUpList.add(getString(R.string.doc_set_share_invalid))
        }
        return popUpList
    }

    /**
     * Converts the share back to a doc, fetches its volume info, and opens the share screen with
     * both as extras.
     */
    private fun reShare(docShower: DocShower) {
        lifecycleScope.launch(Dispatchers.Main) {
            val doc = docShower.convertDoc()

            val commonRepo = RepositoryManager.getInstance().getRepository("CommonRepositoryTag") as CommonRepository
            val commonParams = DocCommonReq.Builder(this@DocShareBaseFragment.activity)
                    .volumeId(doc.volumeId)
                    .volumeType(doc.volumeType())
                    .ownerCode(doc.ownerCode)
                    .build()

            // Volume info is loaded off the main thread before the intent is built, because the
            // share screen receives it as an extra.
            val volumeInfo = withContext(Dispatchers.IO) {
                commonRepo.getCurrentVolumeInfo(commonParams)
            }
            val shareIntent = Intent()
            shareIntent.putExtra("INTENT_DOC_PARAMS", doc)
            shareIntent.putExtra("INTENT_VOLUME_INFO", volumeInfo)
            // The share screen is started by class name with request code 10059, which
            // onActivityResult matches to reload the list.
            startActivityForResult(this@DocShareBaseFragment,
                    "com.velbevan.workplus.module.docs_center.activity.DocShareActivity", shareIntent, 10059)
        }
    }

    internal fun showExpireDocDialog(docShower: DocShower) {
        // The shareId comes from the loaded list, matched by the tapped share's id. If nothing
        // matches, for example before the list has loaded, no dialog is shown.
        val shareDocItem = docShareList.find { docShareItem ->
            docShareItem.shareId == (docShower as? DocShare)?.shareId
        }

        if (shareDocItem != null) {
            val expireDialog = AtworkAlertDialog(context)
            expireDialog.type = AtworkAlertDialog.Type.SIMPLE
            expireDialog.setContent(R.string.doc_set_share_invalid_tip)
            expireDialog.setBrightBtnTextColor(ContextCompat.getColor(expireDialog.context, R.color.doc_red_F12525))
            expireDialog.setClickBrightColorListener(object : AtworkAlertInterface.OnBrightBtnClickListener {
                override fun onClick(value: AtworkAlertInterface) {
                    val paramsOverdue = JSONObject()
                    val shareIdList = JSONArray()
                    shareIdList.put(shareDocItem.shareId)
                    paramsOverdue.put("ids", shareIdList)
                    // Overwrites params on the shared request object, so any later call using
                    // request carries this ids payload.
                    request.params = paramsOverdue.toString()
                    lifecycleScope.launch(Dispatchers.Main) {
                        // The invalidate call runs in the fragment's lifecycle scope; the dialog
                        // is dismissed right away without waiting for it.
                        repository.makeShareOverdue(request, isDocShare)
                    }
                    expireDialog.dismiss()
                }
            })
            expireDialog.show()
        }
    }

    private fun showShareResult(docShower: DocShower) {
        if (docShower is DocShare) {
            val shareIntent = Intent()

            // The base URL gets a trailing slash when it lacks one, so a base ending in "/" and
            // one without both produce base + "/s/" + shareId with a single slash.
            var adminUrl = AtworkConfig.ADMIN_URL

            adminUrl = if (adminUrl.endsWith("/")) {
                adminUrl
            } else {
                "$adminUrl/"
            }

            val url = adminUrl + "s/" + docShower.shareId
            shareIntent.putExtra("INTENT_DOC_SHARE_NAME", docShower.docDisplayName())
            shareIntent.putExtra("INTENT_DOC_SHARE_LINK", url)
            shareIntent.putExtra("INTENT_DOC_SHARE_PASSWORD", docShower.password)
            // Opens the result screen by class name with the share's name, link and password as
            // extras; non-DocShare items do nothing.
            startActivity(context, "com.velbevan.workplus.module.docs_center.activity.DocShareResultActivity", shareIntent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 10059 is handled, and the list is reloaded whatever the result code,
        // even when the share screen was cancelled.
        when (requestCode) {
            10059 -> {
                lifecycleScope.launch(Dispatchers.Main) {
                    repository.callApiShareList(isDocShare)
                }
            }
        }
    }

    /**
     * Called from onViewCreated before initData; implementations must assign ivBack, tvTitle,
     * rvDocShareList and tvNoDocs.
     */
    abstract fun findViews(view: View)

}
