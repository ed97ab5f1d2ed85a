/*
 * Shows the storage volumes of the current organization, kept to the group chosen by checkType.
 * When the view is created, the RecyclerView is bound to the adapter. Then a request is built from
 * the current org code and given to a new repository, which the view model also receives. A
 * coroutine loads the local share space and then observes the view model's volumeList. Each
 * emission is filtered by filterDataByCheckType before it reaches the adapter.
 * onOrganizationSwitched reuses the repository that initData creates, so it must only be called
 * after initData has run.
 */
package com.prirator.ui.setting

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.model.Volume
import com.prirator.repository.CheckSpaceSizeRepository
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.common.VolumeSpaceAdapter
import com.prirator.viewmodel.CheckSpaceSizeVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Only the values "employee" and "custom and org" are matched in filterDataByCheckType. Any other
 * value always gives an empty list.
 */
class DocSettingCheckSpaceFragment(val checkType: String) : DocsCenterBaseFragment() {


    private lateinit var repository: CheckSpaceSizeRepository

    private lateinit var checkSpaceSizeVM : CheckSpaceSizeVM

    private lateinit var ownerCode : String

    private val adapter = VolumeSpaceAdapter()

    private  lateinit var rvSpaceSizeListView : RecyclerView



    override fun getLayoutResId() = R.layout.fragment_doc_setting_check_space

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()

    }

    private fun initView(view: View) {
        rvSpaceSizeListView = view.findViewById(R.id.rv_space_used_list)
        rvSpaceSizeListView.adapter = adapter

    }

    private fun initData() {
        // If this returns early, repository stays uninitialized, and a later
        // onOrganizationSwitched call throws UninitializedPropertyAccessException.
        if (context == null) {
            return
        }

        ownerCode = PersonalShareInfo.getInstance().getCurrentOrg(context)
        checkSpaceSizeVM = ViewModelProvider(this).get(CheckSpaceSizeVM::class.java)

        val request = DocCommonReq.Builder(activity)
            .ownerCode(ownerCode).build()
        repository = CheckSpaceSizeRepository(request)
        checkSpaceSizeVM.repository = repository

        // Because this runs in the view lifecycle scope, the work and the observer end when the
        // view is destroyed. If volumeList is null, no observer is registered.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            repository.loadLocalShareSpace(request)

            checkSpaceSizeVM.volumeList?.observe(viewLifecycleOwner, Observer { newVolumes ->
                val datas = filterDataByCheckType(newVolumes)
                adapter.setNewData(datas)
            })
        }

    }

    //获取不同来源的model,进行数据展示
    private fun filterDataByCheckType(newVolumes: ArrayList<Volume>) : ArrayList<Volume> {
        val datas = arrayListOf<Volume>()
        newVolumes.forEach {

            // For example, with volumes of types employee, org and custom, "employee" keeps only
            // the first and renames it. "custom and org" keeps the other two.
            when(checkType) {
                "employee" -> {
                    if(it.volumeType == "employee") {
                        // This changes the name on the Volume object that was passed in, not on a
                        // copy.
                        it.name = getString(R.string.my_docs)
                        datas.add(it)
                    }
                }

                "custom and org" -> {
                    if(it.volumeType == "custom" || it.volumeType == "org") {
                        datas.add(it)
                    }
                }

            }

        }

        return datas
    }

    //切换租户,重新刷新空间
    fun onOrganizationSwitched(orgCode: String) {
        ownerCode = orgCode
        val request = DocCommonReq.Builder(activity)
            .ownerCode(ownerCode).build()

        // This uses the fragment's lifecycleScope rather than the view's, so it can still run
        // after the view is gone.
        lifecycleScope.launch(Dispatchers.Main){
            repository.loadLocalShareSpace(request)
        }

    }


}
