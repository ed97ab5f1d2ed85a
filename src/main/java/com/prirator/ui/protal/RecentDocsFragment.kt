/*
 * Shows the logged-in employee's recently used docs and turns taps into selection, preview, detail
 * or per-item menu actions. After the view is created, initData builds the shared docCommonReq and
 * registers a RecentUseListRepository under "RecentDocsRepositoryTag". It then hands that
 * repository to a RecentDocVM, whose LiveData refills the adapter. Sort, filter and select-mode
 * callbacks from the base class do not touch the adapter directly. They go back through the
 * repository via refreshCacheData or reloadData, so the observer redraws. Click handlers index
 * recentDocsList by adapter position, so it has to match the order the adapter shows.
 */
package com.prirator.ui.protal

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.selnotro.atwork.infrastructure.manager.employee.EmployeeManager
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocItemParams
import com.prirator.model.CheckRole
import com.prirator.model.Doc
import com.prirator.model.DocCollection
import com.prirator.model.DocShower
import com.prirator.repository.CommonRepository
import com.prirator.repository.DocFavoriteListRepository
import com.prirator.repository.DownloadingTransferRepository
import com.prirator.repository.MyDocsRepository
import com.prirator.repository.RecentUseListRepository
import com.prirator.repository.RepositoryManager
import com.prirator.utli.canViewItem
import com.prirator.utli.isSupportPreviewOnline
import com.prirator.utli.previewDoc
import com.prirator.utli.shareDoc
import com.prirator.utli.toastMessage
import com.prirator.viewmodel.RecentDocVM

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.prirator.Resource

class RecentDocsFragment(override var moveMode: Int): DocsCenterPortalBaseFragment(null, moveMode){

    /**
     * The last sorted list handed to the adapter. Item clicks read it by position, and it stays
     * empty until the observer receives a non-empty result.
     */
    private var recentDocsList : List<DocCollection> = mutableListOf()

    private lateinit var ivBack: ImageView

    private lateinit var tvTitle: TextView

    /**
     * Both are set only in initData, which can return early. That is why the sort, filter and
     * select-mode overrides check isInitialized before using the repository.
     */
    private lateinit var recentUseVM: RecentDocVM
    private lateinit var recentUserRepository: RecentUseListRepository

    override fun getLayoutResId(): Int {
        return R.layout.fragment_recent_use
    }

    /**
     * Reports the my-docs tag, while the list repository itself is registered under
     * "RecentDocsRepositoryTag" in initData.
     */
    override fun getTransferTag(): String {
        return "MyDocsRepositoryTag"
    }

    override fun getTabId(): String {
        return "TAB_ID_RECENT"
    }

    override fun initView(view: View) {
        rvDocList = view.findViewById(R.id.rv_my_doc)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The recent list has no select-all checkbox, so the one from the shared layout is hidden.
        requireView().findViewById<CheckBox>(R.id.cb_select_mode).visibility = View.GONE

        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvTitle = view.findViewById(R.id.title_bar_common_title)

        ivBack.setImageResource(R.mipmap.icon_back)
        tvTitle.text = getText(R.string.recent_use)

        initData()
        initListener()
    }

    private fun initData(){
        // Leaves the view model and repository uninitialised if the fragment has no context or the
        // employee lookup for the current org returns null.
        val context = context?:return
        val orgId = PersonalShareInfo.getInstance().getCurrentOrg(context)
        val userId = LoginUserInfo.getInstance().getLoginUserId(context)
        val employee = EmployeeManager.instance.queryEmpInSync(context, userId, orgId)?:return
        // Runs before the repository is created, because the repository is built from
        // docCommonReq.
        makeDocCommonRequest(employee.id, "employee", orgId, "", "recently_usage", moveMode)
        recentUseVM = ViewModelProvider(this).get(RecentDocVM::class.java)
        recentUserRepository = RecentUseListRepository(docCommonReq)
        // Registering under a tag lets other code fetch this repository through RepositoryManager.
        RepositoryManager.instance.setRepository("RecentDocsRepositoryTag", recentUserRepository)
        recentUseVM.setRepository(recentUserRepository)

        // Null or empty data only shows the empty state and leaves recentDocsList and the
        // adapter's data unchanged. Otherwise the list is sorted again on every emission, so
        // flipping isSortByTime followed by a refresh is enough to reorder it.
        recentUseVM.getRecentDocList().observe(viewLifecycleOwner, Observer<Resource<ArrayList<DocCollection>>> {
            if(!isSelectMode){
                fab?.show()
            }
            val recentDocs = it?.data
            if(null != recentDocs && !ListUtil.isEmpty(recentDocs)){
                showNoDocs(false)
                if(isSortByTime){
                    // Newest first: collection times 100 and 200 come out as 200, then 100.
                    recentDocsList = recentDocs.sortedWith(RecentDocsCollectionTimeComparator())
                }else{
                    // The pinyin comparator sorts descending, and reversed() makes the result
                    // ascending. For example, "b", "a", "c" sort to c, b, a and then reverse to a,
                    // b, c.
                    recentDocsList = recentDocs.sortedWith(RecentDocsPinyinComparator()).reversed()
                }
                adapter?.selectMode = isSelectMode
                if(!isSelectMode){
                    fab?.show()
                }
                adapter?.setNewData(recentDocsList)
            }else{
                showNoDocs(true)
            }
        })
    }

    private fun initListener(){
        ivBack.setOnClickListener{
            activity?.finish()
        }
        // The position indexes recentDocsList, so it relies on the adapter holding that same list.
        adapter?.setOnItemClickListener { _ , _ , position ->
            lifecycleScope.launch(Dispatchers.Main){
                val docCollection = recentDocsList[position]
                // In select mode a tap toggles the item id in the adapter's selectedItems. The
                // more-functions bar is visible only while at least one id is selected.
                if(isSelectMode){
                    val selectedItems = adapter?.selectedItems
                    if(selectedItems!!.contains(docCollection.id)){
                        selectedItems.remove(docCollection.id)
                    }else{
                        selectedItems.add(docCollection.id)
                    }
                    viewMoreFunction?.visibility = if(selectedItems.size > 0) View.VISIBLE else View.GONE
                    adapter?.notifyDataSetChanged()
                }else{
                    // Copies the collection fields into a Doc so the ACL lookup and the target
                    // activities get the shape they expect.
                    val doc = Doc()
                    doc.id = docCollection.id
                    doc.volumeId = docCollection.volumeId
                    doc.volumeType = docCollection.volumeType
                    doc.ownerCode = docCollection.ownerCode
                    doc.fileType = docCollection.itemFileType
                    doc.docDisplayName = docCollection.itemName
                    // The ACL is fetched on the IO dispatcher. Execution resumes on Main for the
                    // permission check and the activity start.
                    val docAcl = withContext(Dispatchers.IO){
                        getCurrentDocAcl(doc).acl
                    }
                    if(!canViewItem(docAcl)){
                        toastMessage(getString(R.string.doc_ops_no_auth))
                        return@launch
                    }
                    // Requires a CommonRepository to be registered under "CommonRepositoryTag";
                    // the cast expects that type.
                    val commonRepository = RepositoryManager.instance.getRepository("CommonRepositoryTag") as CommonRepository
                    val volumeInfo = commonRepository.getCurrentVolumeInfo(docCommonReq)
                    // Non-image files whose display name isSupportPreviewOnline rejects open the
                    // detail activity. Images and supported names fall through to the preview
                    // activity. Both receive the doc and the volume info.
                    if(doc.fileType != "image" && !isSupportPreviewOnline(doc.docDisplayName())){
                        val intent = Intent()
                        val cn = ComponentName(AppUtil.getPackageName(context), "com.velbevan.workplus.module.docs_center.activity.DocDetailActivity")
                        intent.component = cn
                        intent.putExtra("INTENT_DOC_PARAMS", doc)
                        intent.putExtra("INTENT_VOLUME_INFO", volumeInfo)
                        startActivity(intent)
                        return@launch
                    }
                    val intent = Intent()
                    val cn = ComponentName(AppUtil.getPackageName(context), "com.velbevan.workplus.module.docs_center.activity.DocPreviewActivity")
                    intent.component = cn
                    intent.putExtra("INTENT_DOC_PARAMS", doc)
                    intent.putExtra("INTENT_VOLUME_INFO", volumeInfo)
                    startActivity(intent)
                }
            }
        }

        // Sets ops on the shared docCommonReq, and that value remains on the request for later
        // calls that use it. The deletion runs on IO, while select mode is flipped and
        // refreshCacheData is called right away rather than after the coroutine completes.
        viewDeleteItem?.setOnClickListener {
            docCommonReq.ops = "un_favorite"
            adapter?.selectedItems?.let { selectedItems ->
                lifecycleScope.launch(Dispatchers.IO) {
                    recentUserRepository.deleteRecentDocPrivate(docCommonReq, selectedItems)
                }
            }
            isSelectMode = !isSelectMode
            viewMoreFunction?.visibility = View.GONE
            recentUserRepository.refreshCacheData()
        }
    }

    /**
     * The refresh makes the observer reapply adapter.selectMode. Leaving select mode also clears
     * the stored selected ids so they do not carry over.
     */
    override fun onSelectModeClick() {
        if(::recentUserRepository.isInitialized) recentUserRepository.refreshCacheData()
        if(!isSelectMode){
            adapter?.selectedItems?.apply { clear() }
        }
    }

    /**
     * Writes the file type into the shared request and reloads from it. This does nothing if
     * initData never created the repository.
     */
    override fun onFilterModeClick(fileType: String) {
        if(!::recentUserRepository.isInitialized) return
        docCommonReq.fileType = fileType
        lifecycleScope.launch(Dispatchers.IO){
            recentUserRepository.reloadData(docCommonReq)
        }
    }

    /**
     * Flipping the flag alone does not reorder anything. The refresh triggers the observer, which
     * re-sorts.
     */
    override fun onSortModeChange() {
        isSortByTime = !isSortByTime
        if(::recentUserRepository.isInitialized) recentUserRepository.refreshCacheData()
    }

    /**
     * New folders go to the repository registered under "MyDocsRepositoryTag". The toast appears
     * as soon as the coroutine is launched, without waiting for its result, and nothing happens if
     * that repository is absent.
     */
    override fun onNewFolder(request: DocCommonReq) {
        val repository = RepositoryManager.instance.getRepository("MyDocsRepositoryTag")
        if(null != repository){
            lifecycleScope.launch(Dispatchers.IO){
                (repository as MyDocsRepository).newFileRemote(null, request)
            }
            toastMessage(getString(R.string.doc_new_folder_tip))
        }
    }

    override fun onOrganizationSwitched(orgCode: String) {
        LoginUserInfo.getInstance().getLoginUserId(context)
    }

    /**
     * Stamps the current owner code on the item, loads its ACL on IO, and builds a menu filtered
     * by that ACL. The delete entry is always removed here. Each choice is matched by comparing
     * against the localized menu strings.
     */
    override fun onDocItemMoreClick(docShower: DocShower, docItemParams: DocItemParams) {
        lifecycleScope.launch(Dispatchers.Main){
            docShower.ownerCode(docCommonReq.ownerCode)
            val popList = WorkplusBottomPopDialog()
            val docAcl = withContext(Dispatchers.IO){
                getCurrentDocAcl(docShower)
            }
            val moreItems = makePermissionPopUpList(docShower.docType() == "directory", docShower.convertDoc(), docAcl.acl, false)
            if(moreItems.contains(getString(R.string.docs_delete))){
                moreItems.remove(getString(R.string.docs_delete))
            }
            popList.refreshData(moreItems.toTypedArray())
            popList.setItemOnListener {
                popList.dismiss()
                if(it == getString(R.string.doc_more_item_share)){
                    shareDoc(lifecycleScope, context, docCommonReq, docShower)
                }else if(it == getString(R.string.doc_more_item_download)){
                    // Converts the item into a transfer record, then starts the download through
                    // the repository under "DownloadingRepositoryTag". It sets the transfer notice
                    // flag and broadcasts ACTION_REFRESH_TRANSFER_DOT locally. Both activity and
                    // context must be non-null at this point.
                    val docTransfer = daoManager.docTransferDao().convertDocToDocTransfer(docShower,
                        "DownloadingRepositoryTag", "")
                    (RepositoryManager.instance.getRepository("DownloadingRepositoryTag") as DownloadingTransferRepository).startDownloadFile(activity as Activity, docTransfer, false)
                    PersonalShareInfo.getInstance().setDocTransferNotice(context, true)
                    LocalBroadcastManager.getInstance(context!!).sendBroadcast(Intent("ACTION_REFRESH_TRANSFER_DOT"))
                }else if(it == getString(R.string.doc_more_item_assist_member)){
                    val intent = Intent()
                    val cn =
                        ComponentName(AppUtil.getPackageName(context), "com.velbevan.workplus.module.docs_center.activity.DocRoleViewsActivity")
                    intent.component = cn
                    // Packs the item's identity and its already fetched ACL so the role view can
                    // check this document's roles without a second lookup.
                    val check = CheckRole()
                    check.itemId = docShower.itemId
                    check.volumeId = docShower.volumeId()
                    check.volumeType = docShower.volumeType()
                    check.ownerCode = docShower.ownerCode()
                    check.parentId = docShower.parentId()
                    check.checkRoleType = "CheckDocRole"
                    check.acl = docAcl.acl
                    intent.putExtra("INTENT_CHECK_ROLE_PARAMS", check)
                    intent.putExtra("INTENT_SHOW_EXPAND", true)
                    startActivity(intent)
                }else if(it == getString(R.string.doc_more_item_favorite)){
                    // Builds its own request instead of reusing docCommonReq, so the shared
                    // request's ops is left alone.
                    val docCommonParams = DocCommonReq.Builder(activity as Activity)
                        .volumeId(docShower.volumeId())
                        .volumeType(docShower.volumeType())
                        .ownerCode(docShower.ownerCode())
                        .ops("favorite")
                        .itemId(docShower.itemId)
                        .build()
                    val repository = RepositoryManager.instance.getRepository("FavoriteDocsRepositoryTag")
                    // Favoriting happens only when the registered repository is a
                    // DocFavoriteListRepository; otherwise the choice does nothing.
                    if (repository is DocFavoriteListRepository) {
                        lifecycleScope.launch(Dispatchers.IO) {
                            repository.favoriteDocOps(docCommonParams, "favorite")
                        }
                    }
                }else if(it == getString(R.string.doc_more_item_preview)){
                    previewDoc(lifecycleScope, context, docShower, docCommonReq, false)
                }
            }
            popList.show(parentFragmentManager, "Show_more_item")
        }
    }
}
