/*
 * Shows the signed-in employee's recently used documents above their favorite documents in one
 * scrolling list, and sends the number of expiring documents to other screens by local broadcast.
 * Both CommonDocsAdapter instances are built when the fragment is constructed. initView nests the
 * recent adapter in a header attached to the favorites adapter. initData builds one DocCommonReq
 * per list, wraps each in a repository registered with RepositoryManager, and observes the
 * ViewModel's LiveData. Row taps, the more menu, rename and unfavorite all go back through those
 * same requests and repositories, and the refresh broadcasts and organization switches reload
 * them.
 */
package com.prirator.ui.protal

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.infrastructure.manager.employee.EmployeeManager
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocItemParams
import com.prirator.model.CheckRole
import com.prirator.model.Doc
import com.prirator.model.DocCollection
import com.prirator.model.DocShower
import com.prirator.repository.DocExpiringRepository
import com.prirator.repository.DocFavoriteListRepository
import com.prirator.repository.RecentUseListRepository
import com.prirator.repository.RepositoryManager
import com.prirator.ui.common.CommonDocsAdapter
import com.prirator.ui.inter.IDocItemFunctionListener
import com.prirator.ui.inter.IEmployeeListListener
import com.prirator.ui.inter.IEmployeeQueryedListener
import com.prirator.ui.protal.component.RecentAndFavoriteHeader
import com.prirator.utli.canViewItem
import com.prirator.utli.getExpiringTime
import com.prirator.utli.isSupportPreviewOnline
import com.prirator.utli.popupMoreDialog
import com.prirator.utli.previewDoc
import com.prirator.utli.toastMessage
import com.prirator.viewmodel.RecentAndFavoriteVM

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DocRecentAndFavoriteFragment(fab: FloatingActionButton, val listener:IEmployeeListListener?) : DocsCenterPortalBaseFragment(fab, 0),IDocItemFunctionListener
{

    // Registered in onViewCreated for both actions and unregistered in onDestroy. Each action is
    // tested on its own, and a null intent or action compares unequal, so it triggers nothing.
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context1: Context?, intent: Intent?) {
            if (intent?.action.equals("RECEIVER_ACTION_REFRESH")) {
                repositoryRefresh()
            }
            if(intent?.action.equals("RECEIVER_EXPIRING_REFRESH")){
                expiringRefresh()
            }
        }
    }

    // Hosts both lists: the favorites rows, with the recent-use section attached as their header
    // in initView.
    private lateinit var rvFavorite : RecyclerView

    private lateinit var recentDocCommonReq: DocCommonReq
    private lateinit var favoriteDocCommonReq: DocCommonReq
    private lateinit var expireCommonReq: DocCommonReq
    private lateinit var recentUseRepository: RecentUseListRepository
    private lateinit var favoriteRepository : DocFavoriteListRepository
    private lateinit var expiringRepository: DocExpiringRepository
    // These hold the sorted lists last handed to each adapter. Click handlers index into them by
    // position, so they must stay in the same order as the adapter data.
    private var recentDocsList: List<DocCollection> = ArrayList()
    private var favoriteDocsList: List<DocCollection> = ArrayList()
    private lateinit var recentDocAdapter :CommonDocsAdapter
    private lateinit var favoriteDocAdapter :CommonDocsAdapter
    private lateinit var recentAndFavoriteVM:RecentAndFavoriteVM
    private lateinit var recentHeaderView:RecentAndFavoriteHeader



    // The adapters exist before any view, so initView and registerListener can use them. The
    // adapterType strings set here travel with each row into onDocItemMoreClick and decide in
    // rename which repository handles the rename. isFavorite feeds the permission menu.
    init {
        val recentParams = DocItemParams.Builder().build()
        recentParams.adapterType = "RecentUse"
        recentDocAdapter = CommonDocsAdapter(listener = this,
            docItemParams = recentParams)

        val favoriteParams = DocItemParams.Builder().build()
        favoriteParams.isFavorite = true
        favoriteParams.adapterType = "Favorite"
        favoriteDocAdapter = CommonDocsAdapter(listener = this,
            docItemParams = favoriteParams)
    }

    override fun getTabId(): String {
        return "TAB_ID_RECENT_AND_FAVORITE"
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_recent_and_favorite
    }

    // Repositories and observers are set up before the receiver is registered, so a refresh
    // broadcast finds them ready. If the employee was not found, the handlers' isInitialized
    // checks turn the broadcast into a no-op.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        registerListener()
        registerReceiver(receiver, IntentFilter().apply {
            addAction("RECEIVER_ACTION_REFRESH")
            addAction("RECEIVER_EXPIRING_REFRESH")
        })
    }

    // Without an activity the method returns before rvFavorite is assigned.
    override fun initView(view: View) {
        if(activity == null){
            return
        }
        rvFavorite = view.findViewById(R.id.rv_favorite)
        // Both lists here are always newest first and a tap on a row opens it, so the bar offers
        // no filter, select or sort (the full recent list hides its select as well).
        for (id in intArrayOf(R.id.cb_filter_mode, R.id.cb_select_mode, R.id.tv_sort)) view.findViewById<View>(id).visibility = View.GONE

        // Five matches the recent observer in initData, which shows the load-more link only when
        // more than five recent items exist.
        recentDocAdapter.defItemCount = 5
        recentHeaderView = RecentAndFavoriteHeader(activity!!)
        recentHeaderView.rvRecentUse.adapter = recentDocAdapter

        rvFavorite.adapter = favoriteDocAdapter
        // The recent section is a header of the favorites adapter, so both lists scroll together
        // in one RecyclerView.
        favoriteDocAdapter.addHeaderView(recentHeaderView)

    }

    private fun initData() {

        if(context == null){
            return
        }

        val domainId = PersonalShareInfo.getInstance().getCurrentOrg(context)
        val loginUserId = LoginUserInfo.getInstance().getLoginUserId(context)
        // The employee is looked up synchronously on the calling thread. If none is found for this
        // user and org, none of the requests, repositories or the ViewModel are created, and those
        // lateinit fields stay unset.
        val userCurEmp = EmployeeManager.instance.queryEmpInSync(context!!, loginUserId, domainId)

            if(userCurEmp != null){
                makeDocCommonRequest(userCurEmp.id, "employee", domainId, "","",0)
                recentDocCommonReq = makeThisRequest(userCurEmp.id, "employee", domainId,"","recently_usage")

                favoriteDocCommonReq = makeThisRequest(userCurEmp.id, "employee", domainId,"","favorite")

                expireCommonReq = makeThisRequest("", "", domainId,"","")

                // Each repository is registered in the shared RepositoryManager under a fixed tag,
                // so it can be fetched there by that tag.
                expiringRepository = DocExpiringRepository(expireCommonReq).apply {
                    RepositoryManager.getInstance().setRepository("ExpiringRepositoryTag",this)
                }

                recentUseRepository = RecentUseListRepository(recentDocCommonReq)
                favoriteRepository = DocFavoriteListRepository(favoriteDocCommonReq).apply {
                    RepositoryManager.getInstance().setRepository("FavoriteDocsRepositoryTag",this)
                }

                RepositoryManager.getInstance().setRepository("RecentDocsRepositoryTag",recentUseRepository)
                // The ViewModel is scoped to this fragment, but its repositories are reassigned
                // each time initData runs. The observers use viewLifecycleOwner, so they are
                // dropped with the view.
                recentAndFavoriteVM = ViewModelProvider(this)[RecentAndFavoriteVM::class.java]
                recentAndFavoriteVM.expiringDocRepository = expiringRepository
                recentAndFavoriteVM.recentUseRepository = recentUseRepository
                recentAndFavoriteVM.favoriteRepository = favoriteRepository
                recentAndFavoriteVM.recentDocList.observe(viewLifecycleOwner){
                    if(it.data != null && !ListUtil.isEmpty(it.data)){
                        recentHeaderView.viewRecentUse.visibility = View.VISIBLE
                        // Newest first: collectionTime values 300, 100, 200 become 300, 200, 100.
                        // With 6 items the load-more link shows, and with 5 it is hidden. An empty
                        // or null result hides the whole recent section without clearing the
                        // adapter.
                        recentDocsList = it.data!!.sortedByDescending { item-> item.collectionTime }
                        val count = if(recentDocsList.size > 5) View.VISIBLE else View.GONE
                        recentHeaderView.tvLoadMore.visibility = count
                        recentDocAdapter.setNewData(recentDocsList)
                    }else{
                        recentHeaderView.viewRecentUse.visibility = View.GONE
                    }
                }

                recentAndFavoriteVM.favoriteList.observe(viewLifecycleOwner){
                    // A null result keeps the previous favorites. An empty one hides the title,
                    // and setNewData still clears the rows.
                    if(it.data == null){
                        return@observe
                    }
                    if(ListUtil.isEmpty(it.data)){
                        recentHeaderView.tvFavorite.visibility = View.GONE
                    }else{
                        recentHeaderView.tvFavorite.visibility = View.VISIBLE
                    }
                    favoriteDocsList = it.data!!.sortedByDescending { item-> item.collectionTime }
                    favoriteDocAdapter.setNewData(favoriteDocsList)
                }

                // Only the size of the expiring list is forwarded; for example, 3 documents give
                // an extra of 3. Null data or a missing activity sends nothing.
                recentAndFavoriteVM.getExpiringDocList(getExpiringTime()).observe(viewLifecycleOwner){
                    if(activity == null || it.data == null ) return@observe
                    LocalBroadcastManager.getInstance(activity!!).sendBroadcast(Intent("ACTION_REFRESH_MORE_DOT").apply {
                        putExtra("INTENT_REFRESH_MORE_RED_DOT_COUNT",it.data!!.size)
                    })
                }
            }

    }

    private fun registerListener() {
        // Positions index the stored sorted lists directly, which relies on the same lists having
        // been passed to setNewData.
        recentDocAdapter.setOnItemClickListener { _, _, position ->
            val docCollection = recentDocsList[position]
            onDocCollectionItemClicked(docCollection)
        }
        favoriteDocAdapter.setOnItemClickListener { _, _, position ->
            val docCollection = favoriteDocsList[position]
            onDocCollectionItemClicked(docCollection)
        }
    }

    // Copies the collection's fields into a Doc, fetches its ACL on the IO dispatcher and resumes
    // on Main. Without view permission it shows a toast and stops; otherwise it builds a request
    // from the doc's volume and owner and opens the preview.
    private fun onDocCollectionItemClicked(docCollection:DocCollection){

        lifecycleScope.launch(Dispatchers.Main) {
            val doc = Doc().apply {
                id = docCollection.id
                volumeId = docCollection.volumeId
                volumeType = docCollection.volumeType
                ownerCode = docCollection.ownerCode
                fileType = docCollection.itemFileType
                docDisplayName = docCollection.itemName
            }
            val acl = withContext(Dispatchers.IO){
                getCurrentDocAcl(doc).acl
            }
            if(!canViewItem(acl)){
                val msg = getString(R.string.doc_ops_no_auth)
                toastMessage(msg)
                return@launch
            }

            val req = makeThisRequest(doc.volumeId,doc.volumeType,doc.ownerCode,doc.parentId,"")
            previewDoc(lifecycleScope,context,doc,req,false)

        }
    }

    // Checking recentUseRepository suffices because initData creates all three repositories
    // together or none. The listener resolves the employee for the new org through a callback, and
    // a null employee leaves the old requests in place.
    override fun onOrganizationSwitched(orgCode: String) {
        if (!::recentUseRepository.isInitialized) return
        val loginUserId = LoginUserInfo.getInstance().getLoginUserId(context)
        listener?.OnEmployeeQuery(loginUserId,orgCode, object : IEmployeeQueryedListener {
            override fun OnEmployeeQueryed(user: Employee?) {
                if(user == null){
                    return
                }
                lifecycleScope.launch(Dispatchers.IO){
                    makeDocCommonRequest(user.id, "employee", orgCode, "","",0)
                    // The request fields are reassigned, not just passed along, so later
                    // refreshes, renames and unfavorites target the new organization. Each list is
                    // reloaded and then refetched, while the expiring list is only refetched.
                    recentDocCommonReq = makeThisRequest(user.id, "employee", orgCode,"","recently_usage")
                    recentUseRepository.reloadData(recentDocCommonReq)
                    recentUseRepository.recallApi(recentDocCommonReq)

                    favoriteDocCommonReq = makeThisRequest(user.id, "employee", orgCode,"","favorite")
                    favoriteRepository.reloadData(favoriteDocCommonReq)
                    favoriteRepository.recallApi(favoriteDocCommonReq)

                    expireCommonReq = makeThisRequest("", "", orgCode,"","")
                    expiringRepository.recallApi(expireCommonReq,getExpiringTime())
                }
            }
        })
    }


    // Empty strings fill the fields a caller does not use, as in the expiring request, which sets
    // only the owner code.
    fun makeThisRequest(volumeId:String,volumeType: String , ownerCode: String , parentId: String, collectionType:String): DocCommonReq {
        return DocCommonReq.Builder(activity)
            .volumeId(volumeId)
            .volumeType(volumeType)
            .ownerCode(ownerCode)
            .parentId(parentId)
            .collectionType(collectionType)
            .build()
    }

    // The ACL is loaded on IO before the menu is built, because the menu entries depend on
    // permissions, on directory versus file and on whether the row came from the favorites
    // adapter.
    override fun onDocItemMoreClick(docShower: DocShower, docItemParams: DocItemParams) {
        lifecycleScope.launch(Dispatchers.Main){
            val aclRes = withContext(Dispatchers.IO){
                getCurrentDocAcl(docShower)
            }

            val menuList  =  makePermissionPopUpList(docShower.docType() == "directory",
                docShower.convertDoc(), aclRes.acl,docItemParams.isFavorite
            )
            /**
             * 先去掉删除和移动功能
             */
            menuList.remove(getString(R.string.docs_delete))
            menuList.remove(getString(R.string.docs_move))

            // Edit history is appended last, and only when rename survived the permission filter
            // and the file name supports online preview.
            if(menuList.contains(getString(R.string.doc_more_item_rename)) && docShower.docDisplayName().isSupportPreviewOnline()){
                menuList.add(getString(R.string.doc_edit_history))
            }

            // Writes this row's item id into the inherited shared request before it goes to the
            // popup, so the request reflects only the most recently opened row.
            docCommonReq.itemId = docShower.itemId
            activity?.let {
                popupMoreDialog(lifecycleScope, it,this@DocRecentAndFavoriteFragment,menuList,docCommonReq,docShower,null,docItemParams.adapterType,false)
            }
        }
    }

    // Prefills the input with FileData.getFileDisplayName of the current name. An empty entry is
    // ignored and no rename is sent.
    fun renameFileDialog(docShower: DocShower, adapterType: String) {
        AtworkAlertDialog(activity, AtworkAlertDialog.Type.INPUT).apply {
            setTitleText(R.string.doc_more_item_rename)
            setInputHint(R.string.docs_please_input_folder_name)
            setCancelable(true)
            setEditTextLabel(FileData.getFileDisplayName(docShower.docDisplayName()), true)
            setOnEditInputListener { value ->
                if (TextUtils.isEmpty(value)) return@setOnEditInputListener
                rename(docShower, value, adapterType)
            }
            setClickBrightColorListener{ hideInput(activity) }
            showInput(activity)
            show()
        }
    }


    // Clears ops on the shared request, then builds a request naming just this item. adapterType
    // "Favorite" sends the rename through the favorites repository with its list request; any
    // other value, including "RecentUse", uses the recent repository.
    private fun rename(docShower: DocShower, name: String, adapterType: String) {
        docCommonReq.ops = ""
        val req:DocCommonReq = DocCommonReq.Builder(activity)
            .volumeId(docShower.volumeId())
            .volumeType(docShower.volumeType())
            .ownerCode(docShower.ownerCode())
            .itemId(docShower.itemId)
            .build()

        lifecycleScope.launch(Dispatchers.IO){
            if(adapterType == "Favorite"){
                favoriteRepository.renameFile(favoriteDocCommonReq,req,docShower, name)
            }else{
                recentUseRepository.renameFile(recentDocCommonReq,req,docShower, name)
            }
        }
    }

    // Only DocCollection rows are handled, and the call always removes a favorite, whichever
    // adapter the row is in. The single row is wrapped in a list for the batch delete, which runs
    // on IO.
    override fun onDocFavoriteClick(shower: DocShower) {
        if(shower !is DocCollection || !::favoriteRepository.isInitialized){
            return
        }

        lifecycleScope.launch(Dispatchers.IO){
            val list = ArrayList<DocCollection>()
            list.add(shower)
            favoriteRepository.deleteFavoriteDocCollection(favoriteRepository,favoriteDocCommonReq,list)
        }

    }



    // This tag is passed to uploadFilesToDocCenter in onActivityResult.
    override fun getTransferTag(): String {
        return "MyDocsRepositoryTag"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if(requestCode == 10060 && resultCode == Activity.RESULT_OK && data != null){
            val checkRole = data.getParcelableExtra<CheckRole>("INTENT_CHECK_ROLE_PARAMS")
            if(checkRole == null){
                return
            }
        }

        // Files picked under 10061 are stored in selectedFileData. On a mobile connection a
        // warning dialog is shown first with "ResetDoc"; otherwise the upload starts at once under
        // getTransferTag().
        if(requestCode == 10061 && resultCode == Activity.RESULT_OK){
            val docList: ArrayList<FileData> = data!!.getSerializableExtra("GET_FILE_LIST_FLAG") as ArrayList<FileData>
            selectedFileData = docList
            if(NetworkStatusUtil.isMobileNetWorkConnectedOrConnecting(context)){
                showWarningDialog("ResetDoc")
                return
            }
            uploadFilesToDocCenter(getTransferTag(), "ResetDoc")
            return
        }
    }

    // The receiver is registered for the fragment's lifetime rather than the view's, so it is
    // removed here, before super.
    override fun onDestroy() {
        unRegisterReceiver(receiver)
        super.onDestroy()
    }

    // Checking favoriteRepository is enough, since initData assigns all repositories in one pass.
    // Both lists reload on IO with their current requests, which onOrganizationSwitched may have
    // replaced.
    private fun repositoryRefresh() {
        if (!::favoriteRepository.isInitialized) return
        lifecycleScope.launch(Dispatchers.IO) {
            favoriteRepository.reloadData(favoriteDocCommonReq)
            recentUseRepository.reloadData(recentDocCommonReq)
        }
    }

    // Refetches expiring documents with a fresh getExpiringTime() on IO, using the request last
    // set by initData or onOrganizationSwitched.
    private fun expiringRefresh() {
        if (!::expiringRepository.isInitialized) return
        lifecycleScope.launch(Dispatchers.IO) {
            expiringRepository.recallApi(expireCommonReq,getExpiringTime())
        }
    }

}
